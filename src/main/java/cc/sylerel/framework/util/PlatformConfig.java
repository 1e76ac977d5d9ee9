/*
 * Holds the application's manifest meta-data in a shared Bundle. load replaces the Bundle, and
 * getData reads it as text. Until load succeeds, getData returns each caller's default.
 */
package cc.sylerel.framework.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The SDK's settings: the app's manifest &lt;meta-data&gt;, loaded by the float ball plug-in's start.
 */
public class PlatformConfig {
    private static PlatformConfig sInstance;
    private Bundle mData = new Bundle();

    public static synchronized PlatformConfig getInstance() {
        if (sInstance == null) {
            sInstance = new PlatformConfig();
        }
        return sInstance;
    }

    public void load(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Without meta-data an empty Bundle is stored, so getData keeps working and returns
            // defaults.
            mData = metaData != null ? metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the earlier Bundle is kept unchanged.
            AKLogUtil.d("PlatformConfig: " + e);
        }
    }

    public String getData(String key, String def) {
        Object value = mData.get(key);
        // Values that are not strings come back as text; an integer 5 in the manifest returns "5".
        return value != null ? String.valueOf(value) : def;
    }
}
