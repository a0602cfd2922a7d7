/*
 * Shows a page for picking installed apps to put into a boost box, and either saves them into a
 * box category or returns the picks to the page that opened it. The constructor builds the views
 * and may read the launching activity's intent. onBind resets state from the incoming map or
 * intent each time the page is bound. The Done button and the exit dialog save through BoxManager
 * and BoostBoxShortcuts. commit then either leaves the page or returns a result map. When a
 * category came from an intent, saveToCategory also runs on every visibility change.
 */
package com.ucweb.master.boostbox;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.base.frame.UiScheduler;
import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.base.pool.PooledMap;
import com.ucweb.base.prefs.Preferences;
import com.ucweb.master.R;
import com.ucweb.master.boostbox.data.BoxItem;
import com.ucweb.master.boostbox.data.BoxManager;
import com.ucweb.master.clearmaster.custom.CustomDialog;
import com.ucweb.master.main.MainAccess;
import com.ucweb.master.main.MainController;
import com.ucweb.master.ui.drawable.ButtonDrawableFactory;
import com.ucweb.master.ui.page.SceneViewBase;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.master.ui.result.ScanResult;
import com.ucweb.master.ui.view.CancelableEditText;
import com.ucweb.master.ui.view.ExeclusiveFocusFrameLayout;
import com.ucweb.master.ui.view.PageTopContainer;
import com.ucweb.master.ui.view.UcListView;
import com.ucweb.master.util.ViewUtils;
import com.ucweb.stats.StatReporter;
import com.ucweb.ui.view.ProImageView;

import java.util.ArrayList;
import java.util.List;

public class BoostBoxAddPage extends SceneViewBase {
    /**
     * Backs appList and reads its rows from this page; call notifyDataSetChanged on it after each
     * change to items or to a selection flag.
     */
    AddPageAdapter adapter;
    private FrameLayout contentFrame;
    /**
     * -1 means no category has been chosen yet; a real id is allocated from BoxManager only when
     * the box is saved.
     */
    int categoryId = -1;
    CancelableEditText nameEdit;
    /**
     * App count of the category when the page was bound; saveToCategory compares it against 4 and
     * then resets it to 0.
     */
    private int itemCount;
    LayoutInflater inflater;
    private ProImageView searchIcon;
    private UcListView appList;
    /**
     * Package names taken from key 10002 of the bind map, the same key commit fills in mode 1; set
     * back to null on every bind.
     */
    List<String> restoredNames;
    private Button confirmButton;
    private PageTopContainer topContainer;
    private LinearLayout searchBar;
    private View dividerView;
    /**
     * Rows with a selection flag; becomes null on every bind, so each reader checks for null
     * first.
     */
    List<SelectableApp> items;
    TextView emptyTip;
    /**
     * True only when readIntent found a category id; commit then saves in place and exits instead
     * of returning a result map.
     */
    private boolean hasCategory;
    boolean hasSaved = false;
    /**
     * Only the values 1, 2 and 3 are tested: mode 3 shows the name bar and Done button, and mode 1
     * adds the selected apps to the result map.
     */
    int mode = 2;

    /** @noinspection this-escape*/
    public BoostBoxAddPage(final Context context) {
        super(context);
        // The launching activity's intent can already carry a category, so readIntent runs before
        // any view exists; it touches only fields and BoxManager.
        Intent intent = null;
        if (context instanceof Activity) {
            intent = ((Activity) context).getIntent();
        }
        if (intent != null) {
            readIntent(intent);
        }
        this.inflater = LayoutInflater.from(context);
        this.setFocusableInTouchMode(true);
        final Resources res = this.getResources();
        this.setFocusableInTouchMode(true);
        this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        this.contentFrame = new ExeclusiveFocusFrameLayout(context);
        final LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);

        this.topContainer = new PageTopContainer(context);
        final int pageTopHeight = (int) res.getDimension(R.dimen.page_top_container_height);
        this.topContainer.getLeftContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                BoostBoxAddPage.this.handleBack();
            }
        });

        this.confirmButton = new Button(context);
        this.confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.boost_box_add_page_confirm_text_size));
        // Saves a new or existing box. An empty name falls back to getDefaultName, and a
        // categoryId of -1 gets a fresh id from BoxManager. Each selected app is added, a shortcut
        // is created, and the "boost_box_created_box" preference makes the creation stat report
        // only once. If items is null nothing is saved, but commit(true) still runs.
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                ViewUtils.hideKeyboard(getFocusedChild());
                if (items != null) {
                    String name = nameEdit.getText().toString();
                    if (TextUtils.isEmpty(name)) {
                        name = getDefaultName();
                    }
                    int category = categoryId;
                    if (category == -1) {
                        category = BoxManager.getInstance().nextCategoryId();
                    }
                    BoxManager.getInstance().saveCategory(category, name);
                    // Keeps the chosen id so commit reports it under key 10001.
                    categoryId = category;
                    for (SelectableApp item : items) {
                        if (item.selected) {
                            BoxManager.getInstance().addApp(category, item.packageName);
                        }
                    }
                    BoostBoxShortcuts.addShortcut(category, name, null);
                    if (!Preferences.getBoolean("default", "boost_box_created_box", false)) {
                        StatReporter.report("BoostBox.info", "BoostBox.Create", "appmanager");
                        Preferences.putBoolean("default", "boost_box_created_box", true);
                    }
                }
                commit(true);
            }
        });
        this.topContainer.addRightView(this.confirmButton);

        this.searchBar = new LinearLayout(context);
        this.searchBar.setFocusableInTouchMode(true);
        final int searchBarHeight = res.getDimensionPixelSize(R.dimen.boost_box_add_page_item_height);
        this.searchBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, searchBarHeight));
        this.searchBar.setGravity(Gravity.CENTER_VERTICAL);
        this.searchBar.setOrientation(LinearLayout.HORIZONTAL);

        this.searchIcon = new ProImageView(context);
        final int searchIconSize = BoostBoxAddPage.this.getResources().getDimensionPixelSize(R.dimen.boost_box_add_page_btn_size);
        final LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(searchIconSize, searchIconSize);
        iconLp.rightMargin = res.getDimensionPixelSize(R.dimen.boost_box_add_page_editflag_marginx);
        iconLp.leftMargin = res.getDimensionPixelSize(R.dimen.boost_box_add_page_editflag_marginx);
        this.searchIcon.setLayoutParams(iconLp);

        this.nameEdit = new CancelableEditText(context);
        this.nameEdit.setSelectAllOnFocus(true);
        this.nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                res.getDimensionPixelSize(R.dimen.boost_box_add_page_edittext_size));
        // Width 0 with weight 1 makes the edit field take all the bar width left after the icon
        // and its margins.
        this.nameEdit.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        this.searchBar.addView(this.searchIcon);
        this.searchBar.addView(this.nameEdit);

        this.dividerView = new View(context);
        final int dividerHeight = Math.min(1, res.getDimensionPixelSize(R.dimen.boost_box_folder_divider_height));

        this.appList = new UcListView(context);
        this.appList.setDividerHeight(0);
        this.appList.setDivider(null);
        // Starts empty here; onBind sets it to null again before apps are loaded.
        this.items = new ArrayList<>();
        this.adapter = new AddPageAdapter(this);
        this.appList.setAdapter(this.adapter);
        this.appList.setOnItemClickListener(this.itemClickListener);

        ll.addView(this.topContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, pageTopHeight));
        ll.addView(this.searchBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        ll.addView(this.dividerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dividerHeight));
        ll.addView(this.appList, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Centred on top of the list inside contentFrame, hidden until something makes it visible.
        this.emptyTip = new TextView(context);
        this.emptyTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.boost_box_add_page_empty_tip_size));
        this.emptyTip.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        this.emptyTip.setVisibility(View.GONE);

        this.contentFrame.addView(ll);
        this.contentFrame.addView(this.emptyTip);
        this.addView(this.contentFrame, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        final Resources textRes = this.getResources();
        this.topContainer.setTitle(textRes.getString(R.string.boost_box_add_title));
        // The hint shows the name that would be used if the field is left empty.
        this.nameEdit.setHint(this.getDefaultName());
        this.confirmButton.setText(R.string.done);
        this.emptyTip.setText(textRes.getString(R.string.boost_box_add_page_no_apps_tip));

        final Resources r = this.getResources();
        this.topContainer.setLeftButtonDrawable(ThemeProvider.getTheme().getDrawable(1425844779));
        this.topContainer.setBackgroundDrawable(new ColorDrawable(r.getColor(R.color.storage_circle_background_top)));
        this.dividerView.setBackgroundColor(r.getColor(R.color.divider_bg));
        this.confirmButton.setBackgroundDrawable(ButtonDrawableFactory.create());
        this.confirmButton.setTextColor(r.getColor(R.color.white));
        this.emptyTip.setTextColor(r.getColor(R.color.secondary_textcolor));
        this.setBackgroundColor(r.getColor(R.color.white));
        this.searchIcon.setImage(ThemeProvider.getTheme().getDrawable(1579263637));
        this.nameEdit.setBackgroundDrawable(null);
        this.nameEdit.setHintTextColor(r.getColor(R.color.edit_hint));
        this.nameEdit.setTextColor(r.getColor(R.color.boost_box_manage_category_title));
    }

    /**
     * With hasCategory set, the picks are written into that category and the page exits through
     * MainAccess. Otherwise a pooled map is returned through MainController with result (10005),
     * categoryId (10001) and mode (10006). These are the keys onBind reads back. For example, mode
     * 1 with two of five apps selected also puts a two-element BoxItem list under 10002.
     */
    final void commit(final boolean result) {
        if (this.hasCategory) {
            this.saveToCategory();
            InstanceRegistry.getOrCreate(MainAccess.class).exit();
        } else {
            final PooledMap ep = PooledMap.obtain();
            ep.put(10005, result);
            ep.put(10001, this.categoryId);
            ep.put(10006, this.mode);
            if (this.mode == 1) {
                if (items != null) {
                    final List<BoxItem> list = new ArrayList<>();
                    for (SelectableApp ia : items) {
                        if (ia.selected) {
                            list.add(new BoxItem(ia.packageName));
                        }
                    }
                    ep.put(10002, list);
                }
            }
            InstanceRegistry.getOrCreate(MainController.class).returnResult(ep);
        }
    }

    /**
     * Only mode 3 with at least one pick asks before leaving. Cancelling the dialog just dismisses
     * it. The cancel button leaves with commit(false) and saves nothing. Yes saves exactly as the
     * Done button does, then commits true. In every other case the page leaves at once, and the
     * result says whether anything was selected.
     */
    protected final void handleBack() {
        final boolean hasSelection = this.hasSelectedItem();
        if (this.mode == 3 && hasSelection) {
            final CustomDialog dialog = new CustomDialog(this.getContext());
            dialog.setIcon(ThemeProvider.getTheme().getDrawable(1607638055));
            dialog.setMessage(R.string.boost_box_addpage_question_before_exit);
            dialog.setCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public final void onCancel(final DialogInterface dialogInterface) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelButton(new View.OnClickListener() {
                @Override
                public final void onClick(final View v) {
                    dialog.dismiss();
                    BoostBoxAddPage.this.commit(false);
                }
            });
            dialog.setConfirmButton(R.string.yes, new View.OnClickListener() {
                @Override
                public final void onClick(final View v) {
                    dialog.dismiss();
                    if (items != null) {
                        String name = BoostBoxAddPage.this.nameEdit.getText().toString();
                        if (TextUtils.isEmpty(name)) {
                            name = BoostBoxAddPage.this.getDefaultName();
                        }
                        int category = BoostBoxAddPage.this.categoryId;
                        if (category == -1) {
                            category = BoxManager.getInstance().nextCategoryId();
                        }
                        BoxManager.getInstance().saveCategory(category, name);
                        BoostBoxAddPage.this.categoryId = category;
                        for (SelectableApp item : items) {
                            if (item.selected) {
                                BoxManager.getInstance().addApp(category, item.packageName);
                            }
                        }
                        BoostBoxShortcuts.addShortcut(category, name, null);
                        if (!Preferences.getBoolean("default", "boost_box_created_box", false)) {
                            StatReporter.report("BoostBox.info", "BoostBox.Create", "appmanager");
                            Preferences.putBoolean("default", "boost_box_created_box", true);
                        }
                    }
                    BoostBoxAddPage.this.commit(true);
                }
            });
            dialog.setKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public final boolean onKey(final DialogInterface dialogInterface, final int keyCode, final KeyEvent event) {
                    // Dismisses on the back key's release but returns false, so the dialog still
                    // handles the key itself.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.dismiss();
                    }
                    return false;
                }
            });
            dialog.show();
        } else {
            this.commit(hasSelection);
        }
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        boolean result = super.dispatchKeyEvent(event);
        // Only a back press that no child consumed reaches here, for example one the edit field
        // did not use to close the keyboard. handleBack then runs 100 ms later on the UI
        // scheduler, and the event is marked handled.
        if (!result && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            UiScheduler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    BoostBoxAddPage.this.handleBack();
                }
            }, 100L);
            result = true;
        }
        return result;
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            final Object item = parent.getItemAtPosition(position);
            if (item instanceof SelectableApp) {
                final SelectableApp app = (SelectableApp) item;
                // Flips the row's flag in place; the adapter refresh redraws its selected state.
                app.selected = !app.selected;
                BoostBoxAddPage.this.adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the rows when the page leaves the window and refreshes the adapter so the list
        // shows none.
        if (this.items != null && !this.items.isEmpty()) {
            this.items.clear();
            this.adapter.notifyDataSetChanged();
        }
    }

    final String getDefaultName() {
        // The first box ever (no categories yet) gets the plain box name; later boxes get the
        // unnamed label.
        return this.getResources().getString(BoxManager.getInstance().getCategoryCount() == 0 ? R.string.boost_box : R.string.boost_box_unnamed);
    }

    private void readIntent(final Intent intent) {
        // An id the manager does not know yet is created at once with the default box name, so
        // later addApp calls have a category to write to.
        this.categoryId = intent.getIntExtra("CUSTOM_EXTRA_CATEGORY", -1);
        if (this.categoryId != -1 && !BoxManager.getInstance().hasCategory(this.categoryId)) {
            BoxManager.getInstance().saveCategory(this.categoryId, BoostBoxShortcuts.getDefaultBoxName());
        }
        // hasCategory is never cleared here; onBind clears it before calling this method.
        if (this.categoryId != -1) {
            this.mode = 2;
            this.hasCategory = true;
        }
    }

    @Override
    public final void onLoad(final PooledMap ep) {
        this.onBind(false, ep);
    }

    /**
     * State is reset first. A map holding an Intent under key 50 is handled like the launch
     * intent. Otherwise categoryId, mode and restored names come from keys 10001, 10006 and 10002,
     * with defaults -1, 2 and null. A null map keeps the previous categoryId and hasCategory. A
     * LoadAppsTask for this page is then started.
     */
    public final void onBind(final boolean resume, final PooledMap ep) {
        this.nameEdit.setText("");
        this.restoredNames = null;
        this.mode = 2;
        if (ep != null) {
            // Only an intent that carries a category (readIntent) selects the save-and-exit path.
            this.hasCategory = false;
            final Intent intent = PooledMap.getOrDefault(ep, 50, null);
            if (intent != null) {
                this.readIntent(intent);
            } else {
                this.categoryId = PooledMap.getOrDefault(ep, 10001, Integer.valueOf(-1));
                this.mode = PooledMap.getOrDefault(ep, 10006, Integer.valueOf(2));
                this.restoredNames = PooledMap.getOrDefault(ep, 10002, null);
            }
        }
        // For example, a category that already holds 3 apps gives itemCount 3, which lets
        // saveToCategory refresh its shortcut.
        this.itemCount = this.categoryId == -1 ? 0 : BoxManager.getInstance().getAppCount(this.categoryId);
        this.items = null;
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

        // The name bar, divider and Done button appear only in mode 3, with the name field
        // prefilled; other modes hide them and save through commit or saveToCategory.
        final int visibility = mode == 3 ? View.VISIBLE : View.GONE;
        if (visibility == View.VISIBLE) {
            this.nameEdit.setText(BoostBoxShortcuts.getDefaultBoxName());
        }
        this.confirmButton.setVisibility(visibility);
        this.searchBar.setVisibility(visibility);
        this.dividerView.setVisibility(visibility);
        this.hasSaved = false;
        final LoadAppsTask loadAppsTask = new LoadAppsTask(this);
        loadAppsTask.execute();
    }

    /**
     * Called from commit and on every visibility change, so it must cope with items being null, as
     * right after a bind.
     */
    private void saveToCategory() {
        this.hasSaved = true;
        // The apps picked for a box opened from the desktop are put in it here (no Done button there).
        if (this.items != null && this.hasCategory) {
            for (SelectableApp item : items) {
                if (item.selected) {
                    BoxManager.getInstance().addApp(this.categoryId, item.packageName);
                }
            }
        }
        // The shortcut is refreshed only if the box held fewer than 4 apps at bind time and
        // something is selected. For example, 2 existing apps plus a pick rebuilds the shortcut
        // icon, while 6 existing apps leave it as it is.
        if (this.items != null && this.itemCount < 4 && this.hasSelectedItem()) {
            final int category = this.categoryId;
            if (BoxManager.getInstance().hasCategory(category)) {
                final String boxName = BoxManager.getInstance().getBoxName(category);
                TextUtils.isEmpty(boxName);
                if (!TextUtils.isEmpty(boxName)) {
                    final ScanResult res = BoostBoxShortcuts.updateShortcut(category, boxName, null);
                    if (res.isValid()) {
                        res.setIcon(BoostBoxShortcuts.createIcon(category));
                    }
                }
            }
        }
        // Cleared so the comparison above uses a fresh count only after the next bind.
        this.itemCount = 0;
    }

    @Override
    public final void onVisibilityChanged(final boolean reversed) {
        // Any visibility change, shown or hidden, runs saveToCategory through onShow.
        this.onShow(reversed, null);
    }

    public final void onShow(final boolean resume, final PooledMap ep) {
        this.saveToCategory();
    }

    /**
     * False when items is null or has no selected row.
     */
    private boolean hasSelectedItem() {
        if (this.items != null) {
            for (final SelectableApp ia : items) {
                if (ia.selected) {
                    return true;
                }
            }
        }
        return false;
    }
}
