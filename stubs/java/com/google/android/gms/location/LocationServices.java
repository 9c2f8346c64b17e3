// Stand-in for play-services-location's LocationServices (com.google.android.gms.location), written from
// the app's calls: Google's location service isn't here; the client reads Android's LocationManager.
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
