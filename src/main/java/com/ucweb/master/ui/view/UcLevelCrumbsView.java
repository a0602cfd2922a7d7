/*
 * Shows a slash-separated path as a horizontally scrolling row of crumbs, optionally led by a root
 * label, with a separator icon between crumbs. Each crumb's tag holds the path up to that crumb,
 * and a click passes that tag to the OnLevelItemClickListener. setPath rebuilds the whole row,
 * rebinds the click handler, recolors the crumbs and then scrolls to the end. updateColors
 * highlights the last crumb and makes it unclickable, so it must run after the click handlers are
 * bound.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.master.R;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.ui.drawable2.ThemeResources;
import com.ucweb.ui.layout.DensityUtils;
import com.ucweb.ui.vector.VectorShapeDrawable;
import com.ucweb.ui.view.ProImageView;

public class UcLevelCrumbsView extends HorizontalScrollView {
    private Context context;
    private LinearLayout itemContainer;
    OnLevelItemClickListener levelClickListener;
    private boolean separatorsEnabled;
    /**
     * One handler is shared by all crumbs. It reads the listener at click time, so a listener set
     * later still takes effect, and a click with no listener does nothing.
     */
    private android.view.View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (levelClickListener != null) {
                levelClickListener.onSelected((String) view.getTag());
            }
        }
    };

    public UcLevelCrumbsView(Context context1) {
        super(context1);
        separatorsEnabled = true;
        context = context1;
        initLayout();
        // Colors are applied here. The attribute-based constructor leaves this to a later setPath
        // or updateColors call, which UcTreeListView makes after inflating.
        updateColors();
    }

    public UcLevelCrumbsView(Context context1, AttributeSet attributeset) {
        super(context1, attributeset);
        separatorsEnabled = true;
        context = context1;
        initLayout();
    }

    private void initLayout() {
        LinearLayout row = new LinearLayout(context);
        // -2 and -1 are WRAP_CONTENT and MATCH_PARENT, so the row is as wide as its crumbs and as
        // tall as this view.
        android.widget.FrameLayout.LayoutParams layoutparams = new android.widget.FrameLayout.LayoutParams(-2, -1);
        layoutparams.leftMargin = Math.round(DensityUtils.toPixels(10F));
        layoutparams.rightMargin = layoutparams.leftMargin;
        addView(row, layoutparams);
        itemContainer = row;
        setPadding(Math.round(DensityUtils.toPixels(10F)), 0, Math.round(DensityUtils.toPixels(10F)), 0);
        setHorizontalScrollBarEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
    }

    private static TextView createTextView(Context context1) {
        TextView textview = new TextView(context1);
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-2, -1);
        layoutparams.gravity = Gravity.CENTER_VERTICAL;
        textview.setLayoutParams(layoutparams);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the 16 dp size, already converted to pixels, is
        // used as is.
        textview.setTextSize(0, Math.round(DensityUtils.toPixels(16F)));
        textview.setSingleLine();
        textview.setGravity(Gravity.CENTER_VERTICAL);
        textview.setPadding(Math.round(DensityUtils.toPixels(2F)), 0, Math.round(DensityUtils.toPixels(2F)), 0);
        return textview;
    }

    private static ProImageView createSeparator(Context context1) {
        ProImageView imageview = new ProImageView(context1);
        // Separators have a fixed size of 16 by 20 dp, whatever their drawable is.
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(Math.round(DensityUtils.toPixels(16F)), Math.round(DensityUtils.toPixels(20F)));
        layoutparams.gravity = Gravity.CENTER_VERTICAL;
        imageview.setLayoutParams(layoutparams);
        return imageview;
    }

    public void setOnLevelItemClickListener(OnLevelItemClickListener listener) {
        levelClickListener = listener;
        // Rebinding attaches the shared handler to crumbs built before any listener was set.
        bindItemClickListeners();
    }

    private void bindItemClickListeners() {
        // Only TextView children get the handler; the separator images are skipped.
        int i = itemContainer.getChildCount();
        for(int j = 0; j < i; j++) {
            View view = itemContainer.getChildAt(j);
            if(view instanceof TextView)
                ((TextView)view).setOnClickListener(itemClickListener);
        }

    }

    /**
     * path is a slash-separated path and rootLabel is the label for the root crumb. A null path
     * leaves the current crumbs unchanged. An empty path shows only the root label, tagged "/".
     */
    public final void setPath(String path, String rootLabel) {
        if(path == null) {
            return;
        }
        itemContainer.removeAllViews();
        if(path.equals("")) {
            TextView textview = createTextView(context);
            textview.setText(rootLabel);
            itemContainer.addView(textview);
            textview.setTag("/");

        }else {
            // Example: "/sdcard/DCIM" splits into "", "sdcard" and "DCIM"; the empty first part is
            // skipped, giving crumbs tagged "/sdcard" and "/sdcard/DCIM".
            String parts[] = path.split("/");
            if(rootLabel != null) {
                TextView textview1 = createTextView(context);
                textview1.setText(rootLabel);
                itemContainer.addView(textview1);
                textview1.setTag("/");
                // A path made only of slashes, such as "/", splits to an empty array, so the root
                // label then stands alone with no separator.
                if(parts.length > 0 && separatorsEnabled)
                    itemContainer.addView(createSeparator(context));
            }
            String tagPath = "";
            int i = parts.length;
            int j = 0;
            do {
                if(j >= i)
                    break;
                String part = parts[j];
                // Empty parts from a leading or doubled slash add no crumb and leave the tag path
                // unchanged.
                if(part != null && part.length() != 0) {
                    TextView textview2 = createTextView(context);
                    textview2.setText(part);
                    itemContainer.addView(textview2);
                    // Tags build up cumulatively, each one extending the previous crumb's tag by
                    // one segment, so a click can navigate straight to that level.
                    tagPath = (new StringBuilder(String.valueOf(tagPath))).append("/").append(part).toString();
                    textview2.setTag(tagPath);
                    // split drops trailing empty strings, so the last element is a real name and
                    // the row never ends with a separator.
                    if(j != parts.length - 1 && separatorsEnabled)
                        itemContainer.addView(createSeparator(context));
                }
                j++;
            } while(true);
        }
        bindItemClickListeners();
        updateColors();
        // Posting defers the scroll until the new crumbs have been laid out and the row's full
        // width is known.
        post(new Runnable() {
            @Override
            public void run() {
                // The deepest crumb is the last one: scroll it into view.
                fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    final void updateColors() {
        Resources resources = getResources();
        ThemeResources thememanager = ThemeProvider.getTheme();
        TextView textview = null;
        int i = itemContainer.getChildCount();
        for(int j = 0; j < i; j++) {
            View view = itemContainer.getChildAt(j);
            if(view instanceof TextView) {
                ((TextView)view).setTextColor(resources.getColor(R.color.secondary_textcolor));
                textview = (TextView)view;
                continue;
            }
            if(view instanceof ProImageView) {
                // Each separator drawable is recolored to the same secondary text color as the
                // crumbs.
                VectorShapeDrawable shapedrawable = (VectorShapeDrawable)thememanager.getDrawable(1599503890);
                ((ProImageView)view).setImage(shapedrawable.setSolidColor(resources.getColor(R.color.secondary_textcolor)));
            }
        }

        // The deepest crumb stands for the current level, so it is highlighted and made
        // unclickable. This comes after bindItemClickListeners in setPath, because setting an
        // OnClickListener makes a view clickable again.
        if(textview != null) {
            textview.setTextColor(resources.getColor(R.color.primary_textcolor));
            textview.setClickable(false);
        }
    }
}
