// Stand-in for brasaTec's Ads (not served by any registry): the interstitial and rewarded ad
// slots. An ad network can't be had here, so a shown ad opens at once and closes on the next turn
// of the main looper.
package com.brasatec.android.sdk.ads;

import android.os.Handler;
import android.os.Looper;

import com.brasatec.android.sdk.Engagement;
import com.brasatec.android.sdk.ads.listeners.InterstitialAdsListener;
import com.brasatec.android.sdk.ads.listeners.RewardedAdsListener;

public final class Ads {

    private InterstitialAdsListener interstitialListener;
    private RewardedAdsListener rewardedListener;
    private boolean showing;
    private boolean paused;
    private boolean pausedWhileShowing;

    /**
     * Here only an engagement error blocks an ad, while the SDK also reads the engagement's
     * parameters, which this stub ignores.
     */
    boolean isInterstitialAdAllowed(Engagement engagement) {
        return engagement == null || engagement.getError() == null;
    }

    boolean isRewardedAdAllowed(Engagement engagement) {
        return isInterstitialAdAllowed(engagement);
    }

    boolean isInterstitialAdAvailable() {
        return !showing && !paused;
    }

    boolean isRewardedAdAvailable() {
        return isInterstitialAdAvailable();
    }

    void setInterstitialAdsListener(InterstitialAdsListener listener) {
        interstitialListener = listener;
    }

    void setRewardedAdsListener(RewardedAdsListener listener) {
        rewardedListener = listener;
    }

    void showInterstitialAd(Engagement engagement) {
        final InterstitialAdsListener listener = interstitialListener;
        show(listener == null ? null : new RewardedAdsListener() {
            public void onOpened() {
                listener.onOpened();
            }

            public void onClosed(boolean reward) {
                listener.onClosed();
            }

            public void onFailedToOpen(String message) {
                listener.onFailedToOpen(message);
            }
        });
    }

    void showRewardedAd(Engagement engagement) {
        show(rewardedListener);
    }

    private void show(final RewardedAdsListener listener) {
        if (!isInterstitialAdAvailable()) {
            if (listener != null) {
                listener.onFailedToOpen(paused ? "The app is paused" : "An ad is already showing");
            }
            return;
        }
        showing = true;
        pausedWhileShowing = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showing = false;
                if (listener != null) {
                    listener.onClosed(!pausedWhileShowing);
                }
            }
        });
        if (listener != null) {
            listener.onOpened();
        }
    }

    void onPause() {
        paused = true;
        pausedWhileShowing |= showing;
    }

    void onResume() {
        paused = false;
    }
}
