package activities;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Renamed library class: hands on to androidx's ActivityCompat.requestPermissions.
 */
public final class PermissionRequester {
    public static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
