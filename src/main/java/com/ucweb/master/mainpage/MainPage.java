package com.ucweb.master.mainpage;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.master.R;
import com.ucweb.master.main.MainScene;
import com.ucweb.master.main.PageScenePages;
import com.ucweb.master.mainpage.entry.MainEntryView;
import com.ucweb.master.mainpage.percent.MainPercentView;
import com.ucweb.master.mainpage.percent.PercentListener;
import com.ucweb.master.ui.page.SceneViewBase;
import com.ucweb.master.ui.view.PageTopContainer;

/**
 * Page 1, the home page: the storage and RAM rings, what was cleaned today and in total, the four
 * entries (memory boost, cache clean, deep clean, app manager) and the ways to settings and about.
 */
public class MainPage extends SceneViewBase implements PercentListener, AdapterView.OnItemClickListener {
    /** The page each entry of EntryProvider opens, in its order. */
    private static final int[] ENTRY_PAGES = { 3, 4, 5, 6 };

    private final MainPercentView percentView;
    private final CleanupRecordsView recordsView;
    private final MainPageSceneCallback sceneCallback = new MainPageSceneCallback(this);

    /** startPage: the app opened on this page, so it fills itself now rather than when shown again. */
    public MainPage(Context context, boolean startPage) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(getResources().getColor(R.color.main_page_bg));

        PageTopContainer topContainer = new PageTopContainer(context);
        topContainer.setTitle(getResources().getString(R.string.app_name));
        topContainer.addRightView(createLink(context, R.string.menu_setting, 7));
        topContainer.addRightView(createLink(context, R.string.menu_about, 10));
        content.addView(topContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.page_top_container_height)));

        percentView = new MainPercentView(context);
        percentView.setPrecentViewListenser(this);
        content.addView(percentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        recordsView = new CleanupRecordsView(context);
        content.addView(recordsView);

        MainEntryView entryView = new MainEntryView(context);
        entryView.setOnItemClickListener(this);
        content.addView(entryView);
        addView(content);

        if (startPage) {
            refreshOnVisible(this);
        }
    }

    private TextView createLink(Context context, int textRes, final int page) {
        TextView link = new TextView(context);
        link.setText(textRes);
        link.setTextColor(getResources().getColor(R.color.white));
        link.setPadding(16, 0, 16, 0);
        link.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                open(page);
            }
        });
        return link;
    }

    static void open(int page) {
        InstanceRegistry.getOrCreate(PageScenePages.class).push(InstanceRegistry.getOrCreate(MainScene.class), page);
    }

    /** Reads the rings and the cleaned sizes again. */
    static void refreshOnVisible(MainPage page) {
        page.percentView.startRefresh();
        page.recordsView.updateTexts();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        sceneCallback.onVisibilityChanged(visible);
    }

    /** The app is shown again (MainRootView.notifyPageShown): the figures may have changed meanwhile. */
    @Override
    public void onPause() {
        refreshOnVisible(this);
    }

    /** The big ring shows storage. */
    @Override
    public void onBigClicked() {
        open(2);
    }

    /** The small ring shows RAM. */
    @Override
    public void onSmallClicked() {
        open(3);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        open(ENTRY_PAGES[position]);
    }
}
