/*
 * A management page that lists the boost boxes whose state is 1, with a header holding back and
 * help buttons, an empty-state panel and a draggable floating add button. The constructor builds
 * the whole view tree once, and refreshBoxes pulls the filtered list from BoxManager and switches
 * the empty panel on or off. onLoad keeps the params, and onVisibilityChanged hands them to
 * onPageEnter and then onPageShown before clearing them. While the page is entered, an app-state
 * observer subscribes to box notifications, and a refresh runs when app state 2 arrives. editMode
 * is shared with enterEditMode, exitEditMode, onPageLeave and the back-key handler.
 */
package com.ucweb.master.boostbox;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.ucweb.base.AppContext;
import com.ucweb.base.lifecycle.AppState;
import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.base.lifecycle.StateObserver;
import com.ucweb.base.pool.PooledMap;
import com.ucweb.base.prefs.Preferences;
import com.ucweb.base.tracking.DefaultListener;
import com.ucweb.master.R;
import com.ucweb.master.boostbox.data.BoostBox;
import com.ucweb.master.boostbox.data.BoxManager;
import com.ucweb.master.util.ViewUtils;
import com.ucweb.master.main.MainAccess;
import com.ucweb.master.main.MainController;
import com.ucweb.master.main.ScreenLockFeature;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.ui.drawable2.ThemeResources;
import com.ucweb.master.ui.page.SceneViewBase;
import com.ucweb.master.ui.view.BootsButtonDragLayer;
import com.ucweb.master.ui.view.ExeclusiveFocusFrameLayout;
import com.ucweb.master.ui.view.PageTopContainer;
import com.ucweb.master.ui.view.TipPopupWindow;
import com.ucweb.master.ui.view.UcListView;
import com.ucweb.ui.flux.animation.interpolator.InterpolatorFactory;
import com.ucweb.ui.flux.animation2.AnimatorFactory;
import com.ucweb.ui.vector.VectorShapeDrawable;
import com.ucweb.ui.view.ProImageView;

import java.util.List;

public class BoostBoxManagePage extends SceneViewBase
{
    private PageTopContainer topContainer;
    private UcListView listView;
    private LinearLayout contentLayout;
    /**
     * Shown only when refreshBoxes finds no boxes; otherwise GONE.
     */
    LinearLayout emptyLayout;
    private TextView emptyTipView;
    private TextView emptyTipStartText;
    private ImageView folderAddIcon;
    private TextView emptyTipEndText;
    private BootsButtonDragLayer floatButtonLayer;
    private ImageView floatAddIcon;
    ProImageView helpButton;
    /**
     * Set by dataListener on events 3 or 4 and consumed by the observer when app state 2 arrives,
     * so changes made meanwhile cause one refresh rather than one per event.
     */
    boolean pendingRefresh = false;
    
    /**
     * True only between enterEditMode and exitEditMode or onPageLeave; while set, a back key-down
     * leaves edit mode instead of going back.
     */
    boolean editMode;
    BoostBoxManageAdapter adapter;
    /**
     * Decided on each fresh entry from the stored prompt count and cleared after the dialog has
     * been shown once.
     */
    private boolean showShortcutPrompt;
    /**
     * Replaced on each refreshBoxes and null before the first one.
     */
    List<BoostBox> boostBoxes;
    
    DefaultListener dataListener = new DefaultListener()
    {
        // Events 3 and 4 only mark the list stale; the reload is left to the app-state observer.
        public final void onEvent(Object sender, int event, PooledMap data) {
            switch(event)
            {
                case 3:
                case 4:
                    pendingRefresh = true;
                    break;
                    
                default:
                    break;
            }
        }
    };
    // Box data changes are only observed between app state 5 and app state 2; the list is refreshed afterwards if anything changed.
    private StateObserver eventListener = new StateObserver() {
        // Keeps the listener from being added twice, or removed when it was never added, if states
        // repeat.
        private boolean registered = false;
        
        @Override
        public final void onStateChanged(int event) {
            if (!registered && event == 5) {
                BoxManager.getInstance().getNotifier().addListener(dataListener);
                registered = true;
            }
            else if (registered && event == 2) {
                BoxManager.getInstance().getNotifier().remove(dataListener);
                // Refreshes only if an event arrived while registered; the flag is reset so the
                // next cycle starts clean.
                if(pendingRefresh) {
                    refreshBoxes();
                    pendingRefresh = false;
                }
                registered = false;
            }
        }
    };
    
    /**
     * Children are added to root in z-order: the empty panel first, then the header and list above
     * it, then the full-screen floating-button layer on top.
     */
    public BoostBoxManagePage(Context context) {
        super(context);
        
        ExeclusiveFocusFrameLayout root = new ExeclusiveFocusFrameLayout(context);
        topContainer = new PageTopContainer(context);
        
        int topHeight = (int) context.getResources().getDimension(R.dimen.page_top_container_height);
        topContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topHeight));
        
        topContainer.getLeftContainer().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view)
            {
                MainAccess mainAccess = InstanceRegistry.getOrCreate(MainAccess.class);
                // MainAccess gets the first chance at the back action; MainController goes back
                // only when handleBack returns false.
                if(!mainAccess.handleBack())
                    InstanceRegistry.getOrCreate(MainController.class).goBack();
            }
        });
        
        ThemeResources theme = ThemeProvider.getTheme();
        Resources res = getResources();
        helpButton = new ProImageView(context);
        
        helpButton.setImage(((VectorShapeDrawable) theme.getDrawable(1499809224)).setSolidColor(theme.getColor(1532164936)));
        int size = res.getDimensionPixelSize(R.dimen.boost_box_help_btn_size);
        int padding = res.getDimensionPixelSize(R.dimen.boost_box_btn_padding);
        
        helpButton.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.rightMargin = res.getDimensionPixelSize(R.dimen.boost_box_help_btn_right_margin);
        
        helpButton.setLayoutParams(lp);
        helpButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view)
            {
                showHelpTip();
            }
        });
        topContainer.addRightView(helpButton);
        
        // The padding variable is reused; this category padding serves as both the list padding
        // and the divider height, so the gap between rows equals the edge gap.
        padding = res.getDimensionPixelSize(R.dimen.boost_box_manage_category_padding);
        listView = new UcListView(context);
        listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setPadding(padding, padding, padding, padding);
        // A transparent divider leaves only an empty gap between rows.
        listView.setDivider(new ColorDrawable(res.getColor(android.R.color.transparent)));
        listView.setDividerHeight(padding);
        
        // The adapter receives the page itself.
        adapter = new BoostBoxManageAdapter(this);
        listView.setAdapter(adapter);
        
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        
        contentLayout.addView(topContainer);
        contentLayout.addView(listView);
        
        emptyLayout = new LinearLayout(context);
        emptyLayout.setOrientation(LinearLayout.VERTICAL);
        emptyLayout.setVisibility(View.GONE);
        emptyLayout.setGravity(Gravity.CENTER);
        
        int paddingX = res.getDimensionPixelSize(R.dimen.boost_box_manage_empty_tip_padding_x);
        emptyLayout.setPadding(paddingX, 0, paddingX, 0);
        
        ImageView emptyIcon = new ImageView(context);
        emptyIcon.setImageDrawable(res.getDrawable(R.drawable.boostbox_empty));
        
        LinearLayout.LayoutParams iconLayoutPrm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each side margin is 13% of the screen width; at 1080 px that is 140 px (140.4
        // truncated).
        iconLayoutPrm.leftMargin = iconLayoutPrm.rightMargin = (int) (res.getDisplayMetrics().widthPixels * 0.13f);
        
        emptyIcon.setLayoutParams(iconLayoutPrm);
        
        int textSize = res.getDimensionPixelSize(R.dimen.boost_box_manage_empty_tip_text_size);
        
        emptyTipView = new TextView(context);
        emptyTipView.setGravity(Gravity.CENTER);
        emptyTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        
        LinearLayout composeRow = new LinearLayout(context);
        composeRow.setOrientation(LinearLayout.HORIZONTAL);
        composeRow.setGravity(Gravity.CENTER);
        
        LinearLayout.LayoutParams lineLayoutPrm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lineLayoutPrm.topMargin = res.getDimensionPixelSize(R.dimen.boost_box_manage_empty_compose_top_margin);
        composeRow.setLayoutParams(lineLayoutPrm);
        
        // composition: empty start text
        emptyTipStartText = new TextView(context);
        emptyTipStartText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        folderAddIcon = new ImageView(context);
        folderAddIcon.setImageDrawable(res.getDrawable(R.drawable.boostbox_folder_add));
        // padding is reused again, now for the inline folder icon.
        padding = res.getDimensionPixelSize(R.dimen.boost_box_manage_empty_tip_image_padding);
        folderAddIcon.setPadding(padding, padding, padding, padding);
        // composition: empty end text
        emptyTipEndText = new TextView(context);
        emptyTipEndText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        
        int imgSize = res.getDimensionPixelSize(R.dimen.boost_box_manage_empty_tip_image_size);
        composeRow.addView(emptyTipStartText);
        composeRow.addView(folderAddIcon, new FrameLayout.LayoutParams(imgSize, imgSize));
        composeRow.addView(emptyTipEndText);
        emptyLayout.addView(emptyIcon);
        emptyLayout.addView(emptyTipView);
        emptyLayout.addView(composeRow);
        
        // Added before contentLayout, so the empty panel sits beneath the list layer and shows
        // through where nothing covers it.
        root.addView(emptyLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(contentLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        
        floatButtonLayer = new BootsButtonDragLayer(context);
        
        floatAddIcon = new ImageView(context);
        int addSize = res.getDimensionPixelSize(R.dimen.boost_box_manage_float_add_size);
        floatAddIcon.setLayoutParams(new FrameLayout.LayoutParams(addSize, addSize, Gravity.CENTER));
        // The action button's existing layout params are resized in place to the float size.
        ViewGroup.LayoutParams floatPrm = floatButtonLayer.getActionButton().getLayoutParams();
        int floatSize = res.getDimensionPixelSize(R.dimen.boost_box_manage_float_size);
        floatPrm.width = floatPrm.height = floatSize;
        
        floatButtonLayer.getActionButton().addView(floatAddIcon);
        root.addView(floatButtonLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        floatButtonLayer.getActionButton().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view)
            {
                // Opens page 19 with key 10006 set to 3; onPageShown checks that same value when
                // this page is revealed again to choose between the shortcut dialog and the toast.
                PooledMap prm = PooledMap.obtain();
                prm.put(10006, Integer.valueOf(3));
                com.ucweb.master.main.MainController mainController = InstanceRegistry.getOrCreate(com.ucweb.master.main.MainController.class);
                ScreenLockFeature lockFeature = InstanceRegistry.getOrCreate(com.ucweb.master.main.ScreenLockFeature.class);
                mainController.openPage(lockFeature, 19, prm);
            }
        });
        
        addView(root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        
        topContainer.setTitle(res.getString(R.string.boost_box));
        emptyTipView.setText(res.getString(R.string.boost_box_manage_tip_open_guide));
        emptyTipStartText.setText(res.getText(R.string.boost_box_manage_empty_tip1));
        emptyTipEndText.setText(res.getText(R.string.boost_box_manage_empty_tip2));
        // The same Resources as res.
        Resources resources = getResources();
        topContainer.setLeftButtonDrawable(ThemeProvider.getTheme().getDrawable(1425844779));
        topContainer.setBackgroundColor(resources.getColor(R.color.app_manage_top_container_bg));
        floatAddIcon.setImageDrawable(resources.getDrawable(R.drawable.boostbox_folder_add));
        folderAddIcon.setBackgroundDrawable(resources.getDrawable(R.drawable.boot_btn_normal));
        folderAddIcon.setImageDrawable(resources.getDrawable(R.drawable.boostbox_folder_add));
        emptyTipView.setTextColor(resources.getColor(R.color.boost_box_manage_empty_tip_txt_color));
        emptyTipStartText.setTextColor(resources.getColor(R.color.boost_box_manage_empty_tip_txt_color));
        emptyTipEndText.setTextColor(resources.getColor(R.color.boost_box_manage_empty_tip_txt_color));
        setBackgroundColor(resources.getColor(R.color.boostbox_manage_page_bg));
    }

    /**
     * Called from onPageEnter and from the app-state observer; it always rebuilds the list rather
     * than patching it.
     */
    final void refreshBoxes()
    {
        boostBoxes = BoxManager.getInstance().getBoxes(new BoxManager.BoxFilter() {
            public final boolean accept(BoostBox box)
            {
                return box.getState() == 1;
            }
        });
        adapter.notifyDataSetChanged();
        // An empty result shows the empty panel, e.g. zero boxes in state 1 gives VISIBLE, and one
        // or more gives GONE.
        int empty = boostBoxes.isEmpty() ? View.VISIBLE : View.GONE;
        emptyLayout.setVisibility(empty);
    }

    /**
     * Builds the text as brief, a blank line, tip1 to tip3 and summary on separate lines, then
     * shows it in a new popup anchored below the help button on every tap.
     */
    private void showHelpTip()
    {
        Resources res = getResources();
        TextView tipView = new TextView(getContext());
        tipView.setBackgroundDrawable(res.getDrawable(R.drawable.popup_bg));
        String brief = res.getString(R.string.boost_box_manage_tip_brief);
        String tip1 = res.getString(R.string.boost_box_manage_tip1);
        String tip2 = res.getString(R.string.boost_box_manage_tip2);
        String tip3 = res.getString(R.string.boost_box_manage_tip3);
        String summary = res.getString(R.string.boost_box_manage_tip_summary);
        String text = new StringBuilder(String.valueOf(brief)).append("\n\n").append(tip1).append("\n").append(tip2)
                .append("\n").append(tip3).append("\n").append(summary).toString();
        SpannableString tipText = new SpannableString(text);
        // the brief line is shown in bold
        tipText.setSpan(new StyleSpan(Typeface.BOLD), 0, brief.length(), 0);
        tipView.setText(tipText);
        tipView.setTextColor(res.getColor(R.color.popup_tip_text_color));
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.boost_box_manage_tip_text_size));
        TipPopupWindow popup = new TipPopupWindow(getContext());
        popup.setContentView(tipView);
        popup.showAsDropDown(helpButton);
    }

    /**
     * Held from onLoad until the next onVisibilityChanged uses it.
     */
    private PooledMap params;

    @Override
    public final void onLoad(PooledMap extParams)
    {
        params = extParams;
    }

    /** Entered by a push (reversed false) or revealed by a pop, with the result of the page above. */
    @Override
    public final void onVisibilityChanged(boolean reversed)
    {
        // Both steps receive reversed as hasSavedState, so a reveal after a pop takes the return
        // branches.
        onPageEnter(reversed, params);
        onPageShown(reversed, params);
        // Cleared so a later visibility change cannot reuse stale params.
        params = null;
    }

    @Override
    public final void onEnter()
    {
        // Removes the app-state observer, drops edit mode and hides the keyboard.
        onPageLeave(false, null);
    }

    public final void onPageEnter(boolean hasSavedState, PooledMap extParams)
    {
        // On a fresh entry the prompt is allowed while the stored count is below 3, e.g. count 2
        // gives true and count 3 gives false; on a return the earlier value stands.
        if(!hasSavedState)
            showShortcutPrompt = Preferences.getInt("default", "boost_box_shortcut_created_prompt_count", 0) < 3;
        
        editMode = false;
        // The refresh is skipped only when key 10005 is present and false; absent params or an
        // absent key both refresh.
        boolean refreshRequired = extParams != null ? PooledMap.getOrDefault(extParams, 10005, true).booleanValue() : true;
        if(refreshRequired)
            refreshBoxes();
        
        // The observer is added on each entry and removed in onPageLeave.
        floatButtonLayer.resetMargins();
        AppState.observers.addObserver(eventListener);
    }

    public final void onPageShown(boolean hasSavedState, PooledMap extParams)
    {
        if(!hasSavedState)
        {
            // A fresh entry logs the visit, clears the new-feature flag and runs animator 9 on the
            // float add icon toward 180 over 250 ms, repeated once.
            FlurryAgent.logEvent("BoostBox.APEnterBox");
            Preferences.putBoolean("default", "boost_box_new_feature_ver", false);
            AnimatorFactory.create(9, new Object[] {floatAddIcon}).setEndValue(Float.valueOf(180f)).setDuration(250).setInterpolator(InterpolatorFactory.getCachedInterpolator(0.5f)).setRepeatCount(1).start();
        }
        else
        {
            if(extParams != null)
            {
                // On a return, a box id of -1 (missing key) means nothing to report.
                int boxId = PooledMap.getOrDefault(extParams, 10001, -1).intValue();
                if(boxId != -1)
                {
                    // The dialog needs the prompt still allowed, key 10005 true and key 10006
                    // equal to 3; key 10005 defaults to false here, unlike in onPageEnter.
                    if(showShortcutPrompt && PooledMap.getOrDefault(extParams, 10005, false).booleanValue()
                            && PooledMap.getOrDefault(extParams, 10006, -1).intValue() == 3)
                    {
                        String text = BoxManager.getInstance().getBoxName(boxId);
                        Bitmap bitmap = BoostBoxShortcuts.createIcon(boxId);
                        ShortcutCreatedDialog dialog = new ShortcutCreatedDialog(getContext());
                        dialog.bind(bitmap, text);
                        dialog.show();
                        showShortcutPrompt = false;
                        // The count is persisted, so once it reaches 3 later fresh entries stop
                        // allowing the dialog, and the cleared flag limits it to one per entry.
                        Preferences.increaseCount("default", "boost_box_shortcut_created_prompt_count");
                        FlurryAgent.logEvent("BoostBox.APCreate");
                    }
                    else if(PooledMap.getOrDefault(extParams, 10006, -1).intValue() == 3)
                    {
                        String text = String.format(getResources().getString(R.string.boost_box_shortcut_has_been_created), new Object[] {
                            BoxManager.getInstance().getBoxName(boxId)
                        });
                        Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
                        FlurryAgent.logEvent("BoostBox.APCreate");
                    }
                }
            }
        }
    }

    public final void onPageLeave(boolean hasSavedState, PooledMap extParams)
    {
        // Unlike exitEditMode, edit mode is dropped here without notifying the adapter.
        AppState.observers.remove(eventListener);
        if(editMode)
        {
            editMode = false;
            setFocusableInTouchMode(false);
        }
        // Hides the keyboard for whichever view holds focus.
        ViewUtils.hideKeyboard(findFocus());
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent keyevent)
    {
        int code = keyevent.getKeyCode();
        boolean dispatched;
        // Handled before any input method sees the key; only the key-down is consumed, and the
        // key-up and every other key go to the superclass.
        if(editMode && code == KeyEvent.KEYCODE_BACK && keyevent.getAction() == KeyEvent.ACTION_DOWN)
        {
            exitEditMode();
            dispatched = true;
        }
        else
        {
            dispatched = super.dispatchKeyEventPreIme(keyevent);
        }
        
        return dispatched;
    }
    
    /**
     * Does nothing if already editing; the page becomes focusable in touch mode and the adapter
     * rebinds its rows.
     */
    final void enterEditMode() {
        if (!editMode) {
            editMode = true;
            setFocusableInTouchMode(true);
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Does nothing if not editing; it undoes enterEditMode and rebinds the rows.
     */
    final void exitEditMode() {
        if (editMode) {
            editMode = false;
            setFocusableInTouchMode(false);
            adapter.notifyDataSetChanged();
        }
    }
}
