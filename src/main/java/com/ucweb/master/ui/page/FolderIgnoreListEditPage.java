/*
 * Hosts a file manager widget as a full-size scene page; clicking its top container pops the
 * scene. onLoad reads an initial folder from key 1 and a path to scroll to from key 2, refreshes
 * the widget, and only then scrolls, so that the target item exists.
 */
package com.ucweb.master.ui.page;

import com.ucweb.master.main.PageScenePages;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.base.pool.PooledMap;
import com.ucweb.master.ui.view.FileMgrWidget;

public class FolderIgnoreListEditPage extends SceneViewBase {

    private FileMgrWidget fileMgrWidget;

    public FolderIgnoreListEditPage(Context context) {
        super(context);

        fileMgrWidget = new FileMgrWidget(context);
        fileMgrWidget.getTopContainerView().setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                InstanceRegistry.getOrCreate(PageScenePages.class).pop();
            }
        });
        addView(fileMgrWidget,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public final void onLoad(PooledMap data) {
        String scrollPath = null;
        if (data != null) {
            // Both values are cast to String. Without data, the widget refreshes with whatever
            // path it already had, and no scroll happens.
            String initialPath = (String) data.get(1);
            scrollPath = (String) data.get(2);
            fileMgrWidget.setInitialPath(initialPath);
        }
        fileMgrWidget.refresh();
        if (scrollPath != null) fileMgrWidget.scrollToItem(scrollPath);
    }

}
