/*
 * Checks Barcelona's station list: row order, the count/total text and its colour, the address
 * search with its clear button, the bikes/slots toggle and the favourites filter. Favourites are
 * marked through the real detail screen, so the list must see what that screen stored once
 * MainActivity resumes.
 */
package com.altevik.rideu;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StationListTest extends AppTest {

    /** Each row as shown: address, count/total and the count's colour. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView count = (TextView) row.findViewById(R.id.freeSlots);
            rows.add(((TextView) row.findViewById(R.id.address)).getText() + " " + count.getText() + " "
                    + Integer.toHexString(((ColorDrawable) count.getBackground()).getColor()));
        }
        return rows;
    }

    @Test
    public void theStationsAreSortedColouredAndSearchedByAddress() throws Exception {
        MainActivity activity = startInBarcelona().get();
        ListView list = showStations(activity);
        // Total is bikes plus slots: Placa Nova has 3 + 7 = 10, and the station without
        // empty_slots shows 9/9; 0 bikes is red, 3 of 10 ffffbb33, 9 of 9 green.
        assertEquals(List.of("Carrer Gran 0/12 ffff0000", "Placa Nova 3/10 ffffbb33", "avinguda Diagonal 9/9 ff00ff00"), rows(list));

        EditText search = (EditText) activity.findViewById(R.id.search);
        ImageButton clean = (ImageButton) activity.findViewById(R.id.cleanButton);
        // Search ignores case, and the clear button shows only while the box has text.
        search.setText("GRAN");
        assertEquals(List.of("Carrer Gran 0/12 ffff0000"), rows(list));
        assertEquals(View.VISIBLE, clean.getVisibility());
        clean.performClick();
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, clean.getVisibility());
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void theBikesSlotsToggleShowsSlotsAndBack() throws Exception {
        MainActivity activity = startInBarcelona().get();
        ListView list = showStations(activity);
        shadowOf(activity).clickMenuItem(R.id.action_bikes_slots);
        // In slots mode the count is empty slots over the same total, so 0/9 turns red.
        assertEquals(List.of("Carrer Gran 12/12 ff00ff00", "Placa Nova 7/10 ff00ff00", "avinguda Diagonal 0/9 ffff0000"), rows(list));
        assertEquals("Slots", menuOf(activity).findItem(R.id.action_bikes_slots).getTitle().toString());

        shadowOf(activity).clickMenuItem(R.id.action_bikes_slots);
        assertEquals(List.of("Carrer Gran 0/12 ffff0000", "Placa Nova 3/10 ffffbb33", "avinguda Diagonal 9/9 ff00ff00"), rows(list));
    }

    /** Opens a row's station, taps its favourite button and comes back to the list. */
    private static void toggleFavourite(ActivityController<MainActivity> main, ListView list, int row) {
        list.performItemClick(null, row, row);
        Intent detail = shadowOf(main.get()).getNextStartedActivity();
        // Main is paused while the detail screen runs and resumed after it is destroyed, the order
        // of a real return.
        main.pause();
        ActivityController<StationDetailActivity> controller = Robolectric.buildActivity(StationDetailActivity.class, detail).setup();
        controller.get().findViewById(R.id.buttonFav).performClick();
        controller.pause().stop().destroy();
        main.resume();
    }

    @Test
    public void theFavouritesFilterFollowsTheMarksOfTheDetailScreen() throws Exception {
        ActivityController<MainActivity> main = startInBarcelona();
        ListView list = showStations(main.get());
        toggleFavourite(main, list, 1);

        // With the filter on only Placa Nova, marked above, is left, and the menu title now offers
        // all stations.
        shadowOf(main.get()).clickMenuItem(R.id.action_fav);
        assertEquals(List.of("Placa Nova 3/10 ffffbb33"), rows(list));
        assertEquals("All stations", menuOf(main.get()).findItem(R.id.action_fav).getTitle().toString());

        // Row 0 of the filtered list is Placa Nova, so this tap unmarks it and the list is empty
        // after resuming.
        toggleFavourite(main, list, 0);
        assertEquals(List.of(), rows(list));
    }
}
