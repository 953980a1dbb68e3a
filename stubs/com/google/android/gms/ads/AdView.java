// Stand-in for the ad SDK's banner view: an empty view that records the last request.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdRequest request;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Records the request; no ad content is fetched or drawn. */
    public void loadAd(AdRequest request) {
        this.request = request;
    }
}
