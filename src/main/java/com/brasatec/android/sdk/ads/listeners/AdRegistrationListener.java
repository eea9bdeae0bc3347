package com.brasatec.android.sdk.ads.listeners;

/**
 * Interface for classes which want to receive ad network registration events.
 */
public interface AdRegistrationListener {
    
    /**
     * Called when registration for the interstitial network succeeded.
     */
    void onRegisteredForInterstitial();
    
    /**
     * Called when registration for the interstitial network failed.
     * 
     * @param message extra information about why the registration failed
     */
    void onFailedToRegisterForInterstitial(final String message);
    
    /**
     * Called when registration for the rewarded network succeed.
     */
    void onRegisteredForRewarded();
    
    /**
     * Called when registration for the rewarded network failed.
     * 
     * @param message extra information about why the registration failed
     */
    void onFailedToRegisterForRewarded(final String message);
}
