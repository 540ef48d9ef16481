/*
 * Shows one station received as a serializable "station" extra: its address, free bikes and free
 * slots, plus a map zoomed onto its position with a marker. Three buttons share the station's
 * position as plain text, start navigation to it, and toggle it as a favourite. Favourites live in
 * this activity's private preferences, keyed by the station address with the address as value; a
 * stored key means favourite.
 */
package com.altevik.rideu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.altevik.rideu.pojos.Station;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Locale;

public class StationDetailActivity extends ActionBarActivity {

	private GoogleMap map;
	private Station station;
	private Fragment fragment;
	private FavClickedListener favClickedListener;
	
	@Override
	public void onAttachFragment(Fragment fragment) {
	    this.fragment = fragment;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_station_detail);

		try
		{
			// MapBikeFragment and StationFragment both put the station under this key.
			this.station = (Station)getIntent().getExtras().getSerializable("station");
		}
		catch (Exception ex){
			ex.printStackTrace();
		}

		TextView textAddress = (TextView)findViewById(R.id.textAddress);
		TextView textBikes = (TextView)findViewById(R.id.textBikes);
		TextView textSlots = (TextView)findViewById(R.id.textSlots);
		textAddress.setText(station.getAddress());
		// Each label is followed by a space and the count, e.g. label then "4".
		textBikes.setText(getString(R.string.ride_u_free_bikes) + " " + station.getFreeBikes());
		textSlots.setText(getString(R.string.ride_u_free_slots) + " " + station.getEmptySlots());

		ImageButton buttonShare  = (ImageButton) findViewById(R.id.buttonShare);
		buttonShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				// Builds plain text from the localized prefix, a Google Maps query with latitude
				// and longitude, and a hashtag.
				sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.ride_u_i_am_in) +  " " + "https://maps.google.com/?q=" + station.getLatitude() + "," + station.getLongitude() + " #RideU http://www.bikeshare.example");
				sendIntent.setType("text/plain");
				startActivity(sendIntent);
			}
		});
		
		ImageButton buttonGo  = (ImageButton) findViewById(R.id.buttonGo);
		buttonGo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The coordinates are concatenated into the pattern before formatting, giving
				// google.navigation:q=lat,lon, which ACTION_VIEW then opens.
				String uri = String.format(Locale.ENGLISH, "google.navigation:q="+ station.getLatitude() + "," + station.getLongitude(), station.getLatitude(), station.getLongitude());
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
				startActivity(intent);
			}
		});

		final ImageButton buttonFav  = (ImageButton) findViewById(R.id.buttonFav);

		// The initial icon reflects whether the address key is already stored.
		String fav = getPreferences(MODE_PRIVATE).getString(station.getAddress(), "");
		if("".equals(fav)) {
			buttonFav.setImageResource(R.drawable.rideu_fav);
		}
		else {
			buttonFav.setImageResource(R.drawable.rideu_fav_tick);
		}
		
		buttonFav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-reads preferences on every click, so the toggle follows stored state rather
				// than the current icon.
				String fav = getPreferences(MODE_PRIVATE).getString(station.getAddress(), "");
				
				SharedPreferences sharedPref = getPreferences(MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPref.edit();
				
				if("".equals(fav)) {
					buttonFav.setImageResource(R.drawable.rideu_fav_tick);
					buttonFav.setBackgroundColor(Color.TRANSPARENT);
					// Stores the address as both key and value; removing the key un-favourites it.
					editor.putString(station.getAddress(), station.getAddress());
					// commit writes synchronously before the click handler returns.
					editor.commit();
				}
				else {
					buttonFav.setImageResource(R.drawable.rideu_fav);
					editor.remove(station.getAddress());
					editor.commit();
				}
			}
		});
		
		
		
		// Takes the map synchronously from the layout fragment and zooms to 18, closer than the
		// city map's 14.
		map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map)).getMap();
		map.setMyLocationEnabled(true);
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(station.getLatitude(),station.getLongitude()), 18));
		MarkerOptions marker = new MarkerOptions().position(new LatLng(station.getLatitude(),station.getLongitude()));
		
		map.addMarker(marker);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_station_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// No items are handled here; every selection goes to the default behaviour.
		return super.onOptionsItemSelected(item);
	}
	
	public interface FavClickedListener {
        public void onFavClickedListener();
    }
}
