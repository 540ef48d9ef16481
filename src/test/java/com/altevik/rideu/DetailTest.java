/*
 * Checks the station detail screen, reached from a station list row and from a map marker. Both
 * tests start near Barcelona, where the served network gives three valid stations, then take the
 * intent MainActivity started and build StationDetailActivity from it, since Robolectric only
 * records started activities.
 */
package com.altevik.rideu;

import android.content.Intent;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.altevik.rideu.pojos.Station;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailTest extends AppTest {

    private static String text(StationDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * The drawable's resource id, read through its shadow, tells which favourite icon the button
     * shows.
     */
    private static int image(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aListRowOpensItsStationToShareNavigateAndMark() throws Exception {
        MainActivity main = startInBarcelona().get();
        ListView list = showStations(main);
        // Row 1 is Placa Nova: its feed entry has no address, so its name is shown instead.
        list.performItemClick(null, 1, 1);
        StationDetailActivity detail = Robolectric.buildActivity(StationDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        assertEquals("Placa Nova", text(detail, R.id.textAddress));
        assertEquals("Free bikes: 3", text(detail, R.id.textBikes));
        assertEquals("Free slots: 7", text(detail, R.id.textSlots));
        GoogleMap map = ((SupportMapFragment) detail.getSupportFragmentManager().findFragmentById(R.id.location_map)).getMap();
        // Compared with a delta of 0, so the coordinates the feed gave as strings must arrive
        // unrounded.
        assertEquals(41.38, map.getCamera().target.latitude, 0);
        assertEquals(2.16, map.getCamera().target.longitude, 0);
        assertEquals(1, map.getMarkers().size());
        assertEquals(41.38, map.getMarkers().get(0).getPosition().latitude, 0);

        detail.findViewById(R.id.buttonShare).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text carries a maps link built from the same latitude and longitude.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://maps.google.com/?q=41.38,2.16"));

        detail.findViewById(R.id.buttonGo).performClick();
        Intent go = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, go.getAction());
        assertEquals("google.navigation:q=41.38,2.16", go.getDataString());

        ImageButton fav = (ImageButton) detail.findViewById(R.id.buttonFav);
        assertEquals(R.drawable.rideu_fav, image(fav));
        // Each tap flips the mark and its icon, so two taps return to the unmarked image.
        fav.performClick();
        assertEquals(R.drawable.rideu_fav_tick, image(fav));
        fav.performClick();
        assertEquals(R.drawable.rideu_fav, image(fav));
    }

    @Test
    public void aMarkersInfoWindowOpensItsStation() throws Exception {
        MainActivity main = startInBarcelona().get();
        GoogleMap map = mapOf(main);
        // Marker 2 is the third station; the intent carries the whole Station as a Serializable
        // extra under "station".
        map.getOnInfoWindowClickListener().onInfoWindowClick(map.getMarkers().get(2));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(StationDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("avinguda Diagonal", ((Station) intent.getSerializableExtra("station")).getAddress());
    }
}
