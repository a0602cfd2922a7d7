/*
 * Touch listener that remembers where the last press, the latest move and the last release
 * happened, in the view's own coordinates. It never consumes events, so it can sit alongside the
 * view's normal handling. Each point is overwritten in place by the next event of its kind.
 */
package com.ucweb.master.ui.view;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

public final class TouchPointTracker implements View.OnTouchListener{

    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        
        // Only the masked-out plain action values match, so pointer actions for extra fingers fall
        // to default and are not recorded.
        switch (event.getAction()) {
        
        case MotionEvent.ACTION_DOWN:
            float x = event.getX();
            float y = event.getY();
            
            downPoint.x = x;
            downPoint.y = y;
            
            break;
            
        case MotionEvent.ACTION_MOVE:
            float x2 = event.getX();
            float y2 = event.getY();
            
            movePoint.x = x2;
            movePoint.y = y2;
            
            break;
            
        case MotionEvent.ACTION_UP:
            float x3 = event.getX();
            float y3 = event.getY();
            
            upPoint.x = x3;
            upPoint.y = y3;
            
            break;
            
        default:
            break;
        }
        
        // Always false so the touch continues to the view's other handlers.
        return false;
    }
    
    
    /**
     * Reused objects; each event overwrites the coordinates instead of allocating a new point.
     */
    private PointF downPoint = new PointF();
    private PointF movePoint = new PointF();
    private PointF upPoint = new PointF();
}
