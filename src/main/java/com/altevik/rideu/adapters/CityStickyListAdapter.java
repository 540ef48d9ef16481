/*
 * Loads countries and their cities from a raw JSON resource and shows every city as a row under a
 * sticky country header. Each city is flattened into a "cityName#countryCode" key. getView,
 * getHeaderView and getHeaderId split that key, while getItem maps it back to a City by searching
 * the parsed countries. filter narrows the shown keys by a lowercase substring and refreshes the
 * list, and every other method reads only the filtered list.
 */
package com.altevik.rideu.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altevik.rideu.R;
import com.altevik.rideu.pojos.City;
import com.altevik.rideu.pojos.Country;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class CityStickyListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private LayoutInflater inflater;
    /**
     * Every key in parse order; the cities of one country sit next to each other, which keeps each
     * country's rows together under one header.
     */
    private List<String> countriesList = new ArrayList<String>();
    /**
     * Keys currently shown; positions passed in by the list view index this list, not the full
     * one.
     */
    private List<String> filterCountriesList = new ArrayList<String>();
    private List<Country> countries;

    public CityStickyListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        InputStream input = inflater.getContext().getResources().openRawResource(R.raw.countries);
        ObjectMapper mapper = new ObjectMapper();
        // If reading or parsing fails, the trace is printed and both key lists stay empty, so
        // getCount returns 0.
        try {
            countries = Arrays.asList(mapper.readValue(input, Country[].class));
            for (Country country : countries) {
                for (City city : country.getCities()) {
                    countriesList.add(city.getCityName() + "#" + country.getCountryCode());
                }
            }
            filterCountriesList.addAll(countriesList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return filterCountriesList.size();
    }

    @Override
    public Object getItem(int position) {
        City result = null;
        Boolean found = false;
        for (Country country : countries) {
            // Matches the country code first, then the city name within that country; returns null
            // when no city matches both parts of the key.
            if (country.getCountryCode().equals(filterCountriesList.get(position).split("#")[1])) {
                for (City city : country.getCities()) {
                    if (city.getCityName().equals(filterCountriesList.get(position).split("#")[0])) {
                        result = city;
                        found = Boolean.TRUE;
                        break;
                    }
                }
                if (Boolean.TRUE.equals(found)) {
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // A row is inflated once and its TextView cached in the tag, so recycled rows skip
            // findViewById.
            convertView = inflater.inflate(R.layout.list_item_layout, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(filterCountriesList.get(position).split("#")[0]);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        String headerText;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.header, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // A locale built from the device language and the row's country code names the country in
        // that language; for example, code "FR" on an English device gives "France".
        Locale loc = new Locale(Locale.getDefault().getLanguage(), filterCountriesList.get(position).split("#")[1]);
        headerText = loc.getDisplayCountry();
        holder.text.setText(headerText);

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows that share a country code get equal ids, so they share one header.
        return filterCountriesList.get(position).split("#")[1].hashCode();
    }

    class HeaderViewHolder {
        TextView text;
    }

    class ViewHolder {
        TextView text;
    }

    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        filterCountriesList.clear();
        // An empty query restores every key.
        if (charText.length() == 0) {
            filterCountriesList.addAll(countriesList);
        } else {
            for (String cityKey : countriesList) {
                // Matching runs on the whole key, so country codes match too: "es" keeps
                // "Madrid#ES" as well as any city whose name contains "es".
                if (cityKey.toLowerCase(Locale.getDefault()).contains(charText)) {
                    filterCountriesList.add(cityKey);
                }
            }
        }
        notifyDataSetChanged();
    }

}
