package com.ucweb.master.ui.page;

import android.content.Context;

import com.ucweb.master.share.facebook.FacebookSharePage;

/**
 * The share page using the facebook web sharer.
 */
public class FacebookShareSceneLayout extends SceneViewBase {
	private FacebookSharePage sharePage;


	public FacebookShareSceneLayout(Context context) {
		super(context);

		sharePage = new FacebookSharePage(getContext());
		addView(sharePage);
		sharePage.setSharedListener(new FacebookShareSceneLayout$1(this));

		sharePage.loadShareUrl();
	}

	@Override
	public final void onVisibilityChanged(boolean windowVisible) {
		if (!windowVisible) {
			sharePage.showProgress();
		}
	}
}
