/*
 * Works out which city the user is in and stores it in the activity's private preferences under
 * "selectedCity". getCurrentLocation returns true at once when a city is already stored. Otherwise
 * it takes the last known device location and asks findCityFromLocation to match it against the
 * cities in the bundled countries resource. It then either saves the match and returns true, or
 * shows NoLocationDialog and returns false.
 */
package com.altevik.rideu.helpers;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import com.altevik.rideu.R;
import com.altevik.rideu.dialogs.NoLocationDialog;
import com.altevik.rideu.pojos.City;
import com.altevik.rideu.pojos.Country;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class LocationHelper {

    /**
     * When true, the device location is replaced by the fixed simulated one below.
     */
    private static Boolean DEBUG = false;

    public static Boolean getCurrentLocation(Activity context) {
        Boolean result = false;

        String cityString = context.getPreferences(Context.MODE_PRIVATE)
                .getString("selectedCity", "");

        if ("".equals(cityString)) {
            LocationManager locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            // Passing false lets a disabled provider be chosen. getLastKnownLocation may then give
            // null, which findCityFromLocation turns into a null city, and the dialog is shown.
            String provider = locationManager.getBestProvider(criteria, false );
            Location location = locationManager.getLastKnownLocation(provider);
            if (DEBUG) {
                // Fixed simulated location used while debugging
                location = new Location("");
                location.setLatitude( 39.469907 );
                location.setLongitude( -0.376288 );
            }
            cityString = findCityFromLocation(location, context);
            if (cityString == null) {
                // Display the no location dialog
                DialogFragment dialog = new NoLocationDialog();
                dialog.show(context.getFragmentManager(), "Change view");
            } else {
                SharedPreferences sharedPref = context.getPreferences(Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("selectedCity", cityString);
                // commit writes synchronously, so the stored city is in place before true is
                // returned.
                editor.commit();
                result = true;
            }
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Scans every city of every country and returns toCityString of the last one within 10 000
     * metres, so a later match in the resource overrides an earlier one. Returns null for a null
     * location, when no city matches, or when the resource cannot be read or parsed.
     */
    private static String findCityFromLocation(Location location, Context context) {
        String result = null;
        if (location != null) {
            InputStream input = context.getResources().openRawResource(R.raw.countries);
            ObjectMapper mapper = new ObjectMapper();
            try {
                List<Country> countries = Arrays.asList(mapper.readValue(input, Country[].class));
                for (Country c : countries) {
                    for (City city : c.getCities()) {
                        Location cityLocation = new Location("");
                        cityLocation.setLatitude(city.getLatitude());
                        cityLocation.setLongitude(city.getLongitude());
                        // distanceTo gives metres, so a point 9.5 km from a city's coordinates
                        // matches while one 10.5 km away does not.
                        if (location.distanceTo(cityLocation) < 10000.0F) {
                            result = city.toCityString();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }
}
