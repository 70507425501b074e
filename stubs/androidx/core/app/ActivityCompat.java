// Stand-in for androidx.core's ActivityCompat (androidx.core is not served by Maven Central):
// only the members the SDK calls, passed to the platform Activity API (API 23 and later).
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
