package com.brasatec.android.sdk.ads;

import android.support.annotation.Nullable;

import com.brasatec.android.sdk.Engagement;
import com.brasatec.android.sdk.ads.listeners.RewardedAdsListener;

import org.json.JSONObject;

/**
 * Handle over the shared Ads from DDNASmartAds. Instances come only from create(), so one exists
 * only if the ad was allowed when created.
 */
public final class RewardedAd {
    
    private final DDNASmartAds smartAds = DDNASmartAds.instance();
    
    @Nullable
    public final JSONObject params;
    
    @Nullable
    private final RewardedAdsListener listener;
    
    private RewardedAd(
            @Nullable final JSONObject params,
            @Nullable final RewardedAdsListener listener) {
        
        this.params = params;
        this.listener = listener;
    }
    
    /**
     * Checks if rewarded ad is available to be shown.
     * 
     * @return <code>true</code> if the ad is available to be shown,
     *         <code>false</code> otherwise
     */
    public boolean isReady() {
        // Returns false when there is no Ads object, rather than failing on the second getAds()
        // call.
        return smartAds.getAds() != null
                && smartAds.getAds().isRewardedAdAvailable();
    }
    
    /**
     * Shows this rewarded ad to the user.
     * 
     * @return the rewarded ad which was shown, convenient for one liners
     */
    public RewardedAd show() {
        final Ads ads = smartAds.getAds();
        
        if (ads != null) {
            // The listener is set on the shared Ads object, so it replaces any listener set by an
            // earlier show(), even when it is null.
            ads.setRewardedAdsListener(listener);
            
            // With no Ads object nothing is shown and no listener callback fires.
            ads.showRewardedAd(null);
        }
        return this;
    }
    
    /**
     * Returns a rewarded ad if it is allowed to be shown, <code>null</code>
     * otherwise.
     * 
     * @return the rewarded ad or <code>null</code>
     */
    @Nullable
    public static RewardedAd create() {
        // The cast is required because a bare null would match both the listener and the
        // engagement overloads.
        return create((RewardedAdsListener) null);
    }
    
    /**
     * Returns a rewarded ad if it is allowed to be shown, <code>null</code>
     * otherwise.
     * Provide a listener which gets triggered for the ad lifecycle.
     * 
     * @param listener a listener to track ad lifecycle events
     * @return the rewarded ad or <code>null</code>
     */
    @Nullable
    public static RewardedAd create(final RewardedAdsListener listener) {
        return create(null, listener);
    }
    
    /**
     * Returns a rewarded ad if it is allowed to be shown, <code>null</code>
     * otherwise.
     * The provided engagement will be used to determine if the ad can be shown
     * and in the case that the ad was allowed, the parameters key of the
     * engagement JSON will be used to set the {@link RewardedAd#params}.
     * 
     * @param engagement the engagement used to determine if an ad should be
     *                   shown
     * @return the rewarded ad or <code>null</code>
     */
    @Nullable
    public static RewardedAd create(@Nullable final Engagement engagement) {
        return create(engagement, null);
    }
    
    /**
     * Returns a rewarded ad if it is allowed to be shown, <code>null</code>
     * otherwise.
     * The provided engagement will be used to determine if the ad can be shown
     * and in the case that the ad was allowed, the parameters key of the
     * engagement JSON will be used to set the {@link RewardedAd#params}.
     * Provide a listener which gets triggered for the ad lifecycle.
     * 
     * @param engagement the engagement used to determine if an ad should be
     *                   shown
     * @param listener a listener to track ad lifecycle events
     * @return the rewarded ad or <code>null</code>
     */
    @Nullable
    public static RewardedAd create(
            @Nullable final Engagement engagement,
            @Nullable final RewardedAdsListener listener) {
        
        final Ads ads = DDNASmartAds.instance().getAds();
        
        if (ads != null && ads.isRewardedAdAllowed(engagement)) {
            // params is null when there is no engagement, no JSON, or no "parameters" object.
            return new RewardedAd(
                    engagement != null && engagement.getJson() != null
                            ? engagement.getJson().optJSONObject("parameters")
                            : null,
                    listener);
        } else {
            // Null means there is no Ads object or the engagement does not allow the ad.
            return null;
        }
    }
}
