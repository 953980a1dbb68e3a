// Stand-in for the ad SDK's ad request: a plain value; no ads are ever fetched.
package com.google.android.gms.ads;

public class AdRequest {
}
