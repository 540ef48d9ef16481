/*
 * Stand-in for the Google Mobile Ads AdView: a plain area that keeps the request it is asked to
 * load; it fetches and shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdRequest loadedRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        this.loadedRequest = request;
    }

    /**
     * The real AdView has no such getter.
     */
    public AdRequest getLoadedRequest() {
        return loadedRequest;
    }
}
