/*
 * Shows a ten-entry best-score table for a named game, kept in private SharedPreferences, and
 * places the player's latest score against it. onCreate first sets up an adaptive banner ad.
 * getPref then loads the list for the stored title and finds where the latest score ranks; when
 * the return flag is set, it inserts that score, saves all ten entries and finishes the activity.
 * calParameters turns the screen size, less the system bars and the banner, into positions and
 * text sizes that the inner DemoView reads in onDraw. A drag or a finger lift closes the screen.
 */
package com.dalmeno.BlowUpBallons;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BestScore extends Activity {

	
    /**
     * Full-screen view that paints the table from the outer activity's fields and holds no state
     * of its own, so getPref and calParameters must run before it is added.
     */
    private class DemoView extends View 
    {
    	public DemoView(Context context)
    	{
    		super(context);
    	}
    	/**
    	 * Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
    	 * coming to this view, so a later MOVE or UP can close the activity.
    	 */
    	public boolean onTouchEvent(MotionEvent event) 
    	{
            super.onTouchEvent(event);
   		 
    	final int action = event.getAction();
    	switch (action)
    	{
    	// Any drag or finger lift ends the activity; a plain press does nothing on its own.
    	case MotionEvent.ACTION_UP:
    	case MotionEvent.ACTION_MOVE:
    		finish();
    		break;
    	}

    	return true;

      	}
    	
    	protected void onDraw(Canvas canvas)
    	{
    		super.onDraw(canvas);
    		Paint paint = new Paint();
    		paint.setAntiAlias(true);		

    		canvas.drawColor(BG_COLOR);
    		
    		// draw title
    		paint.setTextAlign(Align.CENTER);
    		// The CENTER alignment set above stays for every later drawText, so each x used below
    		// is the middle of its text.
    		paint.setStyle(Style.FILL);
    		paint.setColor(TITLE_COLOR);
    		paint.setTextSize(titleSize);
    		canvas.drawText(title,titleX,titleY,paint);

    	   	// draw icon
    		canvas.drawBitmap(bitmapIcon, iconX, iconY, paint);
    		
    		// draw score title
    		paint.setStyle(Style.FILL);
            paint.setColor(SCORE_COLOR);
    		paint.setTextSize(scoreSize);
        	canvas.drawText("Score",scoreX,scoreY,paint);

        	// draw time title
    		paint.setStyle(Style.FILL);
            paint.setColor(TIME_COLOR);
    		paint.setTextSize(scoreSize);
        	canvas.drawText("Time",timeX,scoreY,paint);
    		
        	// draw index number
    		paint.setStyle(Style.STROKE);
    		// Rank labels use STROKE style, so they appear as outlined text rather than solid.
    		paint.setTextSize(indexSize);
        	for(int i=0;i<SCORE_NUM;i++)
        	{
        		// The row at yourScoreInd shows "Yours" in red in place of its rank number; when
        		// yourScoreInd is -1, no row matches.
        		if(i==yourScoreInd)
        		{
        			paint.setColor(YOURINDEX_COLOR);
        			canvas.drawText("Yours",indexX,indexY[i],paint);
        		}
        		else
        		{
        			paint.setColor(INDEX_COLOR);
        			canvas.drawText(String.valueOf(i+1),indexX,indexY[i],paint);
        		}
        	}

    		// draw score
    		paint.setStyle(Style.FILL);
    		paint.setTextSize(dataSize);
        	for(int i=0;i<SCORE_NUM;i++)
        	{
        		if(i==yourScoreInd)
        		{
        			paint.setColor(YOURDATA_COLOR);
        		}
        		else
        		{
        			paint.setColor(SCORE_COLOR);
        		}
        		canvas.drawText(String.valueOf(dataVal[i]),dataX,dataY[i],paint);

        	}
        	
    		// draw time
    		paint.setStyle(Style.FILL);
    		paint.setTextSize(timeSize);
        	for(int i=0;i<SCORE_NUM;i++)
        	{
        		if(i==yourScoreInd)
        		{
        			paint.setColor(YOURDATA_COLOR);
        		}
        		else
        		{
        			paint.setColor(TIME_COLOR);
        		}
        	 	canvas.drawText(String.valueOf(timeVal[i]),timeX,timeY[i],paint);
        	}
        	
        	// draw your score
        	if(yourScoreInd==-1&&yourScore!=-1)
        	{
        		paint.setStyle(Style.FILL);
        		paint.setTextSize(yoursSize);
        		paint.setColor(YOURDATA_COLOR);
        		canvas.drawText("Yours",indexX,yoursY,paint);
        		canvas.drawText(String.valueOf(yourScore),scoreX,yoursY,paint);
        		canvas.drawText(yourTime,timeX,yoursY,paint);
        	}

        	// Stroke width is set only here, after all the text, so it affects only the two
        	// divider lines: one under the headings and one between the rank and score columns.
        	paint.setStrokeWidth(4);
    		paint.setColor(INDEX_COLOR);
        	canvas.drawLine(horiLineX1,horiLineY, horiLineX2, horiLineY, paint);
        	canvas.drawLine(vertLineX,vertLineY1, vertLineX, vertLineY2, paint);

    	}
     }
	
    
    

    /**
     * Number of ranked rows, which is also the length of every per-row array below and the count
     * of entries saved per title.
     */
    private static final int SCORE_NUM = 10;
    /**
     * The BESTSCORE and TIME keys get the row index and the trimmed title appended, e.g.
     * "BESTSCORE_VAL3" plus the title for rank 4, so each title keeps a separate list.
     */
    private static final String PREF_BS = "DALMENO_BESTSCORE";
    private static final String PREF_BS_BESTSCORE = "BESTSCORE_VAL";
    private static final String PREF_BS_RETURN = "BESTSCORE_RETURN";
    private static final String PREF_BS_TITLE = "BESTSCORE_TITLE";
    private static final String PREF_BS_TIME = "BESTSCORE_TIME";
    private static final String PREF_BS_YOURS = "BESTSCORE_YOURS";
    
    private static final int BG_COLOR = Color.WHITE;
    private static final int INDEX_COLOR = Color.BLACK;
    private static final int DATA_COLOR = Color.BLACK;
    private static final int TIME_COLOR = Color.GRAY;
    private static final int SCORE_COLOR = Color.BLUE;
    private static final int TITLE_COLOR = Color.MAGENTA;
    private static final int YOURDATA_COLOR = Color.RED;
    private static final int BACK_COLOR = Color.GREEN;
    private static final int YOURINDEX_COLOR = Color.RED;		
	
	private float indexX;
	/**
	 * One text baseline per row, filled by calParameters.
	 */
	private float indexY[]=new float[SCORE_NUM];
	private float indexSize;
	private float dataX;
	private float dataY[]=new float[SCORE_NUM];
	private float dataSize;
	private float scoreX;
	private float scoreY;
	private float scoreSize;
	private float timeX;
	private float timeY[]=new float[SCORE_NUM];
	private float timeSize;
	
	private float yoursY;
	private float yoursSize;
	/**
	 * Latest score read from preferences, or -1 when none is stored.
	 */
	private int yourScore;
	private String yourTime;
	private float horiLineX1,horiLineY, horiLineX2,vertLineX,vertLineY1,vertLineY2;
	
	/**
	 * Parallel arrays: dataVal[i] and timeVal[i] hold the score and date text of rank i+1, highest
	 * first.
	 */
	private int dataVal[]=new int[SCORE_NUM];
	private String timeVal[]=new String[SCORE_NUM];
	/**
	 * Row of the latest score in the table, or -1 when it did not rank.
	 */
	private int yourScoreInd=-1;
	/**
	 * When true, getPref inserts and saves the latest score and then closes the screen.
	 */
	private boolean bReturn=false;
	private String title="";
	
	private float titleX,titleY,titleSize;
	private float iconX,iconY,iconW,iconH;
	private Bitmap bitmapIcon;
	
	private int screenWidth,screenHeight;
	private float boundaryX,boundaryY;
	
    private DemoView demoView;

    //バナーのサイズを求めるメソッド
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();        
        display.getMetrics(outMetrics);
     
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
     
        // Converts pixels to dp for the adaptive banner API, e.g. 1080 px at density 3.0 gives
        // 360.
        int adWidth = (int) (widthPixels / density);
     
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
         super.onCreate(savedInstanceState);
          setContentView(R.layout.bestscore);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

          // バナー表示
          MobileAds.initialize(this, new OnInitializationCompleteListener() {
              @Override
              public void onInitializationComplete(InitializationStatus initializationStatus) {
              }
          });
          // The banner is built in code and placed in the adView frame. Its size comes from
          // getAdSize, the same size calParameters subtracts from the drawing height.
          FrameLayout adContainerView = findViewById(R.id.adView);
          AdView adView = new AdView(this);
          adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
          adContainerView.addView(adView);
          AdRequest adRequest = new AdRequest.Builder().build();
          AdSize adSize = getAdSize();
          adView.setAdSize(adSize);
          adView.loadAd(adRequest);

          // getPref must run before calParameters and the view so that the arrays and title are
          // filled when onDraw first runs; if it calls finish, the rest of onCreate still
          // executes.
          getPref();
          
         calParameters();
         
         demoView = new DemoView(this);
          LinearLayout drawLayout = findViewById(R.id.DrawLayout);
          drawLayout.addView(demoView);
         
     }
    
    private void getPref()
    {
    	SharedPreferences pref = getSharedPreferences(PREF_BS, Context.MODE_PRIVATE);

    	// Only the exact string "true" sets the flag; a missing key reads as "false".
    	if(pref.getString(PREF_BS_RETURN,"false").equals("true"))
    	{
        	bReturn=true;
    	}
    	else
    	{
        	bReturn=false;
    	}
    	title=pref.getString(PREF_BS_TITLE,"");
    	for(int i=0;i<SCORE_NUM;i++)
    	{
    		// Missing rows read as score "0" with an empty date; a stored value that is not an
    		// integer makes Integer.valueOf throw NumberFormatException.
    		String sval=pref.getString(PREF_BS_BESTSCORE+String.valueOf(i)+title.trim(),"0");
    		dataVal[i]=Integer.valueOf(sval);
    		timeVal[i]=pref.getString(PREF_BS_TIME+String.valueOf(i)+title.trim(),"");
    	}
    	yourScore=Integer.valueOf(pref.getString(PREF_BS_YOURS,"-1"));
		SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy/MM/dd");
		// The date shown for the latest score is today's date in yyyy/MM/dd form, not a stored
		// value.
		yourTime=dateformat1.format(new Date());
    	// The first row whose score is not above yourScore becomes its rank, so a tie ranks above
    	// the older equal entry. For example, a list of 50, 40, 30 with yourScore 40 gives
    	// yourScoreInd 1; with the default zeros, a yourScore of -1 matches no row.
    	for(int i=0;i<SCORE_NUM;i++)
    	{
    		if(yourScore<dataVal[i])
    		{
    			
    		}
    		else
    		{
    			yourScoreInd=i;
    			if(bReturn)
    			{
    				// insert the new score and shift the lower ones down
    				for(int j=SCORE_NUM-1;j>i;j--)
    				{
    					// Copying from the bottom up moves rows i..8 to i+1..9 without overwriting
    					// any of them; the old tenth entry is dropped.
    					dataVal[j]=dataVal[j-1];
    					timeVal[j]=timeVal[j-1];
    				}
    				dataVal[i]=yourScore;
    				timeVal[i]=yourTime;
    				for(int j=0;j<SCORE_NUM;j++)
    		    	{
    					// Every row is rewritten, with a separate commit for each score and each
    					// date, so the saved list matches the shifted arrays.
    					pref.edit().putString(PREF_BS_BESTSCORE+String.valueOf(j)+title.trim(), String.valueOf(dataVal[j])).commit();
    					pref.edit().putString(PREF_BS_TIME+String.valueOf(j)+title.trim(), timeVal[j]).commit();
    		    	}
    			}
    			break;
    		}
    	}
    	pref.getString(PREF_BS_RETURN,"false");
    	// After a save the screen closes at once, so the table stays visible only when the flag is
    	// not set.
    	if(bReturn)
    	{
    		finish();
    	}
    }

    /**
     * Lays the screen out on a grid of 18 equal rows of the drawing height and on fractions of the
     * width, storing every result in fields that onDraw reads.
     */
    private void calParameters()
    {
        DisplayMetrics metrics = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(metrics); 
        
        // Get window area below the status bar and title bar, less the banner
        Rect rect = new Rect();
        Window win = getWindow();
        win.getDecorView().getWindowVisibleDisplayFrame(rect);
        // The top of the visible frame is the status bar height; the content view's top minus that
        // gives the title bar height.
        int statusBarHeight = rect.top;
        final int contentViewTop = win.findViewById(Window.ID_ANDROID_CONTENT)
                .getTop();
        final int titleBarHeight = contentViewTop - statusBarHeight;
        screenWidth = metrics.widthPixels;
        // The height left for drawing is the display height minus the status bar, the title bar
        // and the banner's height in pixels.
        screenHeight = metrics.heightPixels - statusBarHeight - titleBarHeight-getAdSize().getHeightInPixels(this);

        // screenWidth and screenHeight are ints, so these divisions truncate before the float
        // store: a width of 1080 gives 67, not 67.5.
        boundaryX=screenWidth/16;
        boundaryY=screenHeight/18;

        titleX=screenWidth/2;
        titleY=screenHeight/18;
        titleSize=screenWidth/16;
        
        iconW=screenWidth/8;
        iconH=iconW;
        // Centres the icon in the first third of the width on row 2. For example, a width of 1080
        // gives iconW 135 and iconX 180 - 67.5 = 112.5.
        iconX=screenWidth/3/2-iconW/2;
        iconY=2*screenHeight/18-iconH/2;
        
        Bitmap bitmapIconOriginal;
        BitmapFactory.Options options = new BitmapFactory.Options();


        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        bitmapIconOriginal=BitmapFactory.decodeResource(getResources(), R.drawable.icon,options);
        bitmapIcon=Bitmap.createScaledBitmap(bitmapIconOriginal, (int)iconW, (int)iconH, true);

        // Centres the score column in the middle third: 1080/3 + 1080/6f = 540. The 6f makes the
        // second term a float.
        scoreX=screenWidth/3+screenWidth/6f;
        scoreY=2.5f*screenHeight/18;
        scoreSize=screenWidth/16;
        
        indexX=screenWidth/3/2;
        for(int i=0;i<SCORE_NUM;i++)
        {
        	// Rows 4 to 13 hold the ten entries, using int arithmetic with the product taken
        	// before the division. For example, a height of 1800 puts rank 1 at 400 and rank 10 at
        	// 1300.
        	indexY[i]=(i+4)*screenHeight/18;
        }
        indexSize=screenWidth/20;

        dataX=scoreX;
        for(int i=0;i<SCORE_NUM;i++)
        {
        	dataY[i]=(i+4)*screenHeight/18;
        }
        dataSize=screenWidth/20;

        // With a width of 1080 the time column sits at 360 + 490.9, about 850.9, in the right
        // third.
        timeX=screenWidth/3+screenWidth/2.2f;
        for(int i=0;i<SCORE_NUM;i++)
        {
        	timeY[i]=(i+4)*screenHeight/18;
        }
        timeSize=screenWidth/20;
        
        // Row 14, just below the last rank and the end of the vertical line, holds an unranked
        // latest score.
        yoursY=14*screenHeight/18;
        yoursSize=screenWidth/20;
        horiLineX1=boundaryX;
        horiLineX2=screenWidth-horiLineX1;
        // Row 3 falls between the headings at row 2.5 and the first rank at row 4; the line spans
        // the width less boundaryX on each side.
        horiLineY=3*screenHeight/18;
        vertLineX=screenWidth/3;
        vertLineY1=2*screenHeight/18;
        vertLineY2=13*screenHeight/18;
    }

     @Override
     public void onDestroy(){
           super.onDestroy();
           
     }

    /**
     * Formats a count of seconds as mm:ss with each part padded to two digits, e.g. 125 gives
     * "02:05"; minutes above 99 keep all their digits.
     */
    private String getTimeStr(int count)
    {
    	String Minstr=String.valueOf(count/60);
    	String Secstr=String.valueOf(count%60);
    	
    	if(Minstr.length()==1)
    	{
    		Minstr="0"+Minstr;
    	}
    	if(Secstr.length()==1)
    	{
    		Secstr="0"+Secstr;
    	}
    	return (Minstr+":"+Secstr);
    }
}
