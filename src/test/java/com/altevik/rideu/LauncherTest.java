/*
 * Launches the app with no location set and checks the first screen: the map fragment in the
 * frame, a four-row drawer whose first row is the blank header and whose rows all have a leading
 * icon, and the no-location dialog showing. It then checks that the options menu holds the map's
 * items and, once the drawer opens the station list, the station items instead. Unlike the other
 * tests it does not extend AppTest, so it starts no feed server and sets no proxy.
 */
package com.altevik.rideu;

import android.app.AlertDialog;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import com.altevik.rideu.dialogs.NoLocationDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.altevik.rideu.AppTest.idle;
import static com.altevik.rideu.AppTest.launch;
import static com.altevik.rideu.AppTest.menuOf;
import static com.altevik.rideu.AppTest.shown;

/**
 * The start: run alone with -Dtest=LauncherTest it starts the app, as the README says, fetching
 * from whatever the http.proxyHost and http.proxyPort properties point at.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void opensOnTheMapWithTheDrawerAndAsksForACity() {
        MainActivity activity = launch().get();

        assertTrue(shown(activity) instanceof MapBikeFragment);
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // Row 0 is the header with empty text; rows 1 to 3 line up with MAP, CITY and STATION.
        String[] rows = {"", "Map", "City", "Stations"};
        assertEquals(rows.length, drawer.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            TextView row = (TextView) drawer.getAdapter().getView(i, null, drawer);
            assertEquals(rows[i], row.getText().toString());
            assertNotNull(row.getCompoundDrawables()[0]);
        }
        AlertDialog dialog = (AlertDialog) ((NoLocationDialog) activity.getFragmentManager().findFragmentByTag("Change view")).getDialog();
        assertTrue(dialog.isShowing());

        Menu menu = menuOf(activity);
        assertTrue(menu.findItem(R.id.action_change_view).isVisible());
        assertTrue(menu.findItem(R.id.action_bikes_slots).isVisible());
        assertFalse(menu.findItem(R.id.action_fav).isVisible());

        // Passing STATION as the position runs displayView, as a tap on that drawer row would.
        drawer.performItemClick(null, MainActivity.STATION, MainActivity.STATION);
        idle();
        menu = menuOf(activity);
        assertTrue(shown(activity) instanceof StationFragment);
        assertFalse(menu.findItem(R.id.action_change_view).isVisible());
        assertTrue(menu.findItem(R.id.action_fav).isVisible());
    }
}
