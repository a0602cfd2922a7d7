package com.ucweb.master.ui.page;

import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.master.main.MainController;
import com.ucweb.master.share.facebook.ShareListener;

final class FacebookShareSceneLayout$1 implements ShareListener {

	final FacebookShareSceneLayout owner;

	FacebookShareSceneLayout$1(FacebookShareSceneLayout _owner) {
		this.owner = _owner;
	}

	@Override
	public final void onShared() {
		InstanceRegistry.getOrCreate(MainController.class).goBack();
	}

}
