package com.ucweb.master.share.facebook;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ucweb.master.R;

final class FacebookSharePage$2 extends WebViewClient {
	final FacebookSharePage owner;

	FacebookSharePage$2(FacebookSharePage _owner) {
		this.owner = _owner;
	}

	// 点击分享按钮之后回调的地方，用于判断是否成功
	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, String url) {
		// 首先判断分享成功时跳转的 url
		boolean result = false;
		if (url.startsWith("https://m.facebook.com/home.php")) {
			if (owner.sharedListener != null) {
				owner.sharedListener.onShared();
			}
			String message = owner.getResources().getString(R.string.share_successfully);
			Toast.makeText(owner.getContext(), message, Toast.LENGTH_SHORT).show();
			result = true;
		}
		return result;
	}

	// 页面加载完成
	@Override
	public final void onPageFinished(WebView view, String url) {
		owner.hideProgress();
	}

	// 页面加载失败
	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		owner.loadFailed = true;
		owner.hideProgress();
	}
}
