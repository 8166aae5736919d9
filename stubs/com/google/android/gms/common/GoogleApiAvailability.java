// Stand-in for GoogleApiAvailability (Google Play services, play-services-base). Play services can't be had here, so
// this small class is written from its callers. It reports honestly whether the device has the Play services package,
// with the codes the callers test against (0 when present), and when it is missing offers a plain dialog saying so.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class GoogleApiAvailability {

    private static final int SUCCESS = 0;
    private static final int SERVICE_MISSING = 1;
    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PLAY_SERVICES_PACKAGE, 0);
            return SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return SERVICE_MISSING;
        }
    }

    // Missing services are the user's to put right, by installing them.
    public boolean isUserResolvableError(int errorCode) {
        return errorCode == SERVICE_MISSING;
    }

    // Nothing is started from the dialog, so no result ever comes back under the request code.
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are missing on this device.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
