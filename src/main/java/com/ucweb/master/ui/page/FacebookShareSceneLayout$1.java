package com.ucweb.master.ui.page;

import com.ucweb.base.locator.ServiceLocator;
import com.ucweb.master.main.MainController;
import com.ucweb.master.share.facebook.ShareListener;

final class FacebookShareSceneLayout$1 implements ShareListener {

	final FacebookShareSceneLayout owner;

	FacebookShareSceneLayout$1(FacebookShareSceneLayout _owner) {
		this.owner = _owner;
	}

	@Override
	public final void onShared() {
		ServiceLocator.get(MainController.class).goBack();
	}

}
