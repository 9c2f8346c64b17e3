// Stand-in for the Facebook SDK's GraphRequest (com.facebook), written from the app's calls: the Graph
// service can't be reached here. The "me" request answers, on the main thread, the profile set by
// setStandInProfile, cut to the top-level names asked in the "fields" parameter ("picture.width(300)"
// asks "picture"); with no profile set (the default) it answers an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private static JSONObject standInProfile;

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    /** The profile the "me" requests answer; null makes them fail. For test code. */
    public static void setStandInProfile(JSONObject profile) {
        standInProfile = profile;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject profile = standInProfile;
            if (profile == null || accessToken == null) {
                callback.onCompleted(null, new GraphResponse(new FacebookRequestError("Facebook profile unavailable")));
                return;
            }
            JSONObject answer = select(profile, parameters.getString("fields"));
            callback.onCompleted(answer, new GraphResponse(null));
        });
    }

    private static JSONObject select(JSONObject profile, String fields) {
        if (fields == null) return profile;
        JSONObject answer = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                String name = field.trim().split("[.(]")[0];
                if (profile.has(name)) answer.put(name, profile.get(name));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }
}
