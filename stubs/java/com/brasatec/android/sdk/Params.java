// Stand-in for the brasaTec SDK's Params (not served by any registry): event and engagement
// parameters, kept as JSON.
package com.brasatec.android.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class Params {

    final JSONObject json = new JSONObject();

    public Params put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }
}
