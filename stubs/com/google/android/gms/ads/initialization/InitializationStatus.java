/*
 * Stand-in for the ad service's start-up status (not the ad SDK).
 */
package com.google.android.gms.ads.initialization;

/**
 * This has no getAdapterStatusMap, unlike the SDK's interface.
 */
public interface InitializationStatus {
}
