/*
 * Rounds to the nearest pixel by adding 0.5 before the int cast; for example, 3 dp at density 1.5
 * gives 4.5, which becomes 5.
 */
package com.syvevel.passenger.common.util;

import android.content.Context;

/**
 * Converts dp to pixels at the screen's density.
 */
public class DensityUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
