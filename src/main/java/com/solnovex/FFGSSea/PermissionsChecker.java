/*
 * Checks one runtime permission against the application context.
 */
package com.solnovex.FFGSSea;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Tells whether a permission is still missing.
 */
public class PermissionsChecker {
    private final Context mContext;

    public PermissionsChecker(Context context) {
        // Keeping the application context means the checker holds no reference to an activity.
        mContext = context.getApplicationContext();
    }

    public boolean lacksPermission(String permission) {
        // True for any result other than granted, so a denied permission counts as lacking.
        return ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED;
    }
}
