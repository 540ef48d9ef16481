/*
 * Checks how the start settles the selected city: from the last known location, from the
 * no-location dialog's city list, or not at all. Each test serves the feeds it needs, launches
 * MainActivity and reads the "selectedCity" preference, the shown fragment and the map markers.
 */
package com.altevik.rideu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.altevik.rideu.adapters.CityStickyListAdapter;
import com.altevik.rideu.dialogs.NoLocationDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CityTest extends AppTest {

    /**
     * Returns an empty string when nothing was stored, which the far-away test compares with.
     */
    private static String storedCity(MainActivity activity) {
        return activity.getPreferences(Context.MODE_PRIVATE).getString("selectedCity", "");
    }

    @Test
    public void theCityNearTheLastLocationIsStoredAndMappedAndThenKept() throws Exception {
        feed("biciv.com/api/stations/now", "{\"7\":{\"available\":6,\"free\":2,\"lat\":39.47,\"lng\":-0.376,\"address\":\"Ayuntamiento\"}}");
        // Near Valencia's stored centre, so that city is chosen and its stations come from the
        // feed served above.
        locate(39.48, -0.38);
        final MainActivity activity = launch().get();
        assertEquals("Valencia;39.4699;-0.3763;valencia;", storedCity(activity));
        waitFor(() -> mapOf(activity).getMarkers().size() == 1);
        assertEquals("Ayuntamiento", mapOf(activity).getMarkers().get(0).getTitle());

        // Launching again next to Barcelona must keep Valencia: a stored city is not replaced by a
        // new location.
        locate(41.387, 2.17);
        assertTrue(storedCity(launch().get()).startsWith("Valencia;"));
    }

    @Test
    public void farFromEveryCityNothingIsStoredAndTheDialogAsks() {
        locate(0, 0);
        MainActivity activity = launch().get();
        assertEquals("", storedCity(activity));
        // The no-location dialog is found under the tag the activity showed it with.
        assertTrue(activity.getFragmentManager().findFragmentByTag("Change view") instanceof NoLocationDialog);
    }

    @Test
    public void aCityPickedFromTheFilteredListIsStoredAndMapped() throws Exception {
        feed("api.citybik.es/v2/networks/velib", "{\"network\":{\"stations\":[{\"name\":\"Louvre\",\"latitude\":48.86,\"longitude\":2.33,\"free_bikes\":5,\"empty_slots\":5}]}}");
        // No location is set in this test, so the latest dialog is the no-location one and its
        // button opens the city list.
        final MainActivity activity = launch().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        StickyListHeadersListView list = (StickyListHeadersListView) activity.findViewById(R.id.city_list);
        CityStickyListAdapter adapter = (CityStickyListAdapter) list.getAdapter();
        // Five cities in all, with Spain's header over the first row and France's over the fifth.
        assertEquals(5, adapter.getCount());
        assertEquals("Spain", ((TextView) adapter.getHeaderView(0, null, list)).getText().toString());
        assertEquals("France", ((TextView) adapter.getHeaderView(4, null, list)).getText().toString());

        EditText search = (EditText) activity.findViewById(R.id.search);
        search.setText("fr");
        // Each edit refilters at once through afterTextChanged; "PAR" in capitals still finds
        // Paris, so matching ignores case.
        assertEquals(2, adapter.getCount());
        search.setText("PAR");
        assertEquals(1, adapter.getCount());
        assertEquals("Paris", ((TextView) adapter.getView(0, null, list)).getText().toString());

        // The click goes to the wrapped ListView, whose position 0 is the first filtered row.
        list.getWrappedList().performItemClick(null, 0, 0);
        idle();
        assertTrue(storedCity(activity).startsWith("Paris;"));
        assertTrue(shown(activity) instanceof MapBikeFragment);
        waitFor(() -> mapOf(activity).getMarkers().size() == 1);
        assertEquals("Louvre", mapOf(activity).getMarkers().get(0).getTitle());
    }
}
