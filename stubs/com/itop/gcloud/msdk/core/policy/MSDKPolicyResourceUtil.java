package com.itop.gcloud.msdk.core.policy;

import android.content.Context;

/**
 * Stand-in for the MSDK resource lookups: resource ids by name in the app's package.
 */
public class MSDKPolicyResourceUtil {
    public static int getArrayId(Context context, String name) {
        return context.getResources().getIdentifier(name, "array", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
