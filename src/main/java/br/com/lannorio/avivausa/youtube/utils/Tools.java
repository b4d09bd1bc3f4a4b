package br.com.lannorio.avivausa.youtube.utils;

import android.content.Context;

public class Tools {

    /**
     * Density-independent pixels to pixels, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
