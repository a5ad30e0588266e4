// Stand-in for Google Maps (play-services-maps), which is not served here; see README.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polygon {
    private final List<LatLng> points;

    public Polygon(PolygonOptions options) {
        points = options.points;
    }
}
