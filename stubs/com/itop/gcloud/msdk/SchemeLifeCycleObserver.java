package com.itop.gcloud.msdk;

import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for the MSDK scheme observer: only its query parser, which the app calls.
 */
public class SchemeLifeCycleObserver {
    /** Parses "a=1&b=x%20y" into a Bundle of decoded strings; null or empty gives an empty Bundle. */
    public static Bundle parseUrl2Bundle(String query) {
        Bundle bundle = new Bundle();
        if (query == null || query.isEmpty()) {
            return bundle;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            bundle.putString(Uri.decode(key), Uri.decode(value.replace('+', ' ')));
        }
        return bundle;
    }
}
