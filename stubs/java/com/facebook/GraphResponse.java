// Stand-in for the Facebook SDK's GraphResponse (com.facebook), written from the app's calls: a Graph
// request's answer, with its error when it failed.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;
    private final FacebookRequestError error;

    public GraphResponse(JSONObject jsonObject, FacebookRequestError error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    /** Null on success. */
    public FacebookRequestError getError() {
        return error;
    }
}
