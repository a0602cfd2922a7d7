/*
 * Draws one row of the running-app list as a horizontal strip of four views. bind points the row
 * at an app and fills the views from it, and toggleChecked flips that same app's selection and the
 * check box together.
 */
package com.ucweb.master.memboost.cleaner.running;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.master.R;
import com.ucweb.master.clearmaster.task.FileSizeUtil;
import com.ucweb.master.process.ProcessItem;
import com.ucweb.master.process.scan.RunningAppInfo;
import com.ucweb.master.ui.view.UcCheckBox;

/** A running app's row: icon, name, memory used, and whether it is stopped by the boost. */
public class RunningAppItemView extends LinearLayout {
    private final ImageView icon;
    private final TextView label;
    private final TextView size;
    private final UcCheckBox checkBox;
    private RunningAppInfo appInfo;

    public RunningAppItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        // Icons take the platform's launcher icon size on both sides.
        int iconSize = getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(iconSize, iconSize));
        label = new TextView(context);
        label.setSingleLine();
        label.setTextColor(getResources().getColor(R.color.primary_textcolor));
        // Weight 1 with zero width lets the name fill whatever the size text and check box leave,
        // so long names are cut rather than pushing them off.
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        size = new TextView(context);
        size.setTextColor(getResources().getColor(R.color.secondary_textcolor));
        addView(size);
        checkBox = new UcCheckBox(context);
        // The box takes neither focus nor clicks, so a tap goes to the list row, and toggleChecked
        // is what changes it.
        checkBox.setFocusable(false);
        checkBox.setClickable(false);
        addView(checkBox);
    }

    final void bind(RunningAppInfo info) {
        appInfo = info;
        icon.setImageDrawable(info.getIcon());
        label.setText(info.getLabel());
        size.setText(FileSizeUtil.formatSize(info.getMemorySize(), true));
        // The selected flag lives on the ProcessItem, not the view, so a recycled row shows the
        // right state. The cast needs every bound info to be a ProcessItem.
        checkBox.setChecked(((ProcessItem) info).isSelected());
    }

    /**
     * Must follow bind: it reads the app stored there and updates both the item and the box,
     * keeping them in step.
     */
    public final void toggleChecked() {
        ProcessItem item = (ProcessItem) appInfo;
        item.setSelected(!item.isSelected());
        checkBox.setChecked(item.isSelected());
    }

    public final RunningAppInfo getAppInfo() {
        return appInfo;
    }
}
