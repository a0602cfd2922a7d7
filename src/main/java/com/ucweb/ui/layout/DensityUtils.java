package com.ucweb.ui.layout;

import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.ui.display.DisplayInfo;

/**
 * Pixels and dpi conversion utility
 */
public final class DensityUtils {

    /**
     * convert from density-independent pixel to real pixel
     * 
     * @param dp density-independent pixel
     * @return real pixel
     */
    public static float toPixels(float dp) {
        // Float.MIN_VALUE and Float.MAX_VALUE pass through unscaled; otherwise 10 dp at density
        // 1.5 gives 15 px.
        if(dp != Float.MIN_VALUE && dp != Float.MAX_VALUE) {
            return dp * InstanceRegistry.getOrCreate(DisplayInfo.class).getDensity();
        }
        return dp;
    }

}
