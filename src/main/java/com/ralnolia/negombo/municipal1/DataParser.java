/*
 * Turns a route JSON reply into lists of points for drawing. parse walks routes, then legs, then
 * steps, and decodes each step's encoded polyline with decodePoly. It collects one path per leg,
 * holding every step's points in order as maps with string "lat" and "lng" values.
 */
package com.ralnolia.negombo.municipal1;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParser {

    public List<List<HashMap<String, String>>> parse(JSONObject jObject) {
        // Paths from all routes are flattened into one list; for example, two routes with one and
        // two legs give three paths.
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        try {

            JSONArray routeArray = jObject.getJSONArray("routes");
            for (int i = 0; i < routeArray.length(); i++) {
                JSONArray legArray = ((JSONObject) routeArray.get(i)).getJSONArray("legs");
                for (int j = 0; j < legArray.length(); j++) {
                    List<HashMap<String, String>> path = new ArrayList<>();
                    JSONArray stepArray = ((JSONObject) legArray.get(j)).getJSONArray("steps");
                    for (int k = 0; k < stepArray.length(); k++) {
                        String polygonStr = (String) ((JSONObject) ((JSONObject) stepArray.get(k)).get("polyline")).get("points");
                        List<LatLng> polylendLatLngList = decodePoly(polygonStr);
                        for (int m = 0; m < polylendLatLngList.size(); m++) {
                            HashMap<String, String> hm = new HashMap<>();
                            hm.put("lat", Double.toString(polylendLatLngList.get(m).latitude));
                            hm.put("lng", Double.toString(polylendLatLngList.get(m).longitude));
                            path.add(hm);
                        }
                    }
                    routes.add(path);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        // routes is returned even after an exception and holds only the legs completed before it.
        // A partly built leg is dropped.
        return routes;
    }

    // Decodes an encoded polyline string into a list of coordinates
    private List<LatLng> decodePoly(String encoded) {
        List<LatLng> polylendLatLngList = new ArrayList<>();

        int inx = 0, len = encoded.length();
        int nib, shift, result;
        int lat = 0, lng = 0;

        while (inx < len) {

            shift = 0;
            result = 0;
            // Each character minus 63 gives a chunk. Its low five bits are added at the current
            // shift, and a chunk of 32 or more means another one follows.
            do {
                nib = encoded.charAt(inx++) - 63;
                result |= (nib & 0x1f) << shift;
                shift += 5;
            } while (nib >= 0x20);

            // The lowest bit marks a negative value; for example, 3 becomes ~1 = -2, and 4 becomes
            // 2.
            if ((result & 1) != 0) {
                result = ~(result >> 1);
            } else {
                result = (result >> 1);
            }
            // Each decoded value is a delta, so lat and lng accumulate from the previous point.
            lat += result;


            shift = 0;
            result = 0;
            do {
                nib = encoded.charAt(inx++) - 63;
                result |= (nib & 0x1f) << shift;
                shift += 5;
            } while (nib >= 0x20);

            if ((result & 1) != 0) {
                result = ~(result >> 1);
            } else {
                result = (result >> 1);
            }
            lng += result;

            // Dividing by 1E5 gives degrees with five decimals; for example, 1234567 becomes
            // 12.34567. A string that ends mid-value makes charAt throw, which parse catches.
            polylendLatLngList.add(new LatLng(lat / 1E5, lng / 1E5));
        }

        return polylendLatLngList;
    }
}
