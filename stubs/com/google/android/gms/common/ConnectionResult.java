// Stand-in for Google Play services' ConnectionResult (see GoogleApiClient): a failed connection and
// the screen that resolves it, if there is one.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {
    private final Intent resolution;

    public ConnectionResult(Intent resolution) {
        this.resolution = resolution;
    }

    public boolean hasResolution() {
        return null != resolution;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(resolution, requestCode);
    }
}
