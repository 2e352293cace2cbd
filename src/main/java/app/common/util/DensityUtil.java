/*
 * Converts dp to pixels; adding 0.5 makes the cast round, e.g. 3 dp at density 1.5 gives 5.
 */
package app.common.util;

import android.content.Context;

public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
