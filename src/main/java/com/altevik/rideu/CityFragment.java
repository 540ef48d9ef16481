/*
 * Builds the city picker: a sticky-header list fed by one CityStickyListAdapter and a search box
 * that refilters that same adapter after every edit. Tapping a row writes the city's toCityString
 * form to the activity's private preferences under "selectedCity" and asks MainActivity to show
 * the map. Creating the view also reports "city" as the selected screen and rebuilds the options
 * menu, so no map or station actions are shown.
 */
package com.altevik.rideu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.altevik.rideu.adapters.CityStickyListAdapter;
import com.altevik.rideu.pojos.City;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The bundled cities under country headers, filtered by the search box; picking one stores it as
 * the selected city and shows its stations on the map.
 */
public class CityFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.fragment_city, container, false);

		// Final so both listeners below share this one adapter; getItem reads the filtered rows,
		// so a click at position 0 after typing "PAR" yields Paris.
		final CityStickyListAdapter cityAdapter = new CityStickyListAdapter(getActivity());
		StickyListHeadersListView cityList = (StickyListHeadersListView) result.findViewById(R.id.city_list);
		cityList.setAdapter(cityAdapter);
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				City city = (City) cityAdapter.getItem(position);
				SharedPreferences.Editor editor = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
				editor.putString("selectedCity", city.toCityString());
				// commit, unlike apply, writes before returning, so the value is stored before the
				// map screen is created on the next line.
				editor.commit();
				((MainActivity) getActivity()).displayView(MainActivity.MAP);
			}
		});

		EditText editTextSearch = (EditText) result.findViewById(R.id.search);
		editTextSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable text) {
				cityAdapter.filter(text.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		((MainActivity) getActivity()).setSelectedFragment("city");
		getActivity().invalidateOptionsMenu();
		return result;
	}
}
