package com.altevik.rideu.pojos;

import java.util.List;

/**
 * A country of the bundled countries resource with the cities served in it.
 */
public class Country {

    private String countryCode;
    private List<City> cities;

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<City> getCities() {
        return cities;
    }
}
