/*
 * Resolves drawables and color lists from integer resource ids for a subclass-supplied resource
 * directory. The id's top four bits choose the source: bitmap files through a lazily created
 * BitmapCache, XML drawables under the assets directory, or vector files. In each case the file
 * name is the id in hex. Color lists come from the subclass and are cached per id. clearCache
 * empties both caches.
 */
package com.ucweb.ui.drawable2;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.ucweb.base.AppContext;
import com.ucweb.base.io.FileUtils;
import com.ucweb.ui.cache.BitmapCache;
import com.ucweb.ui.vector.VectorDrawables;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;

public abstract class DrawableResolver {

    /** empty state set */
    protected static final int[] EMPTY_STATE_SET = new int[0];

    /**
     * Returned by getColorStateList instead of null, so callers always get a list whose default
     * color is 0.
     */
    private static final ColorStateList EMPTY_COLOR_LIST = ColorStateList.valueOf(0);

    /**
     * get resource directory of this resolver
     * 
     * @return resource directory path
     */
    public abstract String getResourceDir();

    /**
     * clear all resource caches held by this resolver
     */
    public final void clearCache() {
        // Both caches are created lazily, so either may still be null here.
        if(resourceLoader != null)
            resourceLoader.clear();
        if(colorCache != null)
            colorCache.clear();
    }

    /**
     * get a drawable to represent resource
     * 
     * @return drawable
     */
    public final Drawable getDrawable(int resId, int width, int height) {
        String resourceFile;
        Drawable drawable = null;
        // Arithmetic shift keeps only the top four bits: 0x4000ABCD >> 28 is 4 (assets),
        // 0x12345678 >> 28 is 1 (bitmap). Ids with the top bit set shift to negative values, match
        // no case, and leave drawable null.
        switch(resId >> 28) {
        case 0x1:
        case 0x2:
        case 0x3:
            resourceFile = buildResourcePath(getResourceDir(), resId);
            if(resourceLoader == null)
                resourceLoader = new BitmapCache();
            drawable = resourceLoader.loadDrawable(resourceFile, width, height);
            break;
        case 0x4: // assets
            drawable = loadFromAssets(resId);
            break;
        case 0x5: // vector graphics
            resourceFile = buildResourcePath(getResourceDir(), resId);
            drawable = VectorDrawables.load(resourceFile);
            break;
        }

        // fallback
        if(drawable == null && fallback != null) {
            drawable = fallback.getDrawable(resId, width, height);
        }
        return drawable;
    }

    /**
     * load drawables from assets directory
     */
    private Drawable loadFromAssets(int resId) {
        Drawable drawable = null;
        try {
            // The asset path is "assets", then the resolver directory, then the hex file name. Any
            // parse or I/O exception leaves drawable null.
            String resourcePath = FileUtils.joinPath(new String[] {"assets",
                    buildResourcePath(getResourceDir(), resId)});
            XmlPullParser parser = FileUtils.openXmlParser(resourcePath);
            drawable = Drawable.createFromXml(AppContext.getResources(), parser);
        } catch(Exception e) {
            // IGNORE
        }
        if(drawable == null && fallback != null) {
            try {
                String resourcePath = FileUtils.joinPath(new String[] {"assets",
                        buildResourcePath(fallback.getResourceDir(), resId)});
                XmlPullParser parser = FileUtils.openXmlParser(resourcePath);
                drawable = Drawable.createFromXml(AppContext.getResources(), parser);
            } catch(Exception e) {
                // IGNORE
            }
        }
        return drawable;
    }

    private static String buildResourcePath(String resourceDir, int resId) {
        // Lowercase hex without leading zeros, e.g. 0x1000001A becomes "1000001a", so the file is
        // resourceDir + File.separator + "1000001a".
        String fileName = Integer.toHexString(resId);
        // String.valueOf turns a null directory into the text "null" rather than throwing.
        return new StringBuilder(String.valueOf(resourceDir)).append(File.separator)
                .append(fileName).toString();
    }

    /**
     * Keyed by resource id; only successful results are stored.
     */
    private SparseArray<ColorStateList> colorCache;

    private BitmapCache resourceLoader;

    /**
     * get a color list to represent resource
     */
    public final ColorStateList getColorStateList(int resId) {
        if(colorCache == null)
            colorCache = new SparseArray<ColorStateList>();

        // A miss is not cached, so an id with no color list calls createColorStateList again on
        // every request.
        ColorStateList color = colorCache.get(resId);
        if(color == null) {
            color = createColorStateList(resId);
            if(color != null)
                colorCache.put(resId, color);
        }
        if(color == null && fallback != null)
            color = fallback.getColorStateList(resId);
        return color == null ? EMPTY_COLOR_LIST : color;
    }

    /**
     * load this resource and create the color state list
     */
    protected abstract ColorStateList createColorStateList(int resId);

    // the fallback of resolver
    private final DrawableResolver fallback = null;

}
