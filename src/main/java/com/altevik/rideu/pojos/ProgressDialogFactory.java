package com.altevik.rideu.pojos;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Keeps at most one visible loading dialog per kind by cancelling the previous one before showing
 * a new one.
 */
public class ProgressDialogFactory {
    static ProgressDialog instance = null;
    static ProgressDialog instance_station = null;

    /**
     * Returns the previous dialog, or null, if showing fails, for example when the context can no
     * longer host a window.
     */
    public static ProgressDialog getPD(Context context) {
        try {
            if (instance != null) {
                instance.cancel();
                instance = ProgressDialog.show(context, null, "Loading ...");
            } else {
                instance = ProgressDialog.show(context, null, "Loading ...");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return instance;
    }

    /**
     * Same as getPD but tracked separately so station loading does not cancel the general dialog.
     */
    public static ProgressDialog getPDStation(Context context) {
        try {
            if (instance_station != null) {
                instance_station.cancel();
                instance_station = ProgressDialog.show(context, null, "Loading ...");
            } else {
                instance_station = ProgressDialog.show(context, null, "Loading ...");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return instance_station;
    }
}
