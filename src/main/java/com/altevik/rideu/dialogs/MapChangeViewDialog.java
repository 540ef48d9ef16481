/*
 * Shows a list of four map view names and reports the tapped choice to the host activity through
 * MapChangeViewDialogListener. onAttach must run first, because it stores the activity and the
 * listener that onCreateDialog and the click handler rely on.
 */
package com.altevik.rideu.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.altevik.rideu.R;

public class MapChangeViewDialog extends DialogFragment {

    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the listener fails here with a ClassCastException that
        // names it.
        try {
            this.activity = activity;
            mapChangeViewDialogListener = (MapChangeViewDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement MapChangeViewDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] views = {activity.getString(R.string.ride_u_map_normal),
                activity.getString(R.string.ride_u_map_satellite), activity.getString(R.string.ride_u_map_terrain), activity.getString(R.string.ride_u_map_hybrid)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(activity.getString(R.string.ride_u_change_map_view))
                .setItems(views, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Shifts the zero-based index up by one: normal (0) is sent as 1 and
                        // hybrid (3) as 4.
                        mapChangeViewDialogListener.onChangeView(which + 1);
                    }
                });
        return builder.create();
    }

    public interface MapChangeViewDialogListener {
        public void onChangeView(int googleMapView);
    }

    private MapChangeViewDialogListener mapChangeViewDialogListener;

}
