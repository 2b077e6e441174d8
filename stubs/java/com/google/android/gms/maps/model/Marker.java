// Stand-in for Google Maps, whose map renders only through Google Play services, which is not
// available here.
package com.google.android.gms.maps.model;

public final class Marker {
    private final String title;
    private final LatLng position;

    /** Made by GoogleMap.addMarker. */
    public Marker(MarkerOptions options) {
        title = options.title;
        position = options.position;
    }

    /** The marker as the map shows it, e.g. "Marker in Sydney at 7.206427, 79.851949". */
    @Override
    public String toString() {
        return title + " at " + position.latitude + ", " + position.longitude;
    }
}
