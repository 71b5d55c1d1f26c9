/*
 * Stateless static helpers that read screen measurements from the current resources and display
 * metrics on every call.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DisplayUtils
{
    /**
     * Height of the system status bar in pixels, 0 when the platform defines none.
     */
    public static int getStatusBarHeight(Activity activity)
    {
        // getIdentifier returns 0 when the framework defines no such dimen, and the next line
        // turns that into a height of 0.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Size of the display area in pixels.
     */
    public static Point getDisplaySize(Activity activity)
    {
        Point size = new Point();
        // getSize fills the Point in place rather than returning a new one.
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * Screen width in dp; layouts scale their text against a reference width.
     */
    public static float getScreenScale(Context context)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: 1080 pixels wide at density 3.0 gives 360 dp.
        return metrics.widthPixels / metrics.density;
    }

    public static float dpToPx(float dp, Context context)
    {
        // Example: 16 dp at density 2.0 gives 32.0 px; the float is not rounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
