package com.brasatec.android.sdk.ads.listeners;

/**
 * Interface for classes which want to receive ad lifecycle events for rewarded
 * ads.
 */
public interface RewardedAdsListener {
    
    /**
     * Called when rewarded ad has been shown.
     */
    void onOpened();
    
    /**
     * Called when rewarded ad was closed.
     * 
     * @param reward whether the user obtained their reward
     */
    void onClosed(final boolean reward);
    
    /**
     * Called when rewarded ad failed to show.
     * 
     * @param message extra information about why the ad failed to show
     */
    void onFailedToOpen(final String message);
}
