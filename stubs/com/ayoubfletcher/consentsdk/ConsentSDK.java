// Stand-in for the consent SDK: nothing is sent anywhere. The user's location is unknown, which
// counts as inside the EEA; checkConsent shows a plain dialog naming the privacy policy and answers
// the callback when the user accepts it.
package com.ayoubfletcher.consentsdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {

    private final Context context;
    private final String logTag, privacyUrl, publisherId;

    private ConsentSDK(Builder builder) {
        context = builder.context;
        logTag = builder.logTag;
        privacyUrl = builder.privacyUrl;
        publisherId = builder.publisherId;
    }

    /** No location lookup is made; an unknown location is treated as inside the EEA. */
    public static boolean isUserLocationWithinEea(Context context) {
        return true;
    }

    /** A request for ads; no network use, so it carries nothing. */
    public static AdRequest getAdRequest(Context context) {
        return new AdRequest();
    }

    /** Shows the consent dialog and stores it in Builder.dialog; OK answers the callback. */
    public void checkConsent(final ConsentCallback callback) {
        Log.d(logTag, "Consent asked for publisher " + publisherId);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Your privacy")
                .setMessage("This app shows ads. Read how your data is used in our privacy policy: "
                        + privacyUrl)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface shown, int which) {
                        callback.onResult(true);
                    }
                })
                .create();
        Builder.dialog = dialog;
        dialog.show();
    }

    public abstract static class ConsentCallback {
        public abstract void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    public static class Builder {

        /** The dialog last shown by checkConsent. */
        public static AlertDialog dialog;

        private final Context context;
        private String logTag = "ConsentSDK", privacyUrl = "", publisherId = "";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addCustomLogTag(String tag) {
            logTag = tag;
            return this;
        }

        public Builder addPrivacyPolicy(String url) {
            privacyUrl = url;
            return this;
        }

        public Builder addPublisherId(String id) {
            publisherId = id;
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK(this);
        }
    }
}
