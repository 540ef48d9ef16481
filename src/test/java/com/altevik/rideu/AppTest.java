package com.altevik.rideu;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import feeds.FeedServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher does, with the feed stand-in answering for the three feeds from
 * documents each test writes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Barcelona's CityBik network: a red, an orange and a green station by bikes, and one malformed. */
    static final String BICING = "{\"network\":{\"stations\":["
            + "{\"name\":\"n1\",\"latitude\":41.39,\"longitude\":2.17,\"free_bikes\":0,\"empty_slots\":12,\"extra\":{\"address\":\"Carrer Gran\"}},"
            + "{\"name\":\"Placa Nova\",\"latitude\":\"41.38\",\"longitude\":\"2.16\",\"free_bikes\":3,\"empty_slots\":7,\"extra\":{}},"
            + "{\"name\":\"n3\",\"latitude\":41.4,\"longitude\":2.18,\"free_bikes\":9,\"extra\":{\"address\":\"avinguda Diagonal\"}},"
            + "{\"name\":\"Bad\",\"latitude\":41.41,\"longitude\":2.19,\"free_bikes\":2.5,\"empty_slots\":1}]}}";

    /**
     * A fresh folder per test, so one test's feeds never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer feeds;

    @Before
    public void startFeeds() throws Exception {
        // Port 0 takes any free port; files under the folder are served by host and path.
        feeds = FeedServer.start(0, folder.getRoot());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(feeds.getAddress().getPort()));
        // Written for every test because startInBarcelona depends on it.
        feed("api.citybik.es/v2/networks/bicing", BICING);
    }

    @After
    public void stopFeeds() {
        // Clears the proxy so later tests do not reach a stopped server.
        feeds.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Serves a document for a feed's host and path. */
    protected void feed(String hostAndPath, String json) throws Exception {
        // E.g. "api.citybik.es/v2/networks/bicing" becomes api.citybik.es/v2/networks/bicing.json;
        // mkdirs creates the nested folders.
        File file = new File(folder.getRoot(), hostAndPath + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Sets the device's last known location. */
    static void locate(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Becomes the last known location the app reads when it starts.
        shadowOf(locationManager).simulateLocation(location);
    }

    /** Starts the activity that the manifest names as the launcher. */
    static ActivityController<MainActivity> launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher activity is not MainActivity.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Runs the posted fragment commit so the map screen exists on return.
        idle();
        return controller;
    }

    /** Starts the app near Barcelona, so that it stores that city and maps its stations. */
    static ActivityController<MainActivity> startInBarcelona() throws InterruptedException {
        locate(41.387, 2.17);
        final ActivityController<MainActivity> controller = launch();
        // Three of BICING's four stations: the one with 2.5 free bikes and no address is dropped.
        waitFor(() -> mapOf(controller.get()).getMarkers().size() == 3);
        return controller;
    }

    /** Opens the station list from the drawer and waits for its stations. */
    static ListView showStations(MainActivity activity) throws InterruptedException {
        ((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, MainActivity.STATION, MainActivity.STATION);
        idle();
        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        // The adapter is set only once the stations have been fetched.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    static void idle() {
        // The main looper runs posted work only when idled here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the extractors fetch in the background. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds in all; each 10 ms sleep lets the background fetches advance before the
        // looper runs again.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            idle();
        }
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The map that the map screen draws on. */
    static GoogleMap mapOf(MainActivity activity) {
        Fragment map = shown(activity).getChildFragmentManager().findFragmentById(R.id.map);
        return ((SupportMapFragment) map).getMap();
    }

    /** The action bar menu as the activity builds it for the screen shown. */
    static Menu menuOf(MainActivity activity) {
        // A fresh menu each call, so visibility reflects only the current selectedFragment.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }
}
