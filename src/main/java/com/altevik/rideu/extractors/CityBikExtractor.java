/*
 * Fetches a station list from a bike-sharing web service on a background thread and hands it to a
 * listener on the main thread. The constructor fixes the full request address. doInBackground
 * downloads the JSON, parses it into generic maps and turns each usable entry into a Station.
 * onPostExecute then passes the finished list to OnTaskCompleted. A failed download or a response
 * of the wrong shape is logged and gives an empty list.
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

public class CityBikExtractor extends AsyncTask<Void, Void, List<Station>> {

    /**
     * Receives the parsed result; onPostExecute calls it once the task finishes.
     */
    public interface OnTaskCompleted {
        void onTaskCompleted(List<Station> stations);
    }

    private final String prefixUrl = "http://api.citybik.es";

    private String url;
    private OnTaskCompleted listener;

    public CityBikExtractor(String url, OnTaskCompleted listener) {
        // The argument is appended to the fixed host, so it must be a path that begins with a
        // slash.
        this.url = prefixUrl + url;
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
            // Expects a top-level object whose "network" object holds a "stations" array. A
            // missing "network" key throws inside the try, and a missing "stations" key gives
            // null; either way the conversion loop is skipped.
            HashMap<String, Object> cityBik =
                    mapper.readValue(new InputStreamReader((InputStream) request.getContent()),
                            new TypeReference<HashMap<String, Object>>() {
                            });
            stations = (ArrayList<LinkedHashMap>)((LinkedHashMap) cityBik.get("network")).get("stations");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the socket and the stream the reader wraps, whether or not the fetch worked.
            if (request != null) request.disconnect();
        }
        if (stations != null) {
            for (Object station : stations) {
                Double latitude;
                Double longitude;
                Integer freeBikes;
                Integer emptySlots;
                String address;
                try {
                    // Jackson gives Long or Double for numbers that are not int-sized integers.
                    // Such counts fail the Integer cast, and the station is dropped.
                    freeBikes = (Integer) ((LinkedHashMap) station).get("free_bikes");
                    emptySlots = (Integer) ((LinkedHashMap) station).get("empty_slots");
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                // Coordinates may come as JSON numbers or as numeric strings. A failed Double cast
                // falls back to parsing the string form, so "41.38" becomes 41.38.
                try {
                    latitude = (Double) ((LinkedHashMap) station).get("latitude");
                    longitude = (Double) ((LinkedHashMap) station).get("longitude");
                }
                catch (Exception e){
                    latitude = Double.parseDouble((String) ((LinkedHashMap) station).get("latitude"));
                    longitude = Double.parseDouble((String) ((LinkedHashMap) station).get("longitude"));
                }
                try{
                    address = (String)((LinkedHashMap) ((LinkedHashMap) station).get("extra")).get("address");
                    // A null address is turned into an exception on purpose. The same fallback to
                    // the station's "name" then handles both a null value and an absent "extra"
                    // object, whose lookup throws a NullPointerException.
                    if (address == null) throw new Exception();
                }
                catch (Exception e){
                    try{
                        address = (String)((LinkedHashMap)station).get("name");
                    }catch (Exception e1){
                        continue;
                    }
                }

                // A station with no coordinates, no bike count or no name of either kind is
                // skipped, while a missing empty-slot count only defaults to zero below.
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
        // Runs on the main thread with the list from doInBackground. The list is empty when
        // nothing could be fetched or parsed.
        listener.onTaskCompleted(stations);
    }
}
