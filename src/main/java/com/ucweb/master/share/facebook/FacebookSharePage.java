/*
 * A full-size web view that loads the Facebook web sharer for this app's store page and watches
 * navigation to detect a finished share. ShareWebViewClient hides the progress dialog when a page
 * finishes or fails and records failures in loadFailed. On navigation to the mobile home page it
 * calls the listener and shows a success toast. loadShareUrl clears the failure flag, and
 * showProgress only shows a dialog while the flag is clear. The back key steps through web history
 * before being passed on.
 */
package com.ucweb.master.share.facebook;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ucweb.master.R;
import com.ucweb.master.clearmaster.custom.IosProgressDialog;

/**
 *  页面加载失败的回调, 回调中可以使用 hideProgress, 不能使用 showProgress
 *  跳转页面时回调成功.
 *
 *  初始化的时候需要设置 setSharedListener 监听跳转的url
 */
public class FacebookSharePage extends FrameLayout {
	WebView webView;
	/**
	 * Cleared by loadShareUrl and set by onReceivedError.
	 */
	boolean loadFailed;                 // 网页加载失败
	/**
	 * May be null; the client checks before calling it.
	 */
	ShareListener sharedListener;       // 跳转页面回调
	/**
	 * Overwritten on each showProgress, so hideProgress reaches only the latest dialog.
	 */
	private IosProgressDialog progressDialog;


	public FacebookSharePage(final Context context) {
		super(context);

		this.webView = new WebView(context);
		// Focusable in touch mode so that key events reach the key listener below.
		this.webView.setFocusableInTouchMode(true);
		this.webView.setOnKeyListener(new HistoryBackKeyListener(this));

		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.webView.setLayoutParams(layoutParams);
		addView(this.webView);

		this.webView.setWebViewClient(new ShareWebViewClient(this));
	}

	public final void loadShareUrl() {
		this.loadFailed = false;
		// 分享本应用在 Google Play 的页面
		String url = "https://www.facebook.com/sharer/sharer.php?u=https%3a%2f%2fplay.google.com%2fstore%2fapps%2fdetails%3fid%3d"
				+ getContext().getPackageName();
		// The package name is appended, so the shared link points at the running app's listing.
		webView.loadUrl(url);
	}

	public final void showProgress() {
		if (!loadFailed) {
			progressDialog = new IosProgressDialog(getContext(), R.string.share_loading_facebook);
			progressDialog.show();
		}
	}

	public final void hideProgress() {
		if (progressDialog != null) {
			// The field is kept after dismissing, so a later call dismisses the same dialog again.
			progressDialog.dismiss();
		}
	}

	public void setSharedListener(ShareListener sharedListener) {
		this.sharedListener = sharedListener;
	}

	static final class HistoryBackKeyListener implements View.OnKeyListener {
		final FacebookSharePage owner;

		HistoryBackKeyListener(FacebookSharePage _owner) {
			this.owner = _owner;
		}

		// Back first goes back in the page history
		@Override
		public final boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only a back press with history is consumed. Otherwise false lets the key propagate
			// to the parent.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && owner.webView.canGoBack()) {
				owner.webView.goBack();
				return true;
			}
			return false;
		}
	}

	static final class ShareWebViewClient extends WebViewClient {
		final FacebookSharePage owner;

		ShareWebViewClient(FacebookSharePage _owner) {
			this.owner = _owner;
		}

		// 点击分享按钮之后回调的地方，用于判断是否成功
		@Override
		public final boolean shouldOverrideUrlLoading(final WebView view, String url) {
			// 首先判断分享成功时跳转的 url
			boolean result = false;
			// Prefix match. Returning true stops the web view from loading that page; any other
			// URL returns false and loads normally.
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
			// The flag is set before hiding, so later showProgress calls are skipped until the
			// next load.
			owner.loadFailed = true;
			owner.hideProgress();
		}
	}
}
