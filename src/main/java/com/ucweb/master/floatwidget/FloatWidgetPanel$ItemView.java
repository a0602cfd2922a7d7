package com.ucweb.master.floatwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.master.R;
import com.ucweb.master.ui.view.ClickDarkenLinearLayout;
import com.ucweb.ui.flux.animation.interpolator.InterpolatorFactory;
import com.ucweb.ui.flux.animation2.AnimatorFactory;

/**
 * One box tile: an app-icon-sized image over a single-line title. The icon is loaded lazily by
 * bindItem.
 */
public class FloatWidgetPanel$ItemView extends ClickDarkenLinearLayout {
	boolean loadingIcon;
	/* package */ ImageView icon;
	/* package */ TextView titleText;
	final FloatWidgetPanel owner;
	public FloatWidgetPanel$ItemView(FloatWidgetPanel owner, Context context) {
		super(context);
		this.owner = owner;
		Resources res = this.getResources();

		setOrientation(LinearLayout.VERTICAL);
		//系统应用图标的尺寸
		{
			int wh = this.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);

			// This local FrameLayout shadows the icon field; this.icon is the ImageView inside it.
			FrameLayout icon = new FrameLayout(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wh, wh);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			icon.setLayoutParams(lp);
			{
				this.icon = new ImageView(context);
				FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(wh, wh, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
				this.icon.setLayoutParams(llp);
				setDarkenView(this.icon);
				icon.addView(this.icon);
			}

			LinearLayout llayout = new LinearLayout(context);
			llayout.setOrientation(LinearLayout.HORIZONTAL);
			lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			llayout.setLayoutParams(lp);
			{
				titleText = new TextView(context);
				titleText.setSingleLine();
				titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.float_detail_boostbox_item_title_size));
				lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.topMargin = res.getDimensionPixelSize(R.dimen.boost_box_grid_item_text_margin_top);
				titleText.setGravity(Gravity.CENTER_HORIZONTAL);
				titleText.setEllipsize(TextUtils.TruncateAt.END);
				titleText.setLayoutParams(lp);

				llayout.addView(titleText);
			}

			addView(icon);
			addView(llayout);
		}
	}

	/** 绑定一项；item为null时显示“Add”图标，图标未加载时在后台加载。 */
	@SuppressLint("NewApi")
	final void bindItem(FloatBoxItem item) {
		if (item == null) {
			Drawable d = getResources().getDrawable(R.drawable.boostbox_add_icon);
			fadeInIcon(d);
		} else {
			// loadingIcon stops a second task from starting for this tile while one is still
			// running. onPostExecute runs on the UI thread after this method returns, so
			// loadingIcon is already true when it clears it.
			if (item.icon == null && !loadingIcon) {
				new AsyncTask() {
					@Override
					protected Object doInBackground(Object... params) {
						FloatBoxItem item = ((FloatBoxItem[]) params)[0];
						item.loadIcon();
						return item.icon;
					}

					@Override
					protected void onPostExecute(Object result) {
						Bitmap bb = (Bitmap) result;
						loadingIcon = false;
						Drawable d = new BitmapDrawable(bb);
						fadeInIcon(d);
					}
				}.execute(new FloatBoxItem[] { item });
				loadingIcon = true;
			} else if (item.icon != null && icon.getDrawable() == null) {
				Drawable d = new BitmapDrawable(item.icon);
				icon.setImageDrawable(d);
			}
		}
	}

	private void fadeInIcon(Drawable d) {
		// An icon already present is kept, so repeated binds from scrolling do not restart the
		// fade.
		if (icon.getDrawable() == null) {
			icon.setImageDrawable(d);
			AnimatorFactory.create(12, new Object[]{icon}).setStartValue(Float.valueOf(0.0F)).setEndValue(Float.valueOf(1.0F)).setDuration(500)
					.setInterpolator(InterpolatorFactory.getCachedInterpolator(1.5F)).setMode(2).start();
		}
	}
}
