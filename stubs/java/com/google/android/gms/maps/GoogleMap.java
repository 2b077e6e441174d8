// Stand-in for Google Maps, whose map renders only through Google Play services, which is not
// available here.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** Keeps the markers and camera target and writes them as text into its fragment's view. */
public final class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private LatLng target;
    private TextView view;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        show();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        show();
    }

    void setView(TextView view) {
        this.view = view;
        show();
    }

    /**
     * Unlike Google Maps, draws nothing: it rewrites the text view, or waits for one.
     */
    private void show() {
        if (view == null) {
            return;
        }
        StringBuilder text = new StringBuilder("Map (text only, no Google Play services)");
        for (Marker marker : markers) {
            text.append("\nMarker: ").append(marker);
        }
        if (target != null) {
            text.append("\nCamera: ").append(target.latitude).append(", ").append(target.longitude);
        }
        view.setText(text);
    }
}
