// Stand-in for Google Places (play-services-places), which is not served here; see README.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public final class Place {
    private final LatLng latLng;
    private final CharSequence name;

    public Place(LatLng latLng, CharSequence name) {
        this.latLng = latLng;
        this.name = name;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public CharSequence getName() {
        return name;
    }
}
