package cc.sylerel.framework.util;

import android.content.Context;

/**
 * Finds the SDK's resources by name in the app's package.
 */
public class ResourcesUtil {
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
