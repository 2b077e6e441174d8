/*
 * Checks that DataParser turns a directions-style JSON reply into paths of points. Each leg of a
 * route becomes one path, and each point is a map holding "lat" and "lng" as strings. Each step's
 * encoded polyline is expanded into points, in step order within its leg.
 */
package com.ralnolia.negombo;

import static org.junit.Assert.assertEquals;

import com.ralnolia.negombo.municipal1.DataParser;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataParserTest {

    @Test
    public void directionsBecomeOnePathOfPointsPerLeg() throws Exception {
        // Two steps of one leg: (38.5, -120.2), (40.7, -120.95), then (43.252, -126.453).
        JSONObject directions = new JSONObject("{\"routes\": [{\"legs\": [{\"steps\": ["
                + "{\"polyline\": {\"points\": \"_p~iF~ps|U_ulLnnqC\"}},"
                + "{\"polyline\": {\"points\": \"_t~fGfzxbW\"}}]}]}]}");
        // The points of the two steps join into one path of three points because both steps belong
        // to the same leg.
        List<List<HashMap<String, String>>> routes = new DataParser().parse(directions);
        assertEquals(1, routes.size());
        List<HashMap<String, String>> path = routes.get(0);
        assertEquals(3, path.size());
        assertEquals("38.5", path.get(0).get("lat"));
        assertEquals("-120.2", path.get(0).get("lng"));
        assertEquals("40.7", path.get(1).get("lat"));
        assertEquals("-120.95", path.get(1).get("lng"));
        assertEquals("43.252", path.get(2).get("lat"));
        assertEquals("-126.453", path.get(2).get("lng"));
    }

    @Test
    public void eachLegOfARouteGetsItsOwnPath() throws Exception {
        JSONObject directions = new JSONObject("{\"routes\": [{\"legs\": ["
                + "{\"steps\": [{\"polyline\": {\"points\": \"_p~iF~ps|U_ulLnnqC\"}}]},"
                + "{\"steps\": [{\"polyline\": {\"points\": \"_t~fGfzxbW\"}}]}]}]}");
        List<List<HashMap<String, String>>> paths = new DataParser().parse(directions);
        // Each leg makes its own path, so the first leg keeps its two points and the second keeps
        // its one.
        assertEquals(2, paths.size());
        assertEquals(2, paths.get(0).size());
        assertEquals("40.7", paths.get(0).get(1).get("lat"));
        assertEquals(1, paths.get(1).size());
        assertEquals("43.252", paths.get(1).get(0).get("lat"));
    }
}
