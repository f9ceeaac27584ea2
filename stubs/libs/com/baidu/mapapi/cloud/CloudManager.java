// Small working replacement for the Baidu cloud nearby search (a server): searches the geo tables in
// geotables.txt beside this class for the points within the radius, nearest first, and hands the
// result to the listener on the main thread. The key (ak) is not checked.
package com.baidu.mapapi.cloud;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudManager {

    private static final CloudManager INSTANCE = new CloudManager();

    /** The points of each geo table, by table id. */
    private Map<Integer, List<CloudPoiInfo>> tables;
    private CloudListener listener;

    public static CloudManager getInstance() {
        return INSTANCE;
    }

    public void init(CloudListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    /**
     * Searches the local geotables.txt instead of sending the query to the Baidu LBS cloud
     * service, yet still answers later on the main thread rather than within this call.
     */
    public void nearbySearch(final NearbySearchInfo info) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CloudSearchResult result = search(info);
                if (listener != null) {
                    // The status is always 0 here, even for an unknown table id, which just gives
                    // an empty list; the SDK passes a non-zero status when a search fails.
                    listener.onGetSearchResult(result, 0);
                }
            }
        });
    }

    private CloudSearchResult search(NearbySearchInfo info) {
        String[] lngLat = info.location.split(",");
        final double lng = Double.parseDouble(lngLat[0].trim());
        final double lat = Double.parseDouble(lngLat[1].trim());
        List<CloudPoiInfo> found = new ArrayList<>();
        List<CloudPoiInfo> table = tables().get(info.geoTableId);
        for (CloudPoiInfo poi : table == null ? Collections.<CloudPoiInfo>emptyList() : table) {
            if (distance(lat, lng, poi.latitude, poi.longitude) <= info.radius) {
                found.add(poi);
            }
        }
        Collections.sort(found, new Comparator<CloudPoiInfo>() {
            @Override
            public int compare(CloudPoiInfo a, CloudPoiInfo b) {
                return Double.compare(distance(lat, lng, a.latitude, a.longitude), distance(lat, lng, b.latitude, b.longitude));
            }
        });
        CloudSearchResult result = new CloudSearchResult();
        result.poiList = new ArrayList<>(found.subList(0, Math.min(found.size(), Math.max(info.pageSize, 0))));
        return result;
    }

    /** Great-circle distance in metres (haversine). */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private Map<Integer, List<CloudPoiInfo>> tables() {
        if (tables != null) {
            return tables;
        }
        tables = new HashMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                CloudManager.class.getResourceAsStream("geotables.txt"), "UTF-8"))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] f = line.split("\t");
                if (line.startsWith("#") || f.length < 5) {
                    continue;
                }
                CloudPoiInfo poi = new CloudPoiInfo();
                poi.title = f[1];
                poi.address = f[2];
                poi.latitude = Double.parseDouble(f[3]);
                poi.longitude = Double.parseDouble(f[4]);
                Integer id = Integer.valueOf(f[0]);
                if (!tables.containsKey(id)) {
                    tables.put(id, new ArrayList<CloudPoiInfo>());
                }
                tables.get(id).add(poi);
            }
        } catch (IOException e) {
            throw new IllegalStateException("geotables.txt unreadable", e);
        }
        return tables;
    }
}
