package permissions;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Renamed library class: hands on to androidx's ContextCompat.checkSelfPermission.
 */
public final class PermissionCheck {
    public static int checkSelfPermission(final Context context, final String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
