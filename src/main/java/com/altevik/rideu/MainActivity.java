/*
 * Hosts the app's screens: a navigation drawer whose rows match the MAP, CITY and STATION
 * positions, and a content frame that displayView fills with a new fragment for each. Fragments
 * report themselves through setSelectedFragment and then invalidate the options menu;
 * onCreateOptionsMenu reads that string and casts the frame's fragment to set the change-view,
 * bikes/slots and favourites items. Menu taps go to the fragment in the frame, and the map-view
 * dialog calls back through onChangeView.
 */
package com.altevik.rideu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.altevik.rideu.adapters.NavigationDrawerAdapter;
import com.altevik.rideu.dialogs.MapChangeViewDialog;

/**
 * The start: a navigation drawer over a content frame that shows the map, the city list or the
 * station list. The action bar menu follows the screen that last called setSelectedFragment.
 */
public class MainActivity extends ActionBarActivity implements MapChangeViewDialog.MapChangeViewDialogListener {

	// Drawer positions; position 0 is the logo header.
	public static final int MAP = 1;
	public static final int CITY = 2;
	public static final int STATION = 3;

	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private ActionBarDrawerToggle drawerToggle;
	/**
	 * Empty until a fragment reports "map", "station" or "city"; for any value but the first two,
	 * onCreateOptionsMenu changes no item.
	 */
	private String selectedFragment = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);
		drawerList.setAdapter(new NavigationDrawerAdapter(this, getResources().getStringArray(R.array.navigation_drawer_items)));
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				displayView(position);
			}
		});

		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.ride_u_drawer_open, R.string.ride_u_drawer_close);
		drawerLayout.setDrawerListener(drawerToggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Only on a first start: after a restore the fragment manager brings back the shown
		// fragment, and replacing it here would discard it.
		if (savedInstanceState == null) {
			displayView(MAP);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	/**
	 * Shows the screen of a drawer position in the content frame; the header row shows none.
	 */
	public void displayView(int position) {
		// A position with no screen, such as the header at 0, leaves fragment null: nothing is
		// replaced or checked, but the drawer still closes.
		Fragment fragment = null;
		if (position == MAP) {
			fragment = new MapBikeFragment();
		} else if (position == CITY) {
			fragment = new CityFragment();
		} else if (position == STATION) {
			fragment = new StationFragment();
		}
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
			// Keeps the highlighted drawer row in step with the screen, also when a fragment or
			// dialog calls displayView.
			drawerList.setItemChecked(position, true);
		}
		drawerLayout.closeDrawer(drawerList);
	}

	public void setSelectedFragment(String selectedFragment) {
		this.selectedFragment = selectedFragment;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		// Cast below according to selectedFragment, so the fragment that reported "map" or
		// "station" must be the one in the frame; titles follow its current toggles.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		MenuItem bikesSlots = menu.findItem(R.id.action_bikes_slots);
		if ("map".equals(selectedFragment)) {
			menu.findItem(R.id.action_change_view).setVisible(true);
			bikesSlots.setVisible(true).setTitle(((MapBikeFragment) fragment).getIsByciclet() ? R.string.ride_u_show_bikes : R.string.ride_u_show_slots);
		} else if ("station".equals(selectedFragment)) {
			StationFragment stationFragment = (StationFragment) fragment;
			bikesSlots.setVisible(true).setTitle(stationFragment.getIsByciclet() ? R.string.ride_u_show_bikes : R.string.ride_u_show_slots);
			menu.findItem(R.id.action_fav).setVisible(true).setTitle(stationFragment.getIsFav() ? R.string.ride_u_all_stations : R.string.ride_u_favourites);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		switch (item.getItemId()) {
			case R.id.action_change_view:
				new MapChangeViewDialog().show(getFragmentManager(), "Change view");
				return true;
			case R.id.action_bikes_slots:
				// Only the map and the station list show this item, so anything but a
				// MapBikeFragment is cast to StationFragment.
				if (fragment instanceof MapBikeFragment) {
					((MapBikeFragment) fragment).changeMapStation();
				} else {
					((StationFragment) fragment).changeMapStation();
				}
				// Rebuilds the menu so the title switches between the bikes and slots strings
				// after the toggle.
				invalidateOptionsMenu();
				return true;
			case R.id.action_fav:
				((StationFragment) fragment).changeFav();
				invalidateOptionsMenu();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onChangeView(int googleMapView) {
		((MapBikeFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame)).changeMapView(googleMapView);
	}
}
