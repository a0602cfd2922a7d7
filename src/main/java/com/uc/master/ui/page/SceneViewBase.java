/*
 * Abstract FrameLayout base for pages that receive SceneCallbacks. Every callback here is empty,
 * so subclasses override only the ones they need.
 */
package com.uc.master.ui.page;

import android.content.Context;
import android.widget.FrameLayout;

import com.ucweb.ui.view.scene.SceneCallbacks;

public abstract class SceneViewBase extends FrameLayout implements SceneCallbacks
{
    public SceneViewBase(Context context)
    {
        super(context);
    }

    public void onShow()
    {
    }

    public void onResume()
    {
    }

    public void onPause()
    {
    }

    public void onHide()
    {
    }

    public void onRecycle() {
    }  
    
    public void onPageChanged(int newIndex) { 
        
    }
}
