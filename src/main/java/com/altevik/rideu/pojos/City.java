package com.altevik.rideu.pojos;

/**
 * A city of the bundled countries resource: its centre, the parser that names the extractor of its
 * stations, and the url that extractor is given.
 */
public class City {

    private String cityName;
    private double latitude;
    private double longitude;
    private String parser;
    private String url;

    public City() {
    }

    /**
     * Rebuilds a city from what toCityString wrote, as stored in the "selectedCity" preference.
     */
    public City(String cityString) {
        // Limit -1 keeps trailing empty fields: "Valencia;39.4699;-0.3763;valencia;" gives five
        // fields with an empty url, not four.
        String[] fields = cityString.split(";", -1);
        this.cityName = fields[0];
        this.latitude = Double.parseDouble(fields[1]);
        this.longitude = Double.parseDouble(fields[2]);
        this.parser = fields[3];
        this.url = fields[4];
    }

    public String toCityString() {
        // No field may contain ';', or the split in City(String) shifts them. Doubles print as
        // Double.toString gives, e.g. 39.4699.
        return cityName + ";" + latitude + ";" + longitude + ";" + parser + ";" + url;
    }

    public String getCityName() {
        return cityName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getParser() {
        return parser;
    }

    public String getUrl() {
        return url;
    }
}
