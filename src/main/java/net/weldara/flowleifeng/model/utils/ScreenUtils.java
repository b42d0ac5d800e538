package net.weldara.flowleifeng.model.utils;

import android.content.Context;

import net.sylatec.android.util.DisplayUtil;

public class ScreenUtils {

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return DisplayUtil.getDisplayWidth(context);
    }

    /**
     * Height of the status bar in pixels, 0 when the platform does not tell it.
     */
    public static int getStatusHeight(Context context) {
        // Looked up by name among the platform's resources; getIdentifier gives 0 when no such
        // dimen exists.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
