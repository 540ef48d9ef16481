/*
 * Lists bike stations by address, sorted alphabetically, with a colored availability badge on each
 * row. The address strings drive the whole adapter: getItem and getView find the Station whose
 * address equals the shown string. filter narrows the shown addresses by substring, and change
 * switches the badge between bikes and docks. changeFav and refresFav switch between all stations
 * and those saved in shared preferences. Each of these rebuilds or redraws the list and calls
 * notifyDataSetChanged.
 */
package com.altevik.rideu.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altevik.rideu.R;
import com.altevik.rideu.StationFragment;
import com.altevik.rideu.helpers.Constants;
import com.altevik.rideu.pojos.Station;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class StationListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Sorted copy of every station address; it is the source for filter and both favourite views.
     */
    private List<String> stationsList = new ArrayList<String>();
    private List<String> filterStationsList = new ArrayList<String>();
    private List<Station> stations = new ArrayList<Station>();
    /**
     * TRUE makes the badge count free bikes, FALSE makes it count empty docks; change flips it.
     */
    private Boolean isByciclet = Boolean.TRUE;
    private Boolean isFav = Boolean.FALSE;
    private Context context;
    private StationFragment stationFragment;
    private FragmentActivity activity;

    public StationListAdapter(Context context, StationFragment stationFragment, List<Station> stations, FragmentActivity activity) {
        this.activity = activity;
        this.stations = stations;
        this.context = context;
        this.stationFragment = stationFragment;
        inflater = LayoutInflater.from(context);
        for (Station station : stations) {
            stationsList.add(station.getAddress());
        }
        Collections.sort(stationsList);
        filterStationsList.addAll(stationsList);
    }

    public void change() {
        isByciclet = !isByciclet;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filterStationsList.size();
    }

    @Override
    public Object getItem(int position) {
        Station result = null;
        // Returns the first station with the shown address, so stations sharing an address all
        // resolve to the first one; returns null if none matches.
        for (Station currentStation : stations) {
            if (currentStation.getAddress().equals(filterStationsList.get(position))) {
                result = currentStation;
                break;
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_layout_stations, parent, false);
        }
        TextView address = (TextView) convertView.findViewById(R.id.address);
        TextView freeSlots = (TextView) convertView.findViewById(R.id.freeSlots);
        address.setText(filterStationsList.get(position));
        for (Station currentStation : stations) {
            if (currentStation.getAddress().equals(filterStationsList.get(position))) {
                if (isByciclet) {
                    // The badge reads available/total, where total is free bikes plus empty slots:
                    // 3 bikes and 7 empty slots show "3/10" on the rgb(255,187,51) color, because
                    // 3 is above 0 but below 5; 5 or more turns it green and 0 turns it red.
                    freeSlots.setText(currentStation.getFreeBikes() + "/" + (currentStation.getFreeBikes() + currentStation.getEmptySlots()));
                    if (currentStation.getFreeBikes() == 0) {
                        freeSlots.setBackgroundColor(Color.RED);
                    } else if (currentStation.getFreeBikes() < 5) {
                        freeSlots.setBackgroundColor(Color.rgb(255, 187, 51));
                    } else {
                        freeSlots.setBackgroundColor(Color.GREEN);
                    }
                } else {
                    // The same thresholds apply to empty slots, so the station above shows "7/10"
                    // in green.
                    freeSlots.setText(currentStation.getEmptySlots() + "/" + (currentStation.getFreeBikes() + currentStation.getEmptySlots()));
                    if (currentStation.getEmptySlots() == 0) {
                        freeSlots.setBackgroundColor(Color.RED);
                    } else if (currentStation.getEmptySlots() < 5) {
                        freeSlots.setBackgroundColor(Color.rgb(255, 187, 51));
                    } else {
                        freeSlots.setBackgroundColor(Color.GREEN);
                    }
                }
                break;
            }
        }
        return convertView;
    }

    /**
     * Matches a case-insensitive substring against the full sorted list; an empty query restores
     * every address.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        filterStationsList.clear();
        if (charText.length() == 0) {
            filterStationsList.addAll(stationsList);
        } else {
            for (String station : stationsList) {
                if (station.toLowerCase(Locale.getDefault()).contains(charText)) {
                    filterStationsList.add(station);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void changeFav() {
        isFav = !isFav;
        if (isFav) {
            filterStationsList = new ArrayList<String>();
            // The preferences file name depends on Constants.adEnabled; a station is kept when the
            // string stored under its address contains that address.
            SharedPreferences preferences = !Constants.adEnabled ? context.getSharedPreferences("StationDetailActivity", Context.MODE_PRIVATE) : context.getSharedPreferences("com.altevik.rideu.StationDetailActivity", Context.MODE_PRIVATE);
            for (String station : stationsList) {
                if (preferences.getString(station, "").contains(station)) {
                    filterStationsList.add(station);
                }
            }
        } else {
            filterStationsList = new ArrayList<String>();
            filterStationsList.addAll(stationsList);
        }
        notifyDataSetChanged();
    }

    /**
     * Reapplies the current favourite mode without toggling it, so the list picks up preference
     * changes made since the last call.
     */
    public void refresFav() {
        if (isFav) {
            filterStationsList = new ArrayList<String>();
            SharedPreferences preferences = !Constants.adEnabled ? context.getSharedPreferences("StationDetailActivity", Context.MODE_PRIVATE) : context.getSharedPreferences("com.altevik.rideu.StationDetailActivity", Context.MODE_PRIVATE);
            for (String station : stationsList) {
                if (preferences.getString(station, "").contains(station)) {
                    filterStationsList.add(station);
                }
            }
        } else {
            filterStationsList = new ArrayList<String>();
            filterStationsList.addAll(stationsList);
        }
        notifyDataSetChanged();
    }

}
