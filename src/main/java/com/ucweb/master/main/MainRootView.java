/*
 * Root frame that builds the navigation stack for one starting page, then forwards page events to
 * whichever scene view is on top.
 */
package com.ucweb.master.main;

import android.content.Context;
import android.widget.FrameLayout;

import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.master.process.ListenerRegistry;
import com.ucweb.master.ui.page.SceneViewBase;
import com.ucweb.ui.layout.ViewUtils;
import com.ucweb.ui.view.scene.SceneLayout;

public class MainRootView extends FrameLayout
{
    private SceneLayout scene;
    
    public MainRootView(final Context context, final int n) {
        super(context);
        final PageScenePages pageScenePages = InstanceRegistry.getOrCreate(PageScenePages.class);
        // Set before the first push because createView reads this index when it first builds the
        // main page.
        pageScenePages.setPageIndex(n);
        (this.scene = new BackKeyLayout(this, context)).setScene(pageScenePages);
        pageScenePages.push(null, n);
        this.addView(this.scene, ViewUtils.MATCH_PARENT_FRAME_PARAMS);
    }
    
    public final void notifyPageShown() {
        // The cast holds for views made by PageScenePages, since its createView returns only
        // SceneViewBase pages; this method forwards onPause to the top page.
        if (this.scene != null && this.scene.getCurrentView() != null) {
            ((SceneViewBase)this.scene.getCurrentView()).onPause();
        }
    }
    
    public final void showPage(final int n) {
        if (this.scene != null && this.scene.getCurrentView() != null) {
            ((SceneViewBase)this.scene.getCurrentView()).onScrollChanged(n);
        }
        // Runs on every call, even when no view is showing, and refreshes the shared
        // ListenerRegistry instance.
        ListenerRegistry.refresh(InstanceRegistry.getOrCreate(ListenerRegistry.class));
    }
}
