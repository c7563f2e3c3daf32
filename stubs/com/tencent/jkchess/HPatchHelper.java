package com.tencent.jkchess;

import android.content.res.AssetManager;
import android.util.Log;

/**
 * Stand-in for the patch plug-in's helper: it keeps the asset manager that the app hands it.
 */
public class HPatchHelper {
    private static AssetManager sAssetManager;

    public static void SetAssetManager(AssetManager assetManager) {
        sAssetManager = assetManager;
        Log.i("HPatchHelper", "SetAssetManager " + (sAssetManager != null));
    }
}
