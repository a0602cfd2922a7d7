package com.ucweb.master.share.facebook;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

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
	boolean loadFailed;                 // 网页加载失败
	ShareListener sharedListener;       // 跳转页面回调
	private IosProgressDialog progressDialog;


	public FacebookSharePage(final Context context) {
		super(context);

		this.webView = new WebView(context);
		this.webView.setFocusableInTouchMode(true);
		this.webView.setOnKeyListener(new FacebookSharePage$1(this));

		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.webView.setLayoutParams(layoutParams);
		addView(this.webView);

		this.webView.setWebViewClient(new FacebookSharePage$2(this));
	}

	public final void loadShareUrl() {
		this.loadFailed = false;
		// 分享本应用在 Google Play 的页面
		String url = "https://www.facebook.com/sharer/sharer.php?u=https%3a%2f%2fplay.google.com%2fstore%2fapps%2fdetails%3fid%3d"
				+ getContext().getPackageName();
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
			progressDialog.dismiss();
		}
	}

	public void setSharedListener(ShareListener sharedListener) {
		this.sharedListener = sharedListener;
	}
}
