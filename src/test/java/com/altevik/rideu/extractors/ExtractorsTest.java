/*
 * Checks that the three station extractors turn feed JSON into Station lists, comparing each
 * result through read as one string per station. The Madrid and Valencia bodies go to the
 * inherited feed method with a host-and-path string, and doInBackground is called directly, so
 * each check runs on the test thread.
 */
package com.altevik.rideu.extractors;

import com.altevik.rideu.AppTest;
import com.altevik.rideu.pojos.Station;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ExtractorsTest extends AppTest {

    /**
     * Renders each station as "address lat,lng free/empty", e.g. "Sol 40.41,-3.7 0/0"; the order
     * is kept, so a list comparison checks station order too.
     */
    private static List<String> read(List<Station> stations) {
        List<String> read = new ArrayList<String>();
        for (Station station : stations) {
            read.add(station.getAddress() + " " + station.getLatitude() + "," + station.getLongitude() + " " + station.getFreeBikes() + "/" + station.getEmptySlots());
        }
        return read;
    }

    @Test
    public void cityBikReadsAddressesCountsAndEitherKindOfCoordinate() {
        assertEquals(List.of("Carrer Gran 41.39,2.17 0/12", "Placa Nova 41.38,2.16 3/7", "avinguda Diagonal 41.4,2.18 9/0"),
                read(new CityBikExtractor("/v2/networks/bicing", null).doInBackground()));
    }

    @Test
    public void madridReadsSpanishKeysWithNoCountsAndSkipsBadCoordinates() throws Exception {
        feed("bicimad-api.herokuapp.com/api-v1/locations", "{\"locations\":[{\"latitud\":\"40.41\",\"longitud\":\"-3.7\",\"nombre\":\"Sol\"},"
                + "{\"latitud\":\"north\",\"longitud\":\"-3.7\",\"nombre\":\"Bad\"},\"text\"]}");
        // Only Sol is expected: "north" is no number, and the bare "text" entry is no object.
        assertEquals(List.of("Sol 40.41,-3.7 0/0"), read(new MadridExtractor("ignored", null).doInBackground()));
    }

    @Test
    public void valenciaReadsAnObjectOfStationsAndDropsIntegerCoordinates() throws Exception {
        feed("biciv.com/api/stations/now", "{\"1\":{\"available\":4,\"free\":6,\"lat\":39.47,\"lng\":-0.37,\"address\":\"Plaza\"},"
                + "\"2\":{\"available\":1,\"free\":2,\"lat\":39,\"lng\":-0.3,\"address\":\"Int\"}}");
        // Station 2 is expected to be dropped because its lat 39 is written as an integer.
        assertEquals(List.of("Plaza 39.47,-0.37 4/6"), read(new ValenciaExtractor("ignored", null).doInBackground()));
    }

    @Test
    public void aFailedFetchOrAnotherShapeGivesAnEmptyList() throws Exception {
        feed("bicimad-api.herokuapp.com/api-v1/locations", "[1, 2]");
        assertEquals(List.of(), new CityBikExtractor("/v2/networks/missing", null).doInBackground());
        assertEquals(List.of(), new MadridExtractor(null, null).doInBackground());
        assertEquals(List.of(), new ValenciaExtractor(null, null).doInBackground());
    }

    @Test
    public void theManualFetchesRunSynchronously() throws Exception {
        feed("bicimad-api.herokuapp.com/api-v1/locations", "{\"locations\":[]}");
        feed("biciv.com/api/stations/now", "{}");
        MadridExtractor.main();
        ValenciaExtractor.main();
    }
}
