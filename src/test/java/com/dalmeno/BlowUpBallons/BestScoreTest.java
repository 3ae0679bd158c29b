/*
 * Robolectric tests for the BestScore screen, driven entirely through the DALMENO_BESTSCORE
 * preferences file. Each test writes the caller's inputs with give, launches the activity with
 * start, then checks either what the board draws (read back from the shadow canvas by drawnTexts)
 * or what the activity wrote back to the same file. A return flag of "false" shows the list and
 * writes nothing. A flag of "true" inserts the score, saves it and finishes at once. Scores and
 * times are kept per trimmed title under indexed string keys, and a full list of ten loses its
 * last entry.
 */
package com.dalmeno.BlowUpBallons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class BestScoreTest {
    /**
     * Built once at class load in the same yyyy/MM/dd pattern the stored times use, so a record
     * stamped during the run matches it as a string.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy/MM/dd").format(new Date());

    /**
     * The preferences file the activity reads and writes; Robolectric gives each test a fresh
     * application, so the file starts empty.
     */
    private final SharedPreferences pref = RuntimeEnvironment.getApplication()
            .getSharedPreferences("DALMENO_BESTSCORE", Context.MODE_PRIVATE);

    /** Writes the caller's input as the game does: return flag, title, score, then the title's list. */
    private void give(String ret, String title, int yours, int... scores) {
        // List keys use the trimmed title, while BESTSCORE_TITLE keeps the title as given. Index i
        // gets the time 2020/01/0i, so give("false", "Easy", 50, 80, 50, 20) stores VAL0Easy=80
        // with TIME0Easy=2020/01/00, up to VAL2Easy=20; the day keeps two digits only for at most
        // ten scores.
        SharedPreferences.Editor edit = pref.edit().putString("BESTSCORE_RETURN", ret)
                .putString("BESTSCORE_TITLE", title).putString("BESTSCORE_YOURS", String.valueOf(yours));
        for (int i = 0; i < scores.length; i++) {
            edit.putString("BESTSCORE_VAL" + i + title.trim(), String.valueOf(scores[i]))
                    .putString("BESTSCORE_TIME" + i + title.trim(), "2020/01/0" + i);
        }
        // commit finishes the write before returning, so the values are in place before start
        // launches the activity.
        edit.commit();
    }

    private Activity start() {
        // The package's launch intent starts the activity as the launcher would; setup runs it
        // through create, start and resume, so the board and banner exist and a record-mode start
        // has already finished.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dalmeno.BlowUpBallons");
        return Robolectric.buildActivity(BestScore.class, launch).setup().get();
    }

    private static View board(Activity activity) {
        return ((LinearLayout) activity.findViewById(R.id.DrawLayout)).getChildAt(0);
    }

    /** The texts the board draws, each with the row (y) it stands on. */
    private static Map<String, Float> drawnTexts(Activity activity, List<String> order) {
        // A bare Canvas is enough: ShadowCanvas records each drawText call, so the board's drawing
        // can be read back without rendering.
        Canvas canvas = new Canvas();
        board(activity).draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        Map<String, Float> rows = new HashMap<>();
        // order keeps every drawn text in sequence, duplicates included, while rows keeps only the
        // last y drawn for each text.
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            ShadowCanvas.TextHistoryEvent event = shadow.getDrawnTextEvent(i);
            order.add(event.text);
            rows.put(event.text, event.y);
        }
        return rows;
    }

    private String stored(String key) {
        return pref.getString(key, null);
    }

    @Test
    public void startShowsTheBoardWithTheBannerAndWritesNothing() {
        // Three scores, with yours equal to the second one, in show mode.
        give("false", "Easy", 50, 80, 50, 20);
        Map<String, ?> before = new HashMap<>(pref.getAll());
        Activity activity = start();

        // In show mode the screen stays open and the preferences are unchanged key for key.
        assertFalse(activity.isFinishing());
        assertEquals(before, pref.getAll());
        FrameLayout frame = activity.findViewById(R.id.adView);
        AdView adView = (AdView) frame.getChildAt(0);
        assertEquals(activity.getString(R.string.banner_ad_unit_id), adView.getAdUnitId());
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The banner is as wide as the screen in dp, truncated: a 480 px screen at density 1.5
        // gives 320.
        assertEquals((int) (metrics.widthPixels / metrics.density), adView.getAdSize().getWidth());

        List<String> texts = new ArrayList<>();
        Map<String, Float> rows = drawnTexts(activity, texts);
        assertEquals("Easy", texts.get(0));
        assertTrue(texts.containsAll(List.of("Score", "Time", "1", "3", "10", "80", "2020/01/00")));
        // Rank labels run to 10 even with three scores, but label 2 is replaced: the stored 50
        // equals yours, so Yours stands on that row, halfway between rows 1 and 3.
        assertFalse(texts.contains("2"));
        assertEquals(rows.get("1") + (rows.get("3") - rows.get("1")) / 2, rows.get("Yours"), 0.5f);
        assertEquals(1, texts.stream().filter("Yours"::equals).count());
    }

    @Test
    public void aScoreBelowAllTenStandsInARowBelowTheList() {
        // Ten scores from 100 down to 10, with yours at 5, below all of them.
        give("false", "Easy", 5, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10);
        List<String> texts = new ArrayList<>();
        Map<String, Float> rows = drawnTexts(start(), texts);

        // Every rank label stays, and yours is drawn with today's date in an extra row under the
        // tenth.
        assertTrue(texts.containsAll(List.of("2", "10", "5", TODAY)));
        assertTrue(rows.get("Yours") > rows.get("10"));
        assertEquals(rows.get("Yours"), rows.get("5"));
    }

    @Test
    public void noScoreOnAnEmptyListRanksNowhereAndDrawsNoYours() {
        // An empty title and a score of -1, with no stored scores.
        give("false", "", -1);
        List<String> texts = new ArrayList<>();
        drawnTexts(start(), texts);

        // Rank labels are still drawn, but -1 is neither shown nor marked as yours.
        assertTrue(texts.contains("1"));
        assertFalse(texts.contains("Yours"));
        assertFalse(texts.contains("-1"));
    }

    @Test
    public void recordPutsTheScoreAboveAnEqualOneAndKeepsOtherTitles() {
        // A Hard list is stored first; the second give overwrites the flag, title and score for
        // Easy but leaves Hard's list keys in place.
        give("false", "Hard", 0, 70, 60);
        give("true", "Easy", 50, 80, 50, 20);
        Activity activity = start();

        // Record mode finishes without waiting for input.
        assertTrue(activity.isFinishing());
        // Easy 80, 50, 20 plus a new 50 becomes 80, 50 (today), 50 (2020/01/01), 20. The new score
        // goes above the equal one, and those below shift down one index, keeping their times.
        assertEquals("80", stored("BESTSCORE_VAL0Easy"));
        assertEquals("50", stored("BESTSCORE_VAL1Easy"));
        assertEquals(TODAY, stored("BESTSCORE_TIME1Easy"));
        assertEquals("50", stored("BESTSCORE_VAL2Easy"));
        assertEquals("2020/01/01", stored("BESTSCORE_TIME2Easy"));
        assertEquals("20", stored("BESTSCORE_VAL3Easy"));
        // The slot after the last score reads "0", while Hard, which is not the recorded title,
        // keeps its two keys and gains no third.
        assertEquals("0", stored("BESTSCORE_VAL4Easy"));
        assertEquals("70", stored("BESTSCORE_VAL0Hard"));
        assertEquals("60", stored("BESTSCORE_VAL1Hard"));
        assertEquals(null, stored("BESTSCORE_VAL2Hard"));
    }

    @Test
    public void recordIntoAFullListDropsTheTenth() {
        // 55 goes into a full list of ten, between 60 at index 4 and 50 at index 5.
        give("true", "Easy", 55, 100, 90, 80, 70, 60, 50, 40, 30, 20, 10);
        start();

        // Entries from 50 on shift down one, each keeping its time: 20 moves from index 8 to 9
        // with 2020/01/08, and 10 is no longer stored at index 9.
        assertEquals("60", stored("BESTSCORE_VAL4Easy"));
        assertEquals("55", stored("BESTSCORE_VAL5Easy"));
        assertEquals("50", stored("BESTSCORE_VAL6Easy"));
        assertEquals("20", stored("BESTSCORE_VAL9Easy"));
        assertEquals("2020/01/08", stored("BESTSCORE_TIME9Easy"));
    }

    @Test
    public void liftingTheFingerClosesTheScreenButTouchingDownDoesNot() {
        give("false", "Easy", 50, 80);
        Activity activity = start();
        View board = board(activity);
        // Both events use the same time and point; only the action differs.
        long now = SystemClock.uptimeMillis();

        // Dispatching straight to the board tests the board's own touch handling.
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(activity.isFinishing());
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(activity.isFinishing());
    }
}
