/*
 * Shows one row of a ranked app list, inflated from a layout resource into this frame. Setters
 * fill the icon, name and detail text and attach a listener to the row's button. The button image
 * is a themed vector shape, tinted once at construction with the theme's default primary color.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ucweb.master.R;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.ui.drawable2.ThemeResources;
import com.ucweb.ui.vector.VectorShapeDrawable;
import com.ucweb.ui.view.ProImageView;

public class RankListItem extends FrameLayout {
	private TextView appNameText;
	private TextView detailText;
	private ImageView appIcon;
	private ProImageView uninstallButton;

	public RankListItem(Context context) {
		super(context);
		// With attachToRoot true the children go straight into this FrameLayout and v is this
		// view, so the lookups below search its new children.
		View v = LayoutInflater.from(context).inflate(R.layout.rank_list_item, this, true);
		appNameText = (TextView) v.findViewById(R.id.rank_appname_text);
		detailText = (TextView) v.findViewById(R.id.rank_app_detail_text);
		appIcon = (ImageView) v.findViewById(R.id.rank_app_item_icon);
		uninstallButton = (ProImageView) v.findViewById(R.id.rank_item_uninstall_button);
		
		final ThemeResources res = ThemeProvider.getTheme();
		// The cast requires the theme to return a VectorShapeDrawable for this key. The result of
		// setSolidColor is passed straight to setImage.
		VectorShapeDrawable d = (VectorShapeDrawable)res.getDrawable(1530145315);
		uninstallButton.setImage(d.setSolidColor(res.getPrimaryColor().getDefaultColor()));
	}

	public void setAppIcon(Drawable icon) {
		appIcon.setImageDrawable(icon);
	}

	public void setAppName(String name) {
		appNameText.setText(name);
	}

	public void setDetailText(String detailString) {
		detailText.setText(detailString);
	}
	
	/**
	 * Only the button gets this listener; taps elsewhere on the row are not routed to it.
	 */
	public void setButtonListener(View.OnClickListener l){
		uninstallButton.setOnClickListener(l);
	}
}
