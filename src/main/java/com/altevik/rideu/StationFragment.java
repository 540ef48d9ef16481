/*
 * Lists the stations of the city stored under "selectedCity", after starting the extractor
 * matching the city's parser. Results arrive through three callbacks that all call
 * doOnTaskCompleted. That method binds a StationListAdapter, opens StationDetailActivity when a
 * row is clicked, and wires a search box that filters the adapter. The bikes/slots and favourites
 * toggles flip local flags and forward to the adapter. onResume refreshes favourites while
 * favourite mode is on, so changes made in the detail screen appear on return.
 */
package com.altevik.rideu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;

import com.altevik.rideu.adapters.StationListAdapter;
import com.altevik.rideu.extractors.CityBikExtractor;
import com.altevik.rideu.extractors.MadridExtractor;
import com.altevik.rideu.extractors.ValenciaExtractor;
import com.altevik.rideu.helpers.Constants;
import com.altevik.rideu.helpers.LocationHelper;
import com.altevik.rideu.pojos.City;
import com.altevik.rideu.pojos.ProgressDialogFactory;
import com.altevik.rideu.pojos.Station;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;
import java.util.Locale;

/**
 * Serves as the result receiver for all three extractors; its own onItemClick is empty, as rows
 * get a separate listener.
 */
public class StationFragment extends Fragment implements AdapterView.OnItemClickListener, CityBikExtractor.OnTaskCompleted,
		MadridExtractor.OnTaskCompletedMadrid, ValenciaExtractor.OnTaskCompletedValencia{

	private AbsListView stationList;

	private ProgressDialog progress;

	private LocationManager locationManager;
	private String provider;
	private View result;

	private City city;
	
	/**
	 * Flipped by changeMapStation and changeFav and exposed through their getters.
	 */
	private Boolean isByciclet = true;
	private Boolean isFav = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Marks "station" as the selected fragment and rebuilds the menu already at creation.
		super.onCreate(savedInstanceState);
		((MainActivity) getActivity()).setSelectedFragment("station");
		getActivity().invalidateOptionsMenu();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		this.result = inflater.inflate(R.layout.fragment_station, container, false);

		stationList = (AbsListView) result.findViewById(android.R.id.list);
		// Without a successful location lookup, no extractor runs and no dialog is created.
		if(LocationHelper.getCurrentLocation(getActivity())) {
			// Unlike the map fragment, the City is built even when the stored string is the
			// default.
			city = new City(getActivity().getPreferences(Context.MODE_PRIVATE).getString("selectedCity", ""));

			// progress is assigned in each branch before execute, so doOnTaskCompleted has a
			// dialog to cancel.
			if ("cityBik".equals(city.getParser())) {
				CityBikExtractor cityBik = new CityBikExtractor(city.getUrl(), this);
				progress = ProgressDialogFactory.getPDStation(getActivity());
				cityBik.execute();
			} else if ("madrid".equals(city.getParser())) {
				MadridExtractor madrid = new MadridExtractor(city.getUrl(), this);
				progress = ProgressDialogFactory.getPDStation(getActivity());
				madrid.execute();
			} else if ("valencia".equals(city.getParser())) {
				ValenciaExtractor valencia = new ValenciaExtractor(city.getUrl(), this);
				progress = ProgressDialogFactory.getPDStation(getActivity());
				valencia.execute();
			}
		}
		
		if(Constants.adEnabled) {
			AdView mAdView = (AdView) result.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
		
		return result;
	}
	
	@Override
	public void onResume() {
		// Refreshes favourites before the superclass resumes.
		refreshFav();
		super.onResume();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onTaskCompleted(List<Station> stations) {
		doOnTaskCompleted(stations);
	}

	@Override
	public void onTaskCompletedMadrid(List<Station> stations) {
		doOnTaskCompleted(stations);
	}

	@Override
	public void onTaskCompletedValencia(List<Station> stations) {
		doOnTaskCompleted(stations);
	}

	public void doOnTaskCompleted(List<Station> stations) {
		// A new adapter is built for each load and replaces any earlier one.
		final StationListAdapter stationListAdapter = new StationListAdapter(result.getContext(), this, stations, getActivity());
		stationList.setAdapter(stationListAdapter);
		stationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked row's station goes under "station", the key StationDetailActivity
				// reads.
				Station selectedStation = (Station)stationListAdapter.getItem(position);

				Intent launchNewIntent = new Intent(getActivity(), StationDetailActivity.class);
				Bundle bundle = new Bundle();

				bundle.putSerializable("station", selectedStation);
				launchNewIntent.putExtras(bundle);
				getActivity().startActivity(launchNewIntent);
			}
		});


		final EditText editTextSearch =  (EditText) result.findViewById(R.id.search);
		final ImageButton closeImageButton = (ImageButton) result.findViewById(R.id.cleanButton);
		editTextSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				// Lower-cases with the default locale and refilters the adapter after every edit.
				String text = editTextSearch.getText().toString().toLowerCase(Locale.getDefault());
				stationListAdapter.filter(text);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// Shows the clear button on the first non-empty text and hides it again once the
				// text is empty.
				if(!"".equals(editTextSearch.getText().toString())
					&& View.GONE == closeImageButton.getVisibility()) {
					closeImageButton.setVisibility(View.VISIBLE);
				}
				
				if(Boolean.TRUE.equals("".equals(editTextSearch.getText().toString()))) {
					closeImageButton.setVisibility(View.GONE);
				}
				Drawable imgSearch = getActivity().getResources().getDrawable( android.R.drawable.ic_menu_search );

				Drawable imgClose = getActivity().getResources().getDrawable( android.R.drawable.ic_menu_close_clear_cancel );
				imgClose.setBounds(0, 0, imgClose.getIntrinsicWidth(), imgClose.getIntrinsicHeight());
				// Reapplies the search icon as the left drawable on every text change.
				editTextSearch.setCompoundDrawablesWithIntrinsicBounds(imgSearch, null, null, null);

			}

			});


		closeImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires the watcher, which refilters with an empty string.
				editTextSearch.setText("");
				closeImageButton.setVisibility(View.GONE);
			}
		});

		// Closes the dialog opened in onCreateView.
		progress.cancel();
	}
	
	public void changeMapStation() {
		isByciclet = !isByciclet;
		
		// stationList is set in onCreateView, so nothing is forwarded before the view exists.
		if(stationList != null) {
			((StationListAdapter) stationList.getAdapter()).change();
		}
	}

	public void changeFav() {
		isFav = !isFav;
		
		// Same guard as changeMapStation, forwarding to the adapter's changeFav.
		if(stationList != null) {
			((StationListAdapter) stationList.getAdapter()).changeFav();
		}
	}

	public Boolean getIsByciclet() {
		return this.isByciclet;
	}

	public Boolean getIsFav() {
		return this.isFav;
	}

	public void refreshFav() {
		// Only acts in favourite mode and after the view is created.
		if(isFav && stationList != null) {
			((StationListAdapter) stationList.getAdapter()).refresFav();
		}
	}
}
