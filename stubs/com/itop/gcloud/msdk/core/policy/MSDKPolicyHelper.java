/*
 * Answers the consent screen's lookups from the app's own package manager, files folder and
 * assets. A NameNotFoundException or IOException is logged under MSDKPolicyHelper and yields an
 * empty Bundle, false or an empty array instead.
 */
package com.itop.gcloud.msdk.core.policy;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the MSDK policy helpers that the consent screen calls, working on the app's own
 * package, files and assets.
 */
public class MSDKPolicyHelper {
    private static final String TAG = "MSDKPolicyHelper";

    /** The activity's manifest meta-data; an empty Bundle when it has none. */
    public static Bundle getMetaDataInActivity(Activity activity) {
        try {
            ActivityInfo info = activity.getPackageManager()
                    .getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getMetaDataInActivity " + e);
        }
        return new Bundle();
    }

    public static boolean hasPermissionInManifest(Context context, String permission) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String requested : info.requestedPermissions) {
                    if (requested.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "hasPermissionInManifest " + e);
        }
        return false;
    }

    public static boolean isFileExist(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName).exists();
    }

    /** The asset's bytes; empty when it cannot be read. */
    public static byte[] readFileFromAssets(Context context, String fileName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = context.getAssets().open(fileName)) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            Log.e(TAG, "readFileFromAssets " + fileName + " " + e);
        }
        return out.toByteArray();
    }
}
