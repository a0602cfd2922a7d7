/*
 * A BitmapDrawable that skips drawing when its bitmap is null or recycled. This covers drawables
 * that outlive BitmapCache.clear.
 */
package com.ucweb.ui.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public final class RecyclableBitmapDrawable extends BitmapDrawable {
    private String cacheKey;

    public RecyclableBitmapDrawable(final Bitmap bitmap) {
        super(null, bitmap);
    }

    /**
     * Returns itself, so construction and use fit in one expression.
     */
    public final RecyclableBitmapDrawable asRecyclable() {
        return this;
    }

    @Override
    public final void draw(final Canvas canvas) {
        final Bitmap b = getBitmap();
        if (b != null) {
            if(!b.isRecycled()){
                super.draw(canvas);
            }
        }
    }
}
