// Stand-in for Google Maps, whose map renders only through Google Play services, which is not
// available here.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
