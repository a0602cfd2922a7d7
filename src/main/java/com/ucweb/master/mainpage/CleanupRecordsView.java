/*
 * Shows two white labels side by side on a coloured background: the size cleaned today and the
 * total cleaned so far. The constructor only builds and styles the views and leaves both labels
 * empty. updateTexts must be called to fill them, and it can be called again whenever the figures
 * change.
 */
package com.ucweb.master.mainpage;

import android.content.Context;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.base.AppContext;
import com.ucweb.master.R;
import com.ucweb.master.clearmaster.task.CleanStats;
import com.ucweb.master.clearmaster.task.FileSizeUtil;

public class CleanupRecordsView extends LinearLayout {
  private TextView dayClearText;
  private TextView historyClearText;

  public CleanupRecordsView(Context context) {
    super(context);

    setGravity(Gravity.CENTER);

    // Both labels use one size read from a dimension resource, which getDimension already returns
    // in pixels. COMPLEX_UNIT_PX applies it as is.
    int textSize = (int) getResources()
        .getDimension(R.dimen.main_page_clear_record_text_size);

    dayClearText = new TextView(context);
    dayClearText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

    historyClearText = new TextView(context);
    historyClearText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

    // Only the second label gets layout params, so the spacing dimension becomes the gap between
    // the two labels. LinearLayout is horizontal by default, so the labels sit in one row.
    LayoutParams lps = new LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
    lps.leftMargin = (int) getResources().getDimension(
        R.dimen.main_page_clear_record_spacing);
    historyClearText.setLayoutParams(lps);

    addView(dayClearText);
    addView(historyClearText);

    Resources r = getResources();

    int textColor = r.getColor(R.color.white);
    dayClearText.setTextColor(textColor);
    historyClearText.setTextColor(textColor);
    
    setBackgroundColor(r.getColor(R.color.clear_record_view_bg));
  }

  public final void updateTexts() {
    Context context = getContext();
    // Today's figure comes from the app-wide default preferences under the key day_clear_size,
    // with 0 when the key is absent.
    long dayClearSize = PreferenceManager
                .getDefaultSharedPreferences(AppContext.getContext()).getLong("day_clear_size", 0);
    // negative stored sizes are shown as zero
    dayClearText.setText(context.getString(R.string.day_clear, FileSizeUtil.formatSize(
        dayClearSize >= 0 ? dayClearSize : 0, true)));
    // The history figure comes from CleanStats rather than from preferences. Both sizes go through
    // the same formatter.
    historyClearText.setText(context.getString(R.string.history_clear,
        FileSizeUtil.formatSize(CleanStats.getHistoryTotal(), true)));
  }
}
