/*
 * Loads the station list of a single city service from a fixed address on a background thread and
 * reports it through OnTaskCompletedMadrid. doInBackground reads the "locations" array of the JSON
 * response. For each entry that has parseable coordinates and a name, it builds a Station.
 * onPostExecute then calls the listener on the main thread. Network and parse failures are logged
 * and give an empty list.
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
import java.util.LinkedHashMap;
import java.util.List;

public class MadridExtractor extends AsyncTask<Void, Void, List<Station>> {

    public interface OnTaskCompletedMadrid {
        void onTaskCompletedMadrid(List<Station> stations);
    }

    private final String prefixUrl = "http://bicimad-api.herokuapp.com/api-v1/locations";

    private String url;
    private OnTaskCompletedMadrid listener;

    public MadridExtractor(String url, OnTaskCompletedMadrid listener) {
        this.url = prefixUrl;
        this.listener = listener;
    }

    @Override
    protected List<Station> doInBackground(Void... params) {
        List<Station> res = new ArrayList<>();
        ObjectMapper mapper = new ObjectMapper();
        List<LinkedHashMap> stations = null;
        HttpURLConnection request = null;
        try {
            URL urlAPI = new URL(url);
            request = (HttpURLConnection) urlAPI.openConnection();
            request.connect();
            // Parses the body as a generic map. If "locations" is absent, stations stays null and
            // the loop below is skipped; if it is not an array, the cast throws and is caught.
            HashMap<String, Object> madrid =
                    mapper.readValue(new InputStreamReader((InputStream) request.getContent()),
                            new TypeReference<HashMap<String, Object>>() {
                            });
            stations = (ArrayList<LinkedHashMap>) madrid.get("locations");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the socket and the stream the reader wraps, whether or not the fetch worked.
            if (request != null) request.disconnect();
        }
        if (stations != null) {
            for (Object station : stations) {
                Double latitude = null;
                Double longitude = null;
                Integer freeBikes = 0;
                Integer emptySlots = 0;
                String address = null;
                // Skip entries that are not JSON objects
                try {
                    LinkedHashMap stationMap = (LinkedHashMap) station;
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                // Coordinates arrive as strings under "latitud" and "longitud" and are parsed, so
                // "40.41" becomes 40.41. A missing or malformed value leaves at least one of the
                // pair null, and the station is dropped below.
                try {
                    latitude = Double.parseDouble((String) ((LinkedHashMap) station).get("latitud"));
                    longitude = Double.parseDouble((String) ((LinkedHashMap) station).get("longitud"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // A name that is not a string fails the cast and leaves address null, which
                    // also drops the station.
                    address = (String) ((LinkedHashMap) station).get("nombre");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // freeBikes and emptySlots start at zero in this loop, so in practice only missing
                // coordinates or a missing name reject an entry.
                if (latitude == null || longitude == null || freeBikes == null || address == null) {
                    System.out.println("Something wrong parsing station");
                    continue;
                }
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
        // Runs on the main thread with the list from doInBackground, which is empty when the fetch
        // failed.
        listener.onTaskCompletedMadrid(stations);
    }

    /**
     * Runs doInBackground directly on the calling thread. The result is discarded, and no listener
     * is called.
     */
    public static void main(String... args) {
        MadridExtractor madrid = new MadridExtractor(null, null);
        madrid.doInBackground(null);
    }
}
