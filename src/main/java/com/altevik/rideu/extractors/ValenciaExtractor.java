/*
 * Downloads the current station data of one city service on a background thread and delivers the
 * parsed stations to OnTaskCompletedValencia on the main thread. The response is read as a JSON
 * object whose values are per-station objects. Their keys are ignored, and each value becomes a
 * Station when it has coordinates, a bike count and an address. Fetch failures are logged and give
 * an empty list. main runs the same parsing synchronously from the calling thread.
 */
package com.altevik.rideu.extractors;

import android.os.AsyncTask;

import com.altevik.rideu.pojos.Station;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValenciaExtractor extends AsyncTask<Void, Void, List<Station>> {

    public interface OnTaskCompletedValencia {
        void onTaskCompletedValencia(List<Station> stations);
    }

    private final String prefixUrl = "http://biciv.com/api/stations/now/";

    private String url;
    private OnTaskCompletedValencia listener;

    public ValenciaExtractor(String url, OnTaskCompletedValencia listener) {
        this.url = prefixUrl;
        this.listener = listener;
    }

    @Override
    protected List<Station> doInBackground(Void... params) {
        List<Station> res = new ArrayList<>();
        ObjectMapper mapper = new ObjectMapper();
        // Starts empty, so a failed request leaves nothing to iterate and the task returns an
        // empty list.
        HashMap<String, HashMap> stations = new HashMap<>();
        HttpURLConnection request = null;
        try {
            URL urlAPI = new URL(url);
            request = (HttpURLConnection) urlAPI.openConnection();
            request.connect();
            // Every top-level value must itself be an object, which Jackson reads as a map. Any
            // other shape throws and is caught below.
            HashMap<String, HashMap> valencia =
                    mapper.readValue(new InputStreamReader((InputStream) request.getContent()),
                            new TypeReference<HashMap<String, HashMap>>() {
                            });
            stations.putAll(valencia);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the socket and the stream the reader wraps, whether or not the fetch worked.
            if (request != null) request.disconnect();
        }
        if (stations != null) {
            for (Map.Entry<String, HashMap> station : stations.entrySet()) {
                Double latitude = null;
                Double longitude = null;
                Integer freeBikes;
                Integer emptySlots;
                String address = null;
                try {
                    // "available" is used as the free bike count and "free" as the empty slot
                    // count. Values that are not int-sized integers fail the cast and skip the
                    // station.
                    freeBikes = (Integer) station.getValue().get("available");
                    emptySlots = (Integer) station.getValue().get("free");
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                try {
                    // Coordinates must come as JSON floating-point numbers. A string, or a whole
                    // number such as 39 (read as Integer), fails the Double cast and leaves a
                    // value null, so the station is skipped.
                    latitude = (Double) station.getValue().get("lat");
                    longitude = (Double) station.getValue().get("lng");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // A non-string address fails the cast, leaves address null and drops the
                    // station.
                    address = (String) station.getValue().get("address");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (latitude == null || longitude == null || freeBikes == null || address == null) {
                    System.out.println("Something wrong parsing station");
                    continue;
                }
                // A missing "free" count is stored as zero rather than rejecting the station.
                if (emptySlots == null) {
                    emptySlots = 0;
                }
                Station s = new Station(latitude, longitude, freeBikes, emptySlots, address);
                res.add(s);
            }
        }
        return res;
    }

    @Override
    protected void onPostExecute(List<Station> stations) {
        super.onPostExecute(stations);
        // Runs on the main thread with the list from doInBackground, which is empty after a failed
        // fetch.
        listener.onTaskCompletedValencia(stations);
    }

    public static void main(String... args) {
        ValenciaExtractor valencia = new ValenciaExtractor(null, null);
        // Runs the fetch synchronously on the calling thread; the result is discarded and no
        // listener is called.
        valencia.doInBackground(null);
    }
}
