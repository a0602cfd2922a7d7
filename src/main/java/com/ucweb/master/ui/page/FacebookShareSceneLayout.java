/*
 * A scene that wraps a FacebookSharePage, starts loading the sharer as soon as it is built, and
 * goes back through MainController once a share is detected.
 */
package com.ucweb.master.ui.page;

import android.content.Context;

import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.master.main.MainController;
import com.ucweb.master.share.facebook.FacebookSharePage;
import com.ucweb.master.share.facebook.ShareListener;

/**
 * The share page using the facebook web sharer.
 */
public class FacebookShareSceneLayout extends SceneViewBase {
	private FacebookSharePage sharePage;


	public FacebookShareSceneLayout(Context context) {
		super(context);

		sharePage = new FacebookSharePage(getContext());
		addView(sharePage);
		// The listener is attached before the load starts.
		sharePage.setSharedListener(new BackOnShared(this));

		sharePage.loadShareUrl();
	}

	@Override
	public final void onVisibilityChanged(boolean windowVisible) {
		// Progress is requested when windowVisible is false. After a failed load, showProgress
		// does nothing.
		if (!windowVisible) {
			sharePage.showProgress();
		}
	}

	static final class BackOnShared implements ShareListener {

		final FacebookShareSceneLayout owner;

		BackOnShared(FacebookShareSceneLayout _owner) {
			this.owner = _owner;
		}

		@Override
		public final void onShared() {
			// Returns to the previous scene after the share-complete URL is seen.
			InstanceRegistry.getOrCreate(MainController.class).goBack();
		}

	}
}
