/*
 * Stand-in for the ad service's start-up callback (not the ad SDK).
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
