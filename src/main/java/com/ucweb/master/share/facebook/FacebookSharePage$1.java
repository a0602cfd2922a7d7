package com.ucweb.master.share.facebook;

import android.view.KeyEvent;
import android.view.View;

final class FacebookSharePage$1 implements View.OnKeyListener {
	final FacebookSharePage owner;

	FacebookSharePage$1(FacebookSharePage _owner) {
		this.owner = _owner;
	}

	// Back first goes back in the page history
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && owner.webView.canGoBack()) {
			owner.webView.goBack();
			return true;
		}
		return false;
	}
}
