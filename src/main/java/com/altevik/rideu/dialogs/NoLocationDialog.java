/*
 * Builds an alert with the no-location message and one positive button that makes the host show
 * the city list; the host must be a MainActivity when the button is clicked, since the listener
 * casts it then.
 */
package com.altevik.rideu.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.altevik.rideu.MainActivity;
import com.altevik.rideu.R;

/**
 * Tells the user that no city was found near them; its one button opens the city list.
 */
public class NoLocationDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.ride_u_no_location)
                .setPositiveButton(R.string.ride_u_choose_city, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ((MainActivity) getActivity()).displayView(MainActivity.CITY);
                    }
                });
        return builder.create();
    }
}
