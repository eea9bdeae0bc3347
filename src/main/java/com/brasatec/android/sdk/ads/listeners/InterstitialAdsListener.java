package com.brasatec.android.sdk.ads.listeners;

/**
 * Interface for classes which want to receive ad lifecycle events for
 * interstitial ads.
 */
public interface InterstitialAdsListener {
    
    /**
     * Called when interstitial ad has been shown.
     */
    void onOpened();
    
    /**
     * Called when interstitial ad was closed.
     */
    void onClosed();
    
    /**
     * Called when interstitial ad failed to show.
     * 
     * @param message extra information about why the ad failed to show
     */
    void onFailedToOpen(final String message);
}
