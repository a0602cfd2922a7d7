/*
 * Shows one child row of a clean-list group, built in code. The row holds an optional icon, a
 * title over an optional subtitle, a size text and a checkbox in a padded horizontal line, with a
 * bottom divider drawn over the frame. bind fills these views from a CleanItem, hides the icon and
 * subtitle when their values are absent or empty, and shows the divider only for the last child of
 * the item's parent. Check changes reach the ActionHandler from getActionHandler through
 * checkListener, and toggle flips the checkbox only while it is on screen.
 */
package com.ucweb.master.fileclean.utils.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.base.pool.PooledMap;
import com.ucweb.master.R;
import com.ucweb.master.clearmaster.task.FileSizeUtil;
import com.ucweb.master.fileclean.model.CleanItem;
import com.ucweb.master.fileclean.utils.ActionHandler;
import com.ucweb.master.ui.view.OnCheckedChangeListener;
import com.ucweb.master.ui.view.UcCheckBox;
import com.ucweb.ui.flux.util.compat.FrameLayoutCompat;
import com.ucweb.ui.layout.DensityUtils;
import com.ucweb.ui.layout.ViewUtils;
import com.ucweb.ui.view.ProImageView;

public class ItemView extends FrameLayoutCompat {

    private LinearLayout contentLayout;
    private LinearLayout textContainer;
    private ProImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView sizeView;
    private UcCheckBox checkBox;
    private View dividerLine;

    public ItemView(Context context) {
        super(context);

        iconView = new ProImageView(context);
        // The icon is a fixed 24dp square with 12dp of space before the text column.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(Math.round(DensityUtils.toPixels(24.0f)), Math.round(DensityUtils.toPixels(24.0f)));
        iconParams.setMargins(0, 0, Math.round(DensityUtils.toPixels(12.0f)), 0);
        iconView.setLayoutParams(iconParams);

        titleView = new TextView(context);
        titleView.setLayoutParams(ViewUtils.WRAP_CONTENT_PARAMS);
        // Middle ellipsis keeps both the start and the end of a long title visible on a single
        // line.
        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setSingleLine(true);
        titleView.setTextColor(context.getResources().getColor(R.color.primary_textcolor));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);

        subtitleView = new TextView(context);
        subtitleView.setLayoutParams(ViewUtils.WRAP_CONTENT_PARAMS);
        subtitleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        subtitleView.setGravity(Gravity.CENTER_VERTICAL);
        subtitleView.setSingleLine(true);
        subtitleView.setTextColor(context.getResources().getColor(R.color.secondary_textcolor));
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);

        textContainer = new LinearLayout(context);
        // Zero width with weight 1 makes the text column take all the width left after the icon,
        // size and checkbox, so long titles ellipsize instead of pushing the size off screen.
        textContainer.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        textContainer.setGravity(Gravity.CENTER_VERTICAL);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        textContainer.setPadding(0, 0, Math.round(DensityUtils.toPixels(5.0f)), 0);
        textContainer.addView(titleView);
        textContainer.addView(subtitleView);

        sizeView = new TextView(context);
        sizeView.setLayoutParams(ViewUtils.WRAP_CONTENT_PARAMS);
        sizeView.setGravity(Gravity.CENTER_VERTICAL);
        sizeView.setSingleLine(true);
        sizeView.setTextColor(context.getResources().getColor(R.color.secondary_textcolor));
        sizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);

        checkBox = new UcCheckBox(context);
        checkBox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Math.round(DensityUtils.toPixels(20.5f))));
        checkBox.setPadding(0, 0, Math.round(DensityUtils.toPixels(24.0f)), 0);
        checkBox.setGravity(Gravity.CENTER_VERTICAL);
        checkBox.setFocusable(false);

        contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The row has a 24dp left inset and 10dp top and bottom; there is no right padding because
        // the checkbox carries its own 24dp right padding.
        contentLayout.setPadding(Math.round(DensityUtils.toPixels(24.0f)), Math.round(DensityUtils.toPixels(10.0f)), 0, Math.round(DensityUtils.toPixels(10.0f)));
        contentLayout.addView(iconView);
        contentLayout.addView(textContainer);
        contentLayout.addView(sizeView);
        contentLayout.addView(checkBox);

        dividerLine = new View(context);
        dividerLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.divider_line_height), Gravity.BOTTOM));
        dividerLine.setBackgroundColor(context.getResources().getColor(R.color.divider_bg));
        addView(contentLayout);
        addView(dividerLine);
        // Children never take focus, so clicks stay with the row.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    CleanItem item;
    ActionHandler clickDispatcher;

    public final void bind(CleanItem item) {
        this.item = item;

        // showSize (key 10, default true) controls the checkbox, not the size text, which is set
        // below in both cases. When true, the checkbox is visible and the size gets 10dp of right
        // padding; when false, the checkbox is hidden and the padding grows to 30dp so the size
        // sits away from the edge.
        boolean showSize = item.get(10, true);
        // Detaching the listener while restoring isChecked keeps bind from dispatching a check
        // change for a recycled row.
        checkBox.setOnCheckStateChangedListener(null);
        checkBox.setChecked(this.item.isChecked());
        checkBox.setOnCheckStateChangedListener(checkListener);
        checkBox.setVisibility(showSize ? View.VISIBLE : View.GONE);

        sizeView.setText(FileSizeUtil.formatSize(this.item.get(3, (long) 0), true));
        sizeView.setPadding(0, 0, Math.round(DensityUtils.toPixels(showSize ? 10.0f : 30.0f)), 0);

        titleView.setText(this.item.get(1, ""));
        // A null icon sets the icon view to GONE, so the text column starts right at the 24dp left
        // padding.
        Drawable icon = item.get(2, (Drawable) null);
        if (icon != null) {
            iconView.setImage(icon);
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(GONE);
        }

        String subText = item.get(9, "");
        // A null or empty subtext hides the subtitle, leaving the title alone and centered in the
        // text column.
        if (TextUtils.isEmpty(subText)) {
            subtitleView.setVisibility(GONE);
        } else {
            subtitleView.setVisibility(VISIBLE);
            subtitleView.setText(subText);
        }

        // only the last child of its group shows the divider
        CleanItem groupItem = item.getParent();
        // The comparison is by reference against the parent's last child, so the item must have a
        // non-null parent; for a parent with three children, only the child at index 2 shows the
        // divider.
        if(groupItem.getChild(groupItem.getChildCount()-1) == item){
            this.dividerLine.setVisibility(VISIBLE);
        }else{
            this.dividerLine.setVisibility(GONE);
        }
    }

    private OnCheckedChangeListener checkListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(UcCheckBox checkbox, boolean checked) {
            // params returns to the pool after dispatch, so handlers read it during the call and
            // keep nothing from it.
            PooledMap params = PooledMap.obtain();
            params.put(1, item);
            params.put(2, checked);
            params.put(3, this);
            ActionHandler.dispatch(clickDispatcher, checkbox, 1, params);
            params.recycle();
        }
    };

    public final void toggle() {
        // isShown is false when the checkbox or any ancestor is not visible, so rows bound with
        // key 10 set to false ignore toggle.
        if (checkBox.isShown())
            checkBox.toggle();
    }

    public final ActionHandler getActionHandler() {
        // The handler is created on the first call and reused afterwards; before that,
        // clickDispatcher stays null.
        if (clickDispatcher == null) {
            clickDispatcher = new ActionHandler();
        }
        return clickDispatcher;
    }
}
