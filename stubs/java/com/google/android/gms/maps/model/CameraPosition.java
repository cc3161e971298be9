/*
 * Stand-in for com.google.android.gms.maps.model.CameraPosition of Google Maps
 * (play-services-maps), which needs the Google Play services app and is served only
 * AndroidX-based. Where the camera looks: target, zoom level and tilt in degrees.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;

    public CameraPosition(LatLng target, float zoom, float tilt) {
        if (target == null) throw new NullPointerException("camera target must not be null");
        if (tilt < 0f || tilt > 90f) throw new IllegalArgumentException("tilt must be in 0..90: " + tilt);
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt + "}";
    }

    public static final class Builder {
        private LatLng target;
        private float zoom;
        private float tilt;

        public Builder() {
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder tilt(float tilt) {
            this.tilt = tilt;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom, tilt);
        }
    }
}
