package com.brasatec.android.sdk.ads;

import android.support.annotation.Nullable;

import com.brasatec.android.sdk.Engagement;
import com.brasatec.android.sdk.ads.listeners.InterstitialAdsListener;

import org.json.JSONObject;

/**
 * Handle over the shared Ads from DDNASmartAds. Instances come only from create(), so one exists
 * only if the ad was allowed when created.
 */
public final class InterstitialAd {
    
    private final DDNASmartAds smartAds = DDNASmartAds.instance();
    
    @Nullable
    public final JSONObject params;
    
    @Nullable
    private final InterstitialAdsListener listener;
    
    private InterstitialAd(
            @Nullable final JSONObject params,
            @Nullable final InterstitialAdsListener listener) {
        
        this.params = params;
        this.listener = listener;
    }
    
    /**
     * Checks if interstitial ad is available to be shown.
     * 
     * @return <code>true</code> if the ad is available to be shown,
     *         <code>false</code> otherwise
     */
    public boolean isReady() {
        // Returns false when there is no Ads object, rather than failing on the second getAds()
        // call.
        return smartAds.getAds() != null
                && smartAds.getAds().isInterstitialAdAvailable();
    }
    
    /**
     * Shows this interstitial ad to the user.
     * 
     * @return the interstitial ad which was shown, convenient for one liners
     */
    public InterstitialAd show() {
        final Ads ads = smartAds.getAds();
        
        if (ads != null) {
            // The listener is set on the shared Ads object, so it replaces any listener set by an
            // earlier show(), even when it is null.
            ads.setInterstitialAdsListener(listener);
            
            // With no Ads object nothing is shown and no listener callback fires, yet this
            // instance is still returned.
            ads.showInterstitialAd(null);
        }
        
        return this;
    }
    
    /**
     * Returns an interstitial ad if it is allowed to be shown,
     * <code>null</code> otherwise.
     * 
     * @return the interstitial ad or <code>null</code>
     */
    @Nullable
    public static InterstitialAd create() {
        // The cast is required because a bare null would match both the listener and the
        // engagement overloads.
        return create((InterstitialAdsListener) null);
    }
    
    /**
     * Returns an interstitial ad if it is allowed to be shown,
     * <code>null</code> otherwise.
     * Provide a listener which gets triggered for the ad lifecycle.
     * 
     * @param listener a listener to track ad lifecycle events
     * @return the interstitial ad or <code>null</code>
     */
    @Nullable
    public static InterstitialAd create(
            @Nullable final InterstitialAdsListener listener) {
        
        return create(null, listener);
    }
    
    /**
     * Returns an interstitial ad if it is allowed to be shown,
     * <code>null</code> otherwise.
     * The provided engagement will be used to determine if the ad can be shown
     * and in the case that the ad was allowed, the parameters key of the
     * engagement JSON will be used to set the {@link InterstitialAd#params}.
     * 
     * @param engagement the engagement used to determine if an ad should be
     *                   shown
     * @return the interstitial ad or <code>null</code>
     */
    @Nullable
    public static InterstitialAd create(@Nullable final Engagement engagement) {
        return create(engagement, null);
    }
    
    /**
     * Returns an interstitial ad if it is allowed to be shown,
     * <code>null</code> otherwise.
     * The provided engagement will be used to determine if the ad can be shown
     * and in the case that the ad was allowed, the parameters key of the
     * engagement JSON will be used to set the {@link InterstitialAd#params}.
     * Provide a listener which gets triggered for the ad lifecycle.
     * 
     * @param engagement the engagement used to determine if an ad should be
     *                   shown
     * @param listener a listener to track ad lifecycle events
     * @return the interstitial ad or <code>null</code>
     */
    @Nullable
    public static InterstitialAd create(
            @Nullable final Engagement engagement,
            @Nullable final InterstitialAdsListener listener) {
        
        final Ads ads = DDNASmartAds.instance().getAds();
        
        if (ads != null && ads.isInterstitialAdAllowed(engagement)) {
            // optJSONObject yields null when "parameters" is missing or not an object, so params
            // may be null even with an engagement.
            return new InterstitialAd(
                    engagement != null && engagement.getJson() != null
                            ? engagement.getJson().optJSONObject("parameters")
                            : null,
                    listener);
        } else {
            // Callers must check for null here, since there is either no Ads object or the
            // engagement does not allow the ad.
            return null;
        }
    }
}
