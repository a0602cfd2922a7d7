/*
 * Builds the memory result screen in code and stores its parts in the page's fields
 * (cleanSizeText, gridView, the two buttons, contentView), so the page fills and reads them after
 * construction. The create button turns the grid's current apps into a new stored box with a
 * shortcut and closes the page. The edit button opens page 19 with the grid's apps so the add page
 * can change them.
 */
package com.ucweb.master.boostbox;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.base.pool.PooledMap;
import com.ucweb.master.R;
import com.ucweb.master.boostbox.data.BoxItem;
import com.ucweb.master.boostbox.data.BoxManager;
import com.ucweb.master.main.MainController;
import com.ucweb.master.main.ScreenLockFeature;

import java.util.List;

/**
 * The memory result with the box guide: what was freed, the suggested apps, a button that makes a
 * box of them (with its shortcut) and one that opens the add page to change the pick.
 */
final class MemoryResultView extends LinearLayout {

    MemoryResultView(final BoostBoxMemoryResultPage page, Context context) {
        super(context);
        Resources res = getResources();
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(res.getColor(R.color.white));
        page.cleanSizeText = new TextView(context);
        page.cleanSizeText.setGravity(Gravity.CENTER);
        page.cleanSizeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        page.cleanSizeText.setTextColor(res.getColor(R.color.primary_textcolor));
        addView(page.cleanSizeText);
        TextView tip = new TextView(context);
        tip.setText(R.string.boost_box_result_tip);
        tip.setTextColor(res.getColor(R.color.secondary_textcolor));
        addView(tip);
        page.gridView = new BoostBoxGridView(context);
        addView(page.gridView);
        page.primaryButton = new Button(context);
        page.primaryButton.setText(R.string.boost_box_create);
        page.primaryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<BoxItem> items = page.gridView.getItems();
                // With no apps in the grid nothing is stored, but the page still closes.
                if (items != null && !items.isEmpty()) {
                    int category = BoxManager.getInstance().nextCategoryId();
                    // The name is chosen before saveCategory stores the box. With no boxes stored
                    // the count is still 0 and the plain name is used; after saving, the count
                    // would be at least 1.
                    String name = BoostBoxShortcuts.getDefaultBoxName();
                    BoxManager.getInstance().saveCategory(category, name);
                    // Apps are added in grid order, so the shortcut's icon shows the grid's first
                    // four.
                    for (BoxItem item : items) {
                        BoxManager.getInstance().addApp(category, item.packageName);
                    }
                    // This runs only after every app is stored, because a null icon is drawn from
                    // the box's first four stored apps.
                    BoostBoxShortcuts.addShortcut(category, name, null);
                    Toast.makeText(getContext(), R.string.boost_box_shortcut_created, Toast.LENGTH_SHORT).show();
                }
                BoostBoxMemoryResultPage.closePage();
            }
        });
        addView(page.primaryButton);
        page.secondaryButton = new Button(context);
        page.secondaryButton.setText(R.string.boost_box_edit);
        page.secondaryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 1: the add page hands the picked apps back under 10002.
                List<BoxItem> items = page.gridView.getItems();
                // A null grid list is passed on as null rather than as an empty list.
                PooledMap params = PooledMap.obtain().put(10006, Integer.valueOf(1)).put(10002, items == null ? null : BoxItem.toIdList(items));
                InstanceRegistry.getOrCreate(MainController.class).openPage(InstanceRegistry.getOrCreate(ScreenLockFeature.class), 19, params);
            }
        });
        addView(page.secondaryButton);
        page.contentView = this;
    }
}
