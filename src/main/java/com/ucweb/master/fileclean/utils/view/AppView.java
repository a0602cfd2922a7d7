/*
 * Shows one application row of a cleanup list. The constructor inflates the layout once, and bind
 * then copies a CleanItem's title, formatted size, icon, check state and collapsed flag into the
 * child views, so one instance can be rebound to many items. When the user changes the checkbox,
 * checkListener packs the change into a pooled map and dispatches it through the ActionHandler
 * that getActionHandler creates lazily.
 */
package com.ucweb.master.fileclean.utils.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.base.pool.PooledMap;
import com.ucweb.master.R;
import com.ucweb.master.clearmaster.task.FileSizeUtil;
import com.ucweb.master.fileclean.model.CleanItem;
import com.ucweb.master.fileclean.utils.ActionHandler;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.master.ui.view.OnCheckedChangeListener;
import com.ucweb.master.ui.view.UcCheckBox;
import com.ucweb.ui.flux.util.compat.FrameLayoutCompat;
import com.ucweb.ui.view.ProImageView;

/**
 * 应用数据列表Item显示View
 */
public class AppView extends FrameLayoutCompat {

    private TextView titleView;
    private ProImageView iconView;

    private View dividerLine;
    private View expandDividerLine;
    private UcCheckBox checkBox;
    private TextView cacheSizeView;

    public AppView(Context context) {
        super(context);
        Resources resources = context.getResources();

        // With attachToRoot true, the inflated children are added to this view and the returned
        // view is this view itself, so the lookups below search this row.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_view, this, true);

        titleView = (TextView) view.findViewById(R.id.item_title);
        cacheSizeView = (TextView) view.findViewById(R.id.item_cachesize);

        int iconSize = (int) resources.getDimension(R.dimen.list_item_icon_size);
        iconView = (ProImageView) view.findViewById(R.id.item_icon);
        // The cast requires the icon's parent in the layout to be a LinearLayout; any other parent
        // type throws ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iconView.getLayoutParams();
        layoutParams.width = iconSize;
        layoutParams.height = iconSize;
        iconView.setLayoutParams(layoutParams);
        iconView.setFocusable(false);
        iconView.setClickable(false);

        dividerLine = view.findViewById(R.id.divider_line);
        expandDividerLine = view.findViewById(R.id.expand_divider_line);
        checkBox = (UcCheckBox) view.findViewById(R.id.item_checkbox);
        checkBox.setFocusable(false);
        // Children cannot take focus, so touch and key focus stay with the row rather than going
        // to the checkbox or the icon.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Exactly one of the two dividers is visible: expanded shows expandDividerLine, and collapsed
     * shows dividerLine.
     */
    public void setExpand(boolean isExpand) {
        dividerLine.setVisibility(isExpand ? View.GONE : View.VISIBLE);
        expandDividerLine.setVisibility(isExpand ? View.VISIBLE : View.GONE);
    }

    CleanItem item;
    ActionHandler clickDispatcher;

    public final void bind(CleanItem item) {
        this.item = item;

        // The listener is detached while the stored state is applied, so a recycled row whose
        // check state changes during bind does not dispatch a change the user never made.
        checkBox.setOnCheckStateChangedListener(null);
        checkBox.setChecked(this.item.isChecked());
        checkBox.setOnCheckStateChangedListener(checkListener);

        titleView.setText(this.item.get(1, ""));//title
        cacheSizeView.setText(FileSizeUtil.formatSize(this.item.get(3, (long) 0), true));

        iconView.setImage(this.item.get(2, ThemeProvider.getTheme().getDrawable(1415802917)));//ICON
        setExpand(!this.item.isCollapsed());

        // Types 0 and 2 show the checkbox, and every other type hides it.
        switch (item.type) {
            case 0:
            case 2:
                checkBox.setVisibility(VISIBLE);
                break;
            default:
                checkBox.setVisibility(GONE);
                break;
        }
    }

    private OnCheckedChangeListener checkListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(UcCheckBox checkbox, boolean checked) {
            // The map comes from a pool and is recycled as soon as dispatch returns, so a handler
            // must copy what it needs instead of keeping params.
            PooledMap params = PooledMap.obtain();
            params.put(1, item);
            params.put(2, checked);
            params.put(3, this);
            ActionHandler.dispatch(clickDispatcher, checkbox, 1, params);
            params.recycle();
        }
    };

    public final void toggle() {
        checkBox.toggle();
    }

    public final ActionHandler getActionHandler() {
        // The handler is created on the first call and reused afterwards; until then
        // clickDispatcher is null, and checkListener passes that null to dispatch.
        if (clickDispatcher == null) {
            clickDispatcher = new ActionHandler();
        }
        return clickDispatcher;
    }
}
