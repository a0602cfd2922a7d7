/*
 * Builds a horizontal list row holding a square icon and a 15sp label whose height comes from a
 * dimension resource. Only the left side is padded. bindPage stores the entry and, based on its
 * type, sets a matching string and themed drawable. Types 1, 2 and 3 each have their own string.
 * Any other type changes nothing, so a recycled row keeps the text and icon it had before.
 */
package com.ucweb.master.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.master.R;
import com.ucweb.master.ui.page.AppManageEntry;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.ui.layout.DensityUtils;
import com.ucweb.ui.view.ProImageView;

/*package*/ final class RankItemView extends LinearLayout {

    private AppManageEntry page;
    private TextView title;
    private ProImageView icon;
    
    public RankItemView(Context context) {
        super(context);
        Resources resources = getResources();
        int padding = (int) resources.getDimension(R.dimen.app_manage_rank_list_padding);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(padding, 0, 0, 0);
        
        icon = new ProImageView(context);
        // 20 is converted by DensityUtils.toPixels and rounded to whole pixels, then used for both
        // width and height.
        int iconSize = Math.round(DensityUtils.toPixels(20.0F));
        addView(icon, new LayoutParams(iconSize, iconSize));
        
        title = new TextView(context);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.f);
        title.setTextColor(getResources().getColor(R.color.secondary_textcolor));
        
        int height = (int) resources.getDimension(R.dimen.app_manage_group_item_height);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        // The left margin separates the label from the icon; the label width is MATCH_PARENT, so
        // it takes the rest of the row.
        params.leftMargin = (int) resources.getDimension(R.dimen.app_manage_rank_list_item_text_left);
        addView(title, params);
    }
    
    public final void bindPage(AppManageEntry page) {
        this.page = page;
         // Case order does not matter: each type maps to its own string resource and theme
         // drawable id.
         switch (this.page.getType()) {
            case 3:
                title.setText(getResources().getString(R.string.by_date_usage));
                icon.setImage(ThemeProvider.getTheme().getDrawable(1458638175));
                break;
            case 1:
                title.setText(getResources().getString(R.string.by_battery_usage));
                icon.setImage(ThemeProvider.getTheme().getDrawable(1478541007));
                break;
            case 2: 
                title.setText(getResources().getString(R.string.by_storage));
                icon.setImage(ThemeProvider.getTheme().getDrawable(1503845355));
                break;
            default:
                break;
        }
    }
}
