// Stand-in for Google Maps (play-services-maps), which is not served here; see README.
package com.google.android.gms.maps.model;

public final class Circle {
    private final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }
}
