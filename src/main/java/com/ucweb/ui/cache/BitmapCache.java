/*
 * Decodes image files into drawables and caches the decoded bitmaps. A key built from the path and
 * requested size is hashed and looked up in a SparseArray of weak references. On a miss or a
 * recycled hit, the file is decoded again. Positive padding found during decoding is scaled to the
 * display density and kept in a second array under the same hash. Nine-patch bitmaps are wrapped
 * in ScaledNinePatchDrawable, and all others in RecyclableBitmapDrawable. clear recycles every
 * bitmap still alive and empties both arrays.
 */
package com.ucweb.ui.cache;

import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.base.util.BitmapUtil;
import com.ucweb.ui.display.DisplayInfo;
import com.ucweb.ui.drawable.RecyclableBitmapDrawable;
import com.ucweb.ui.drawable.ScaledNinePatchDrawable;

import java.lang.ref.WeakReference;

public final class BitmapCache {
    /**
     * A static scratch rect that is shared by all instances. The decoder writes padding into it,
     * and loadDrawable changes it in place.
     */
    private static final Rect tempPadding = new Rect();
    private static float density = 1.0f;

    private final SparseArray<WeakReference<Bitmap>> bitmaps = new SparseArray<WeakReference<Bitmap>>();
    private SparseArray<Rect> paddingCache;
    static {
        // Scale relative to 320 dpi: 480 dpi gives 1.5, and 240 dpi gives 0.75.
        final DisplayInfo info = InstanceRegistry.getOrCreate(DisplayInfo.class);
        // 以320dpi为基准的缩放比例
        density = info.getDensityDpi() / 320f;
    }

    public final Drawable loadDrawable(final String pathFormat, int wanted_width, int wanted_height) {
        if(TextUtils.isEmpty(pathFormat)){
            return null;
        }
        
        Bitmap bitmap = null;
        Drawable drawable = null;
        
        // -1 is passed through unchanged, and any other negative value is clamped to 0. For
        // example, -5 becomes 0.
        if(wanted_width != -1){
            wanted_width = Math.max(wanted_width, 0);
        }
        
        if(wanted_height != -1){
            wanted_height = Math.max(wanted_height, 0);
        }
        
        // For example, "bg.9.png" with 100 and -1 gives "bg.9.png2100-1". Only its hashCode is
        // used as the cache key.
        final String key = new StringBuilder(pathFormat).append(2)
                .append(wanted_width).append(wanted_height).toString();
        
        int key_hash = key.hashCode();
        
        // A cleared weak reference or a recycled bitmap both count as a miss and lead to a new
        // decode.
        WeakReference<Bitmap> ref = bitmaps.get(key_hash);
        if (null != ref) {
            bitmap = ref.get();
            if (null != bitmap && bitmap.isRecycled()) {
                bitmap = null;
            }
        }
        
        if (null == bitmap || bitmap.isRecycled()) {
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            
            // JPEG files decode as RGB_565, which has no alpha channel and uses 2 bytes per pixel.
            // Other types decode as ARGB_8888.
            bitmap = BitmapUtil.decode(2, pathFormat, wanted_width, wanted_height, tempPadding,
                    BitmapUtil.decodeBounds(pathFormat).outMimeType.equals("image/jpeg") ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
            if(bitmap == null || bitmap.isRecycled()){
                return null;
            }
            
            // 缓存解码后的bitmap
            bitmaps.put(key_hash, new WeakReference<Bitmap>(bitmap));
            // Padding is stored only if some side is positive. At density 1.5, a left padding of
            // 10 becomes 15. At 0.75, a padding of 7 becomes 5, because the int truncates 5.25.
            if ((tempPadding.left > 0) || (tempPadding.right > 0)
                    || (tempPadding.top > 0) || (tempPadding.bottom > 0)) {
                // 有padding时，还需要缓存padding的数据
                if (density != 1.0f) {
                    tempPadding.left *= density;
                    tempPadding.right *= density;
                    tempPadding.top *= density;
                    tempPadding.bottom *= density;
                }
                
                if (null == paddingCache) {
                    paddingCache = new SparseArray<Rect>();
                }

                paddingCache.put(key_hash, new Rect(tempPadding));
            }
        }
        
        byte[] chunk = bitmap.getNinePatchChunk();
        boolean isNinePatch = NinePatch.isNinePatchChunk(chunk);
        
        if (isNinePatch) {
            // A hit that decoded no positive padding has no entry here, so it gets an empty
            // padding rect.
            if (null == paddingCache || paddingCache.indexOfKey(key_hash) < 0) {
                tempPadding.setEmpty();
                drawable = new ScaledNinePatchDrawable(bitmap, chunk, tempPadding, density).asScaled();
            } else {
                drawable = new ScaledNinePatchDrawable(bitmap, chunk, 
                        paddingCache.get(key_hash), density).asScaled();
            }
        }
        else {
            // Each call creates a new drawable around the shared cached bitmap.
            drawable = new RecyclableBitmapDrawable(bitmap).asRecyclable();
        }
        
        
        return drawable;
    }


    /**
     * Bitmaps are recycled even if drawables returned earlier still hold them.
     * RecyclableBitmapDrawable skips drawing a recycled bitmap.
     */
    public final void clear() {
        SparseArray<WeakReference<Bitmap>> bitmapCache = bitmaps;
        int size = bitmapCache.size();
        Bitmap bitmap;
        for (int index = 0; size > index; ++index) {
            final WeakReference<Bitmap> reference = bitmapCache
                    .valueAt(index);
            if (null != reference) {
                bitmap = reference.get();
            } else {
                bitmap = null;
            }
            
            if(bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
        bitmapCache.clear();

        if (null != paddingCache) {
            paddingCache.clear();
        }
    }
}
