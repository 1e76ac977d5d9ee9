/*
 * Unit conversion and system dimension lookups that read the context's resources.
 */
package cc.sylerel.publicclass.publicutils;

import android.content.Context;

public class Utils {
    public static float dpToPx(Context context, float dp) {
        // Example: 40 dp at density 2.0 gives 80.0. Callers cast the result to int, which drops
        // any fraction.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The system's status_bar_height dimen, or 0 when the system has none.
     */
    public static int getStatusBarHeight(Context context) {
        // Looked up by name in the android package; an id of 0 means not found.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
