/*
 * Shows a map screen with a single marker. onCreate inflates the view binding layout and asks the
 * map fragment for its map without blocking. onMapReady then places a marker at a fixed coordinate
 * and moves the camera there.
 */
package com.ralnolia.negombo.municipal;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralnolia.negombo.municipal1.databinding.ActivityRootmapBinding;
import com.ralnolia.negombo.municipal1.R;

public class Rootmap extends AppCompatActivity implements OnMapReadyCallback {

    private ActivityRootmapBinding binding;
    private GoogleMap mMap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityRootmapBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // MapFragment is a framework fragment, so it is found through getFragmentManager rather
        // than the support manager; it is null if the layout has no R.id.mapFragments.
        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.mapFragments);
        // The map is not ready yet at this point; the marker is added only when onMapReady is
        // called.
        mapFragment.getMapAsync(this);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Add a marker and move the camera
        LatLng location = new LatLng(7.206427, 79.851949);
        mMap.addMarker(new MarkerOptions().position(location).title("Marker in Sydney"));
        // newLatLng only moves the centre and keeps the current zoom level.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(location));
    }
}
