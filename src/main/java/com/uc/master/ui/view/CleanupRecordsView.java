/*
 * Shows two cleanup totals side by side in a centered row on a tinted background: the amount
 * cleaned today, read from default shared preferences, and the all-time amount from
 * CleanStatistics. The text views start empty, so refreshText must be called to fill them and
 * again whenever either figure changes.
 */
package com.uc.master.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.valrerix.android.clearmaster.util.CleanStatistics;
import cn.com.valrerix.android.clearmaster.util.FileSizeFormatter;

import com.ucweb.base.AppContextHolder;
import com.ucweb.master.R;

public class CleanupRecordsView extends LinearLayout {
    private TextView historyClearText;
    private TextView dayClearText;

    public CleanupRecordsView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int textSize = (int)getResources().getDimension(R.dimen.main_page_clear_record_text_size);
        dayClearText = new TextView(context);
        dayClearText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        historyClearText = new TextView(context);
        historyClearText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only the second label gets the spacing margin, which separates it from the first.
        params.leftMargin = (int) getResources().getDimension(R.dimen.main_page_clear_record_spacing);
        historyClearText.setLayoutParams(params);
        addView(dayClearText);
        addView(historyClearText);

        Resources resources = getResources();
        int textColor = resources.getColor(R.color.white);
        dayClearText.setTextColor(textColor);
        historyClearText.setTextColor(textColor);
        setBackgroundColor(resources.getColor(R.color.clear_record_view_bg));
    }

    /**
     * Reads both figures fresh on every call; nothing is cached in the view.
     */
    public final void refreshText(){
        Context context = getContext();
        // A missing key reads as 0.
        long dayClearSize = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getAppContext())
                .getLong("day_clear_size", 0L);
        // Negative stored values are clamped, e.g. -512 is shown as 0; the all-time total below is
        // passed through unclamped.
        dayClearText.setText(context.getString(R.string.day_clear, FileSizeFormatter
                .format(dayClearSize >= 0L ? dayClearSize : 0L,
                        true)));
        historyClearText.setText(context.getString(R.string.history_clear, FileSizeFormatter
                .format(CleanStatistics.getTotalCleaned(), true)));
    }


}
