/*
 * Shows bike-share stations on a Google map for the city stored under "selectedCity" in the
 * activity's private preferences. When the child map is ready, it builds a City from that string,
 * centres the camera on it and starts one of three extractors, chosen by the city's parser name.
 * All three completion callbacks forward to doOnTaskCompleted, which places one coloured marker
 * per station and closes the progress dialog. The stations list and markers map filled there are
 * then used by onInfoWindowClick to open StationDetailActivity and by changeMapStation to recolour
 * markers when the bikes/slots mode flips.
 */
package com.altevik.rideu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own marker-click and info-window-click listener and as the result receiver passed to
 * every extractor.
 */
public class MapBikeFragment extends SupportMapFragment implements
		OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, CityBikExtractor.OnTaskCompleted, 
		MadridExtractor.OnTaskCompletedMadrid, ValenciaExtractor.OnTaskCompletedValencia {

	/**
	 * Assigned only inside the child map's ready callback; changeMapView and doOnTaskCompleted
	 * both call through it.
	 */
	private GoogleMap mapa;
	private LatLng cityLocation;

	/**
	 * Created only when LocationHelper.getCurrentLocation returns true, and cancelled once
	 * stations arrive.
	 */
	private ProgressDialog progress;

	private LocationManager locationManager;
	private String provider;

	private View view;
	
	/**
	 * Last list delivered by an extractor; onInfoWindowClick searches it by address.
	 */
	private List<Station> stations;
	/**
	 * Keyed by station so changeMapStation can reach each marker; replaced with a fresh map on
	 * every load.
	 */
	private Map<Station, Marker> markers = new HashMap<Station, Marker>();
	/**
	 * True means marker colours follow free bikes; false means they follow empty slots.
	 */
	private Boolean isByciclet = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 super.onCreateView(inflater, container, savedInstanceState);
		 this.view = inflater.inflate(R.layout.fragment_map, container, false);
		 // Captured so the anonymous map callback can pass the fragment, not itself, to the
		 // extractors.
		 final MapBikeFragment fragment = this;

		((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
			@Override
		    public void onMapReady(GoogleMap map) {
					mapa = map;
					// Stays empty if reading preferences throws, and the block below then loads
					// nothing.
					String cityString = "";
					
					try {
						cityString = getActivity().getPreferences(Context.MODE_PRIVATE).getString("selectedCity", "");
					} catch(Exception e) {
						
					}
					// Proceeds only when some city string is stored.
					if(Boolean.FALSE.equals("".equals(cityString))) {
						try {
							// Any exception from here on, including parsing the city, is printed
							// and skips the remaining steps, ad loading included.
							City city = new City(cityString);
							cityLocation = new LatLng(city.getLatitude(),city.getLongitude());
							
							map.setMyLocationEnabled(true);
							// Zoom level 14 frames the city around the stored coordinates.
							map.moveCamera(CameraUpdateFactory.newLatLngZoom(cityLocation, 14));
							// Parser names are matched exactly; an unrecognised one leaves the map
							// centred with no extractor started and no markers.
							if("cityBik".equals(city.getParser())) {
								CityBikExtractor cityBik = new CityBikExtractor(city.getUrl(), fragment);
								cityBik.execute();
							}
							else if("madrid".equals(city.getParser())) {
								MadridExtractor madrid = new MadridExtractor(city.getUrl(), fragment);
								madrid.execute();	
							}
							else if("valencia".equals(city.getParser())) {
								ValenciaExtractor valencia = new ValenciaExtractor(city.getUrl(), fragment);
								valencia.execute();	
							}
							
							if(Constants.adEnabled) {
								AdView mAdView = (AdView) view.findViewById(R.id.adView);
								AdRequest adRequest = new AdRequest.Builder().build();
								mAdView.loadAd(adRequest);
							}
						}
						catch (Exception ex){
							ex.printStackTrace();
						}
					}
		    }
		});
		  
		fixMenu();
		
		// The dialog exists only if location lookup succeeds; otherwise progress stays unset.
		if(LocationHelper.getCurrentLocation(getActivity())) {
			progress = ProgressDialogFactory.getPD(getActivity());
		}
		
		((MainActivity) getActivity()).setSelectedFragment("map");
		// Rebuilds the options menu after the activity is told "map" is the selected fragment.
		getActivity().invalidateOptionsMenu();
	
		return this.view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Hides the soft keyboard using this fragment's window token once the activity is created.
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}

	@Override
	public void onMapReady(GoogleMap map) {
	}
	
	/**
	 * Returning false keeps the map's default handling, so the info window opens and can lead to
	 * onInfoWindowClick.
	 */
	public boolean onMarkerClick(Marker marker) {
			return false;
	}


	public void onInfoWindowClick(Marker marker) {
		Intent launchNewIntent = new Intent(getActivity(), StationDetailActivity.class);
		Bundle bundle = new Bundle();

		Station currentStation = null;
		// Markers were titled with getAddress in doOnTaskCompleted, so the title finds the
		// station; the first match wins, and with no match null is still put into the bundle.
		for (Station station : stations) {
			if(station.getAddress().equals(marker.getTitle())) {
				currentStation = station;
				break;
			}
		}

		try {
			// Uses the same "station" key that StationDetailActivity reads.
			bundle.putSerializable("station", currentStation);
			launchNewIntent.putExtras(bundle);
			startActivity(launchNewIntent);
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	// Below API level 16 the map's surfaces are made transparent.
	private void fixMenu() {

		// JELLY_BEAN is API 16, so only older devices take this path.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
		    setMapTransparent((ViewGroup) view);
		}
		
	}
	
	// Recursively clears the background of every SurfaceView in the group.
	private void setMapTransparent(ViewGroup group) {
	    int childCount = group.getChildCount();
	    // Depth-first: nested groups are searched before later siblings.
	    for (int i = 0; i < childCount; i++) {
	        View child = group.getChildAt(i);
	        if (child instanceof ViewGroup) {
	            setMapTransparent((ViewGroup) child);
	        } else if (child instanceof SurfaceView) {
	            child.setBackgroundColor(Color.TRANSPARENT);
	        }
	    }
	}
	
	public void changeMapView(int typeView) {
		mapa.setMapType(typeView);
	}
	
	public void changeMapStation() {
		// Flips the mode first so getBitmapDescriptor uses the new value for every existing
		// marker.
		isByciclet = !isByciclet;
		
		if(markers != null && markers.keySet() != null) {
			for (Station station : markers.keySet()) {
				markers.get(station).setIcon(getBitmapDescriptor(station));
			}
		}	
	}

	private BitmapDescriptor getBitmapDescriptor(Station station) {
		// Green is the default; in bike mode 0 free bikes gives red, 3 gives orange, 5 or more
		// stays green, and slot mode applies the same thresholds to empty slots.
		BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
		if(isByciclet) {
			if(station.getFreeBikes() == 0) {
				icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
			}
			else if(station.getFreeBikes() < 5) {
				icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE);
			}
		}
		else {
			if(station.getEmptySlots()== 0) {
				icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
			}
			else if(station.getEmptySlots()< 5) {
				icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE);
			}
		}
		return icon;
	}

	public Boolean getIsByciclet() {
		return this.isByciclet;
	}

	@Override
	public void onTaskCompleted(List<Station> stations) {
		// All three extractor callbacks converge on the same loader.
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

	public void doOnTaskCompleted(List<Station> stationsToLoad) {
		try {
			this.stations = stationsToLoad;
			// New map so changeMapStation only recolours markers from this load.
			markers = new HashMap<Station, Marker>();

			for (Station station : stations) {
				// The snippet reads bikes label, count, " - ", slots label, count; e.g. 3 bikes
				// and 7 slots give "<bikes>3 - <slots>7".
				MarkerOptions markerOption = new MarkerOptions()
				.title(station.getAddress())
				.snippet(getString(R.string.ride_u_bikes) + station.getFreeBikes() + " - " + getString(R.string.ride_u_slots) + station.getEmptySlots())
				.position(new LatLng(station.getLatitude(), station.getLongitude()))
				.icon(getBitmapDescriptor(station));
				markers.put(station, mapa.addMarker(markerOption));
				// Listeners are registered inside the loop, so an empty station list registers
				// neither.
				mapa.setOnMarkerClickListener(this);
				mapa.setOnInfoWindowClickListener(this);
			}

			// Closes the dialog opened in onCreateView.
			progress.cancel();
		}
		catch (Exception ex){
			// A failure mid-loop leaves the markers already added on the map.
			ex.printStackTrace();
		}
	}
}
