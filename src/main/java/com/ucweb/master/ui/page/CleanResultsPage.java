/*
 * Displays the outcome of a clean. The view inflates clean_result_page into itself and keeps
 * references to its parts. setClearSize shows this clean's size split into number and unit, with
 * the total cleaned so far from CleanStats below it. Callers also set the indicator image and
 * guide button text, and get the guide button to attach their own action. The themed right button
 * shares a result.
 */
package com.ucweb.master.ui.page;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ucweb.base.AppContext;
import com.ucweb.master.R;
import com.ucweb.master.clearmaster.task.CleanStats;
import com.ucweb.master.clearmaster.task.FileSizeUtil;
import com.ucweb.master.clearmaster.task.ShareUtil;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.ui.view.ProImageView;

public class CleanResultsPage extends FrameLayout {

    private TextView sizeText;

    private TextView unitText;

    private ProImageView rightButton;

    private ImageView indicatorImage;

    private TextView historyText;

    private Button guideButton;

    public CleanResultsPage(Context context) {
        super(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.clean_result_page, this, true);

        rightButton = (ProImageView) layout.findViewById(R.id.right_button);
        sizeText = (TextView) layout.findViewById(R.id.clear_size);
        unitText = (TextView) layout.findViewById(R.id.clear_unit);
        indicatorImage = (ImageView) layout.findViewById(R.id.indicator_image);
        historyText = (TextView) layout.findViewById(R.id.clear_history_result);
        guideButton = (Button) layout.findViewById(R.id.guide_button);

        // Sharing uses the attached activity (it captures its window), not this view's context.
        rightButton.setImage(ThemeProvider.getTheme().getDrawable(1416850172));
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.share(AppContext.getActivity());
            }
        });
    }

    /**
     * Returned as a plain View so callers can attach their own click handling.
     */
    public final View getGuideButton() {
        return guideButton;
    }

    public void setIndicateDrawable(Drawable drawable) {
        indicatorImage.setImageDrawable(drawable);
    }

    /**
     * FileSizeUtil formats the number and unit separately for the two text views; the history line
     * uses the cumulative total from CleanStats, not size.
     */
    public void setClearSize(long size) {
        String text = FileSizeUtil.formatSize(size, false);
        sizeText.setText(text);

        String unit = FileSizeUtil.getSizeUnit(size);
        unitText.setText(unit);
        String result = getContext().getString(R.string.clean_memory_total_size_string,
                FileSizeUtil.formatSize(CleanStats.getTotalCleanedSize(), true));
        historyText.setText(result);
    }

    public void setGuideButtonText(String text) {
        guideButton.setText(text);
    }
}
