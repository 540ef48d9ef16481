package com.altevik.rideu.pojos;

import android.app.ProgressDialog;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Keeps at most one visible loading dialog per kind by cancelling the previous one before showing
 * a new one. The dialogs are held weakly so that a destroyed activity is not kept in memory.
 */
public class ProgressDialogFactory {
    static WeakReference<ProgressDialog> instance = new WeakReference<>(null);
    static WeakReference<ProgressDialog> instance_station = new WeakReference<>(null);

    /**
     * Returns the previous dialog, or null, if showing fails, for example when the context can no
     * longer host a window.
     */
    public static ProgressDialog getPD(Context context) {
        try {
            ProgressDialog previous = instance.get();
            if (previous != null) {
                previous.cancel();
                instance = new WeakReference<>(ProgressDialog.show(context, null, "Loading ..."));
            } else {
                instance = new WeakReference<>(ProgressDialog.show(context, null, "Loading ..."));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return instance.get();
    }

    /**
     * Same as getPD but tracked separately so station loading does not cancel the general dialog.
     */
    public static ProgressDialog getPDStation(Context context) {
        try {
            ProgressDialog previous = instance_station.get();
            if (previous != null) {
                previous.cancel();
                instance_station = new WeakReference<>(ProgressDialog.show(context, null, "Loading ..."));
            } else {
                instance_station = new WeakReference<>(ProgressDialog.show(context, null, "Loading ..."));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return instance_station.get();
    }
}
