// Stand-in for the ad SDK's ad listener: callers override the events they need.
package com.google.android.gms.ads;

public class AdListener {

    /** Called when a shown interstitial is closed. */
    public void onAdClosed() {
    }
}
