// Stand-in for the brasaTec SDK's DDNA (not served by any registry): the analytics session and
// the engage service. The service can't be had here, so an engagement is answered in process with
// the parameters it sent.
package com.brasatec.android.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brasatec.android.sdk.ads.exceptions.EngagementFailureException;
import com.brasatec.android.sdk.helpers.Settings;
import com.brasatec.android.sdk.listeners.EngageListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class DDNA {

    private static final String TAG = "brasaTec";
    private static DDNA instance;

    private Configuration configuration;
    private String sessionId;
    private String generatedUserId;

    public static synchronized DDNA instance() {
        if (instance == null) {
            instance = new DDNA();
        }
        return instance;
    }

    public static DDNA initialise(Configuration configuration) {
        instance().configuration = configuration;
        return instance;
    }

    public DDNA startSdk() {
        if (configuration == null) {
            throw new IllegalStateException("DDNA.initialise has not been called");
        }
        sessionId = UUID.randomUUID().toString();
        Log.i(TAG, "Started session " + sessionId + " for user " + getUserId() + " on " + configuration.platform
                + " (" + configuration.environmentKey + ", " + configuration.settings + ")");
        return this;
    }

    public DDNA stopSdk() {
        Log.i(TAG, "Stopped session " + sessionId);
        sessionId = null;
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserId() {
        if (configuration != null && configuration.userId != null) {
            return configuration.userId;
        }
        if (generatedUserId == null) {
            generatedUserId = UUID.randomUUID().toString();
        }
        return generatedUserId;
    }

    public <E extends Engagement> DDNA requestEngagement(final E engagement, final EngageListener<E> listener) {
        final boolean started = sessionId != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    engagement.setResponse(null, "Engagement at '" + engagement.decisionPoint + "' failed: the SDK is not started");
                    listener.onError(new EngagementFailureException(engagement));
                    return;
                }
                try {
                    engagement.setResponse(new JSONObject().put("parameters", engagement.params.json), null);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onCompleted(engagement);
            }
        });
        return this;
    }

    public interface SettingsModifier {
        void modify(Settings settings);
    }

    public static final class Configuration {

        final String environmentKey;
        final Settings settings = new Settings();
        String userId;
        String platform = "ANDROID";

        /**
         * This stub ignores the application, collectUrl and engageUrl and sends nothing, unlike
         * the SDK, which sends events to collectUrl and asks engageUrl for engagements.
         */
        public Configuration(Application application, String environmentKey, String collectUrl, String engageUrl) {
            this.environmentKey = environmentKey;
        }

        public Configuration userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Configuration platform(String platform) {
            this.platform = platform;
            return this;
        }

        public Configuration withSettings(SettingsModifier modifier) {
            modifier.modify(settings);
            return this;
        }
    }
}
