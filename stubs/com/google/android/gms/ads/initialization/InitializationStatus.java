// Stand-in for the mobile ads SDK, which is not had here.
package com.google.android.gms.ads.initialization;

/**
 * Empty, unlike the SDK's status with per-adapter states.
 */
public class InitializationStatus {
}
