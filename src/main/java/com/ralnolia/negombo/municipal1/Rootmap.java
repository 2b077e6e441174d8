/*
 * Shows a map fragment and, once the map is ready, places one titled marker at fixed coordinates
 * and centres the camera on it. onCreate requests the map asynchronously, so mMap is set only
 * inside onMapReady.
 */
package com.ralnolia.negombo.municipal1;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralnolia.negombo.municipal1.databinding.ActivityRootmapBinding;

public class Rootmap extends AppCompatActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    private ActivityRootmapBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding= ActivityRootmapBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The platform fragment manager is used because mapFragments is a platform MapFragment,
        // and findFragmentById returns null if the layout lacks that id.
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapFragments);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        //Add a marker and move the camera to it
        LatLng location = new LatLng(7.206427,79.851949);
        mMap.addMarker(new MarkerOptions().position(location).title("Marker in Sydney"));
        // newLatLng recentres the map on the marker without changing the zoom level.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(location));

    }
}
