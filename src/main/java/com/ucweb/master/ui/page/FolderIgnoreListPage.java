/*
 * Lists the folder white list and ignore list from FolderDao in an expandable list. An action
 * button and an empty-state image both push scene page 18 of MainScene. The whole view tree is
 * rebuilt on each onLoad, so no view carries over between loads. Tapping a folder queues a push of
 * the same page with a map holding the folder's parent and the folder path. When both lists are
 * empty, only the image is shown; otherwise every group is expanded.
 */
package com.ucweb.master.ui.page;

import com.ucweb.master.main.PageScenePages;
import com.ucweb.master.main.MainScene;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.base.pool.PooledMap;
import com.ucweb.master.R;
import com.ucweb.master.clearmaster.custom.CustomExpandListView;
import com.ucweb.master.database.FolderDao;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.master.ui.view.BootsActionButton;
import com.ucweb.master.ui.view.BootsButtonDragLayer;
import com.ucweb.master.ui.view.PageTopContainer;
import com.ucweb.ui.drawable2.ThemeResources;
import com.ucweb.ui.layout.DensityUtils;
import com.ucweb.ui.view.ProImageView;

import java.io.File;
import java.util.List;

public class FolderIgnoreListPage extends SceneViewBase {

    private PageTopContainer topContainer;
    private CustomExpandListView expandListView;

    FolderIgnoreListAdapter adapter;
    private BootsActionButton actionButton;
    private BootsButtonDragLayer buttonLayer;
    private ProImageView emptyImage;

    /**
     * Shared by the action button and the empty-state image, so both lead to the same page.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public final void onClick(View v) {
            InstanceRegistry.getOrCreate(PageScenePages.class).push(InstanceRegistry.getOrCreate(MainScene.class), 18);
        }
    };

    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View view,
                                    int groupPos, int childPos, long id) {
            // The child is read as a folder path string; a null child does nothing.
            String childPath = (String) adapter.getChild(groupPos, childPos);
            if (childPath != null) {
                // Key 1 holds the parent directory and key 2 holds the folder itself; for a folder
                // /sdcard/a/b, the parent is /sdcard/a.
                PooledMap data = PooledMap.obtain().put(1, new File(childPath).getParent());
                data.put(2, childPath);
                InstanceRegistry.getOrCreate(PageScenePages.class)
                        .enqueuePush(null, InstanceRegistry.getOrCreate(MainScene.class),
                                18, data);
            }
            // Returning false reports the click to the list view as not handled.
            return false;
        }
    };

    /**
     * The constructor builds no views; they are created on the first onLoad.
     */
    public FolderIgnoreListPage(Context context) {
        super(context);
    }

    @Override
    public final void onLoad(PooledMap data) {
        // Removes the views of an earlier load before building new ones.
        if (getChildCount() > 0) removeAllViews();

        Context context = getContext();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        addView(linearLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

        topContainer = new PageTopContainer(context);

        int height = (int) context.getResources().getDimension(
                R.dimen.page_top_container_height);
        linearLayout.addView(topContainer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, height));
        // The listener is set on the whole top container, so tapping anywhere on the bar pops the
        // scene.
        topContainer.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                InstanceRegistry.getOrCreate(PageScenePages.class).pop();
            }
        });

        // The old list and adapter are dropped before new ones are made, so nothing from the
        // earlier load is kept.
        expandListView = null;
        adapter = null;

        FrameLayout frameLayout = new FrameLayout(context);
        linearLayout.addView(frameLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

        Resources resources = getResources();
        expandListView = new CustomExpandListView(context);

        int color = resources.getColor(R.color.divider_bg);
        expandListView.setDivider(new ColorDrawable(color));
        expandListView.setChildDivider(new ColorDrawable(color));
        // The same divider colour is used between groups and between children.
        expandListView.setDividerHeight((int) resources.getDimension(R.dimen.divider_line_height));

        adapter = new FolderIgnoreListAdapter(this);
        expandListView.setAdapter(adapter);
        expandListView.setOnChildClickListener(childClickListener);

        frameLayout.addView(expandListView);

        buttonLayer = new BootsButtonDragLayer(context);
        actionButton = buttonLayer.getActionButton();

        // The drag layer spans the list area and sits above the list.
        frameLayout.addView(buttonLayer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

        actionButton.setOnClickListener(clickListener);

        emptyImage = new ProImageView(context);
        // The empty-state image is 36 dp square, rounded to pixels, and centred over the list
        // area.
        final int emptyButtonSize = Math.round(DensityUtils.toPixels(36F));
        frameLayout.addView(emptyImage, new FrameLayout.LayoutParams(
                emptyButtonSize, emptyButtonSize, Gravity.CENTER));
        emptyImage.setOnClickListener(clickListener);

        Resources res = getResources();
        setBackgroundColor(res.getColor(R.color.activity_bg_color));
        ThemeResources theme = ThemeProvider.getTheme();
        topContainer.setLeftButtonDrawable(theme.getDrawable(1425844779));
        topContainer.setBackgroundDrawable(
                new ColorDrawable(res.getColor(R.color.storage_circle_background_top)));
        expandListView.setSelector(
                res.getDrawable(R.drawable.listview_item_selector));

        // 白名单和忽略列表都是空的情况
        emptyImage.setImage(theme.getDrawable(1389654324));

        res = getResources();
        topContainer.setTitle(res.getString(R.string.folder_white_list));
        actionButton.setButtonText(res.getString(R.string.folder_edit_btn));

        // Runs last, after the button, list and image exist, because it sets their visibility.
        refreshList();
    }

    private void refreshList() {
        // Lists 0 and 1 serve as the white list and the ignore list. Both must be non-null, since
        // isEmpty is called on each.
        List<String> whiteList = FolderDao.getInstance().getFolders(0);
        List<String> ignoreList = FolderDao.getInstance().getFolders(1);

        // The list and button are hidden and the image is shown only when both lists are empty;
        // tapping the image then goes where the button would.
        if (whiteList.isEmpty() && ignoreList.isEmpty()) {
            actionButton.setVisibility(View.GONE);
            expandListView.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
            expandListView.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
            adapter.setItems(whiteList, ignoreList);
            //默认全部展开.
            int groupCount = adapter.getGroupCount();
            // Expands every group the adapter reports after it receives the new items.
            for (int i = 0; i < groupCount; i++) {
                expandListView.expandGroup(i);
            }
        }
    }

}
