/*
 * Reads display metrics once, in the constructor. It keeps density, densityDpi, the real screen
 * size, the orientation, and a diagonal size in inches. The diagonal uses a dpi picked from
 * densityDpi, xdpi and ydpi by testing each against standard density buckets. setRotation and
 * setSize store new values and send event codes 1 and 2 through notifyEvent from DisplayBase, but
 * only when the value actually changes.
 */
package com.ucweb.ui.display;

import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.Display;

import com.ucweb.base.AppContext;
import com.ucweb.base.util.SdkVersion;
import com.ucweb.notify.DisplayBase;

/**
 * 屏幕数据读取
 */
public class DisplayInfo extends DisplayBase{
    
    private final float density;
    private final float densityDpi;
    private int width;
    private int height;
    final private Point screenSize;
    final private float diagonalInches;
    final private int orientation;
    private int rotation;
    
    // used to determine if a given density is standard (approximately)
    private static final int[] DENSITY_BUCKETS = new int[] {
        120, 160, 240, 320, 480
    };
    
    /**
     * Paired by index with DENSITY_BUCKETS. For example, 320 accepts values strictly between 280
     * and 360.
     */
    private static final int[] DENSITY_TOLERANCES = new int[] {
        10, 20, 40, 40, 60
    };
    
    protected DisplayInfo(){
        final DisplayMetrics metrics = AppContext.getResources().getDisplayMetrics();
        density = metrics.density;
        densityDpi = metrics.densityDpi;
        
        // Get real size of device display.
        screenSize = queryScreenSize();
        
        // Get information of display metrics.
        final DisplayMetrics metrics1 = AppContext.getResources().getDisplayMetrics();
        // This local shadows the densityDpi field and reads the same metrics value.
        final float densityDpi = (float) metrics1.densityDpi;
        final float xDpi = metrics1.xdpi;
        final float yDpi = metrics1.ydpi;
        
        // Check density options. And use the best dpi.
        final boolean xDpiStandard = isStandardDensity(xDpi);
        final boolean yDpiStandard = isStandardDensity(yDpi);
        float bestdpi = xDpi;
        // With densityDpi standard and xdpi/ydpi within 20 of each other, xdpi is kept unless it
        // is standard or out of range. Then ydpi is used if it is neither, and densityDpi
        // otherwise. For example, 320/200/201 keeps 200, while 320/300/301 uses 320.
        if (isStandardDensity(densityDpi)) {
            if (Math.abs(xDpi - yDpi) < 20.0f) {
                if (xDpiStandard || isNonStandardDensity(xDpi)) {
                    bestdpi = (!yDpiStandard
                            && !isNonStandardDensity(yDpi)) ? yDpi : densityDpi;
                }
            }
            else {
                // If xdpi and ydpi differ by 20 or more, they disagree, so densityDpi is used.
                bestdpi = densityDpi;
            }
        }
        else if (!xDpiStandard) {
            // Reached when densityDpi is not standard and xdpi is not standard either. If xdpi was
            // standard, it stays the choice.
            if (yDpiStandard) {
                bestdpi = yDpi;
            }
            else {
                bestdpi = densityDpi;
            }
        }
        
        // 用选出的dpi计算屏幕对角线的英寸数
        final float denX = screenSize.x / bestdpi;
        final float denY = screenSize.y / bestdpi;
        // For example, a 720x1280 screen at 320 dpi gives 2.25 and 4 inches, so the diagonal is
        // sqrt(21.0625), about 4.59.
        diagonalInches = FloatMath.sqrt(denY * denY + denX * denX);
        orientation = AppContext.getConfiguration().orientation;
        // Rotation starts at the configuration's orientation value, so a first setRotation with
        // that same value sends no event.
        rotation = orientation;
    }
    
    /**
     * @brief 获取屏幕密度系数
     * @return
     */
    public final float getDensity() {
        return density;
    }
    
    /**
     * @brief 获取屏幕密度dpi
     * @return
     */
    public final float getDensityDpi() {
        return densityDpi;
    }
    
    /**
     * @brief 设置屏幕的方向
     * @param rotation
     */
    public final void setRotation(final int rotation) {
        if (this.rotation == rotation) {
            return;
        }
        this.rotation = rotation;
        // 事件1：方向改变
        notifyEvent(1);
    }
    
    /**
     * @brief 获得屏幕对角线长度
     * @return
     */
    public final float getDiagonalInches() {
        return diagonalInches;
    }
    
    /**
     * @brief 获取屏幕真实的短尺寸
     * @return
     */
    public final int getSmallestWidth() {
        // Taking the minimum makes the result the same in portrait and landscape.
        return Math.min(screenSize.x, screenSize.y);
    }
    
    /**
     * @brief 获取屏幕真实的长尺寸
     * @return
     */
    public final int getLargestWidth() {
        return Math.max(screenSize.x, screenSize.y);
    }
    
    /**
     * @brief 设置窗口大小，应该为可视区域的宽度
     * @param width
     * @param height
     */
    public final void setSize(final int width, final int height) {
        // width and height start at 0, so a first setSize(0, 0) sends no event.
        if (this.width == width && this.height == height) {
            return;
        }
        this.width = width;
        this.height = height;
        // 事件2：窗口大小改变
        notifyEvent(2);
    }
    
    /**
     * @brief 获取设备的真实的尺寸
     * @return
     */
    private static Point queryScreenSize() {
        // Requires AppContext to have a current activity, because the display comes from that
        // activity's window manager.
        final Display display = AppContext.getActivity().getWindowManager().getDefaultDisplay();
        
        final Point realSize = new Point();
        // API 17 and up uses getRealSize, and 13 to 16 call getRawWidth and getRawHeight by
        // reflection. Any exception leaves 0, so the DisplayMetrics fallback below applies. Below
        // 13 the fallback is always used.
        if (SdkVersion.atLeast(13)) {
            try {
                if (SdkVersion.atLeast(17)) {
                    display.getRealSize(realSize);
                }
                else {
                    realSize.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                    realSize.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
                }
            }
            catch (final Exception ex) {
            }
        }
        
        if (realSize.x <= 0 || realSize.y <= 0) {
            // 获取失败时，使用DisplayMetrics的尺寸
            final DisplayMetrics metrics = AppContext.getResources().getDisplayMetrics();
            realSize.x = metrics.widthPixels;
            realSize.y = metrics.heightPixels;
        }
        return realSize;
    }
    
    /**
     * @brief 判断是否是标准的密度
     * @param density
     * @return true 是的
     */
    private static boolean isStandardDensity(final float density) {
        for (int i = 0; i < DENSITY_BUCKETS.length; i++) {
            // The comparison is strict. For example, 280 is exactly 40 from both 240 and 320, so
            // it is not standard.
            if (Math.abs(density - DENSITY_BUCKETS[i]) < DENSITY_TOLERANCES[i]) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * @brief 判断是否是非标准密度
     * @param density
     * @return true 是的
     */
    private static boolean isNonStandardDensity(final float density) {
        // Only values below 120 or above 480 count. 480 itself returns false.
        if (density < DENSITY_BUCKETS[0]) {
            return true;
        }
        if (density > DENSITY_BUCKETS[DENSITY_BUCKETS.length - 1]) {
            return true;
        }
        return false;
    }
    
}
