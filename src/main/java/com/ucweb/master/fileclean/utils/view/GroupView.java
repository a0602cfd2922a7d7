/*
 * Draws the header row for a group of clean items, built in code. The row is a horizontal line of
 * title, expand indicator, size text that takes the remaining width, and checkbox, with a divider
 * laid over the bottom edge of the frame. bind copies one CleanItem's title, size, check state and
 * collapsed flag into these views and calls setExpanded to switch the indicator image and the
 * title color. User check changes go through checkListener to the lazily created ActionHandler,
 * using the same pooled-map keys 1, 2 and 3 and action 1 as the row views.
 */
package com.ucweb.master.fileclean.utils.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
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
import com.ucweb.ui.view.ProImageView;

public class GroupView extends FrameLayoutCompat {

    private TextView titleView;
    private ProImageView indicatorIcon;

    private LinearLayout headerLayout;
    private UcCheckBox checkBox;
    private View dividerLine;
    private TextView sizeView;

    public GroupView(Context context) {
        super(context);
        Resources resources = getResources();
        // The size text uses this header dimension, and the title reads the same dimension again,
        // so both texts share one size.
        float contentTextSize = resources.getDimension(R.dimen.header_text_size);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.header_text_size));
        LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleTextParams.leftMargin = (int) resources.getDimension(R.dimen.group_text_margin_left);
        titleView.setLayoutParams(titleTextParams);

        indicatorIcon = new ProImageView(context);
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams((int) resources.getDimension(R.dimen.group_indicator_width), LinearLayout.LayoutParams.WRAP_CONTENT);
        indicatorParams.leftMargin = (int) resources.getDimension(R.dimen.group_indicator_margin_left);
        indicatorIcon.setLayoutParams(indicatorParams);

        sizeView = new TextView(context);
        sizeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        // Zero width with weight 1 lets the size text fill the space between the indicator and the
        // checkbox, and right gravity pushes the number against the checkbox.
        sizeView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        sizeView.setPadding(0, 0, Math.round(DensityUtils.toPixels(10.0f)), 0);
        sizeView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        checkBox = new UcCheckBox(context);
        checkBox.setFocusable(false);
        LinearLayout.LayoutParams checkboxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        checkBox.setPadding(0, 0, Math.round(DensityUtils.toPixels(24.0f)), 0);
        checkBox.setLayoutParams(checkboxParams);

        headerLayout = new LinearLayout(context);
        headerLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The row gets full width and a fixed height from resources; because the frame draws later
        // children on top, dividerLine, added after it, covers the row's bottom edge.
        headerLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) resources.getDimension(R.dimen.header_layout_height), Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL));
        headerLayout.addView(titleView);
        headerLayout.addView(indicatorIcon);
        headerLayout.addView(sizeView);
        headerLayout.addView(checkBox);
        dividerLine = new View(context);
        dividerLine.setBackgroundColor(resources.getColor(R.color.divider_bg));
        dividerLine.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) resources.getDimension(R.dimen.divider_line_height), Gravity.BOTTOM));
        addView(headerLayout);
        addView(dividerLine);

        Resources resource = getResources();
        sizeView.setTextColor(resource.getColor(R.color.secondary_textcolor));
        setBackgroundColor(resource.getColor(R.color.group_title_bg));
    }

    /**
     * If decoding the indicator drawable runs out of memory, the error is swallowed and the
     * previous image stays, but the title color below is still switched.
     */
    public void setExpanded(boolean isExpanded) {
        try {
            indicatorIcon.setImage(getResources().getDrawable(isExpanded ? R.drawable.indicator_up : R.drawable.indicator_down));
        } catch (OutOfMemoryError error) {
        }
        titleView.setTextColor(getResources().getColor(isExpanded ? R.color.group_title_expand : R.color.group_title_normal));
    }

    CleanItem item;
    ActionHandler clickDispatcher;

    public final void bind(CleanItem item) {
        Long groupSizeLong;
        this.item = item;
        // Detaching the listener first keeps the setChecked call in bind from being dispatched as
        // if the user had changed it.
        checkBox.setOnCheckStateChangedListener(null);
        checkBox.setChecked(this.item.isChecked());
        checkBox.setOnCheckStateChangedListener(checkListener);

        titleView.setText(this.item.get(1, ""));//title
        groupSizeLong = item.get(3, (long) 0);
        // A size of zero or less shows an empty string instead of a formatted size; any positive
        // value, even 1, goes through FileSizeUtil.formatSize.
        String groupSizeString = (groupSizeLong > 0) ? FileSizeUtil.formatSize(groupSizeLong, true) : "";
        sizeView.setText(groupSizeString);
        setExpanded(!item.isCollapsed());
        // Key 10 defaults to false here, so a group item without that entry shows no checkbox;
        // ItemView reads the same key with a default of true.
        boolean withCheckBox = item.get(10, false);
        checkBox.setVisibility(withCheckBox ? VISIBLE : GONE);
    }

    private OnCheckedChangeListener checkListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(UcCheckBox checkbox, boolean checked) {
            // The pooled map is recycled right after dispatch returns, so handlers must not keep a
            // reference to params.
            PooledMap params = PooledMap.obtain();
            params.put(1, item);
            params.put(2, checked);
            params.put(3, this);
            ActionHandler.dispatch(clickDispatcher, checkbox, 1, params);
            params.recycle();
        }
    };

    public final ActionHandler getActionHandler() {
        // The handler is created lazily and then reused; before the first call, checkListener
        // passes a null handler to dispatch.
        if (clickDispatcher == null) {
            clickDispatcher = new ActionHandler();
        }
        return clickDispatcher;
    }
}
