/*
 * Checks the map screen once Barcelona is stored: marker titles, snippets, positions and colours,
 * the four map types of the change-view dialog, the bikes/slots toggle and the ad. Markers are
 * turned into strings or hue lists so that whole expected lists can be compared at once.
 */
package com.altevik.rideu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class MapTest extends AppTest {

    private static List<String> markers(GoogleMap map) {
        List<String> shown = new ArrayList<String>();
        for (Marker marker : map.getMarkers()) {
            // Title, snippet, position and icon hue joined with bars, so one string checks all
            // four.
            shown.add(marker.getTitle() + " | " + marker.getSnippet() + " | " + marker.getPosition().latitude + "," + marker.getPosition().longitude + " | " + marker.getIcon().hue);
        }
        return shown;
    }

    private static List<Float> hues(GoogleMap map) {
        List<Float> hues = new ArrayList<Float>();
        for (Marker marker : map.getMarkers()) {
            hues.add(marker.getIcon().hue);
        }
        return hues;
    }

    @Test
    public void theStoredCitysStationsBecomeColouredMarkers() throws Exception {
        MainActivity activity = startInBarcelona().get();
        // By bikes, 0 gives hue 0, 3 gives 30 and 9 gives 120; the station without empty_slots
        // shows 0 slots, and the malformed fourth station makes no marker.
        assertEquals(List.of("Carrer Gran | Bikes: 0 - Slots: 12 | 41.39,2.17 | 0.0",
                "Placa Nova | Bikes: 3 - Slots: 7 | 41.38,2.16 | 30.0",
                "avinguda Diagonal | Bikes: 9 - Slots: 0 | 41.4,2.18 | 120.0"), markers(mapOf(activity)));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The loading progress dialog must be closed once the markers are drawn.
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void theFourMapViewChoicesSetTheMapType() throws Exception {
        MainActivity activity = startInBarcelona().get();
        for (int choice = 0; choice < 4; choice++) {
            shadowOf(activity).clickMenuItem(R.id.action_change_view);
            idle();
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(choice);
            // Choice n sets map type n + 1, e.g. the first choice gives 1, the normal type.
            assertEquals(choice + 1, mapOf(activity).getMapType());
        }
    }

    @Test
    public void theBikesSlotsToggleRecoloursTheMarkersBySlotsAndBack() throws Exception {
        MainActivity activity = startInBarcelona().get();
        shadowOf(activity).clickMenuItem(R.id.action_bikes_slots);
        // By slots the colours follow empty slots: 12 and 7 give green, 0 gives red.
        assertEquals(List.of(120.0F, 120.0F, 0.0F), hues(mapOf(activity)));
        assertEquals("Slots", menuOf(activity).findItem(R.id.action_bikes_slots).getTitle().toString());

        shadowOf(activity).clickMenuItem(R.id.action_bikes_slots);
        // A second tap restores the colours by bikes.
        assertEquals(List.of(0.0F, 30.0F, 120.0F), hues(mapOf(activity)));
        assertEquals("Bikes", menuOf(activity).findItem(R.id.action_bikes_slots).getTitle().toString());
    }

    @Test
    public void theMapAndTheStationListLoadAnAd() throws Exception {
        MainActivity activity = startInBarcelona().get();
        assertNotNull(((AdView) activity.findViewById(R.id.adView)).getLoadedRequest());
        showStations(activity);
        assertNotNull(((AdView) activity.findViewById(R.id.adView)).getLoadedRequest());
    }
}
