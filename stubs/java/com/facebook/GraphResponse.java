// Stand-in for the Facebook SDK's GraphResponse (com.facebook), written from the app's calls: how a Graph
// request ended, with its error when it failed (the answer itself goes to the request's callback).
package com.facebook;

public class GraphResponse {

    private final FacebookRequestError error;

    public GraphResponse(FacebookRequestError error) {
        this.error = error;
    }

    /** Null on success. */
    public FacebookRequestError getError() {
        return error;
    }
}
