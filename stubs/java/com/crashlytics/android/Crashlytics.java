// Stand-in for Crashlytics (not served by any registry): keeps what a crash report would carry
// and writes it to the Android log. Its report server can't be had here. Calls made before
// Fabric starts the kit are dropped, as in the real library.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";
    private static Crashlytics started;

    private String userIdentifier;
    private String userName;
    private final Map<String, String> keys = new LinkedHashMap<String, String>();
    private final List<String> logLines = new ArrayList<String>();

    @Override
    protected void onStart(Context context) {
        started = this;
        Log.i(TAG, "Crashlytics started for " + context.getPackageName());
    }

    public static void setUserIdentifier(String identifier) {
        if (started != null) {
            started.userIdentifier = identifier;
            Log.i(TAG, "User identifier: " + identifier);
        }
    }

    public static void setUserName(String name) {
        if (started != null) {
            started.userName = name;
            Log.i(TAG, "User name: " + name);
        }
    }

    public static void setString(String key, String value) {
        if (started != null) {
            started.keys.put(key, value);
            Log.i(TAG, "Key " + key + " = " + value);
        }
    }

    public static void log(String message) {
        if (started != null) {
            started.logLines.add(message);
            Log.i(TAG, "Log: " + message + " (" + started.logLines.size() + " lines for user "
                    + started.userIdentifier + " '" + started.userName + "', keys " + started.keys + ")");
        }
    }
}
