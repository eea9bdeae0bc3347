// Stand-in for the brasaTec SDK's Engagement (not served by any registry): a request to the
// engage service at a decision point, which DDNA fills with the response or an error.
package com.brasatec.android.sdk;

import org.json.JSONObject;

public class Engagement {

    final String decisionPoint;
    final Params params;

    private JSONObject json;
    private String error;

    public Engagement(String decisionPoint, String flavour, Params params) {
        this.decisionPoint = decisionPoint;
        this.params = (params != null) ? params : new Params();
    }

    public JSONObject getJson() {
        return json;
    }

    public String getError() {
        return error;
    }

    void setResponse(JSONObject json, String error) {
        this.json = json;
        this.error = error;
    }
}
