/*
 * Shows a help page: a fixed-height top bar with a back button and a title, above a WebView that
 * fills the rest. The WebView loads a Chinese or English question page from the app's assets,
 * depending on LocaleUtils.
 */
package com.uc.master.ui.page;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.uc.master.main.MainController;
import com.uc.master.ui.view.PageTopContainer;
import com.uc.master.util.LocaleUtils;
import com.ucweb.master.R;

public class QuestionPage extends SceneViewBase {
	
	private LinearLayout contentLayout;
	private WebView webView;
	private PageTopContainer topContainer;
	
	public QuestionPage(Context context) {
		super(context);
		topContainer = new PageTopContainer(context);
		topContainer.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				(int) getResources().getDimension(R.dimen.page_top_container_height)));
		topContainer.getLeftContainer().setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				MainController.getInstance().goBack();
			}
		});
		webView = new WebView(context);
		webView.setVerticalScrollBarEnabled(false);
		webView.setVerticalFadingEdgeEnabled(false);
		webView.setHorizontalFadingEdgeEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setFadingEdgeLength(0);
		// JavaScript is enabled for the loaded question page.
		webView.getSettings().setJavaScriptEnabled(true);
		// The height is WRAP_CONTENT with weight 1, so inside the vertical layout the WebView
		// takes all the space left below the top bar.
		webView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
				1.0f));
		
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.addView(topContainer);
		contentLayout.addView(webView);
		
		addView(contentLayout, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		Resources resources = getResources();
        topContainer.setTitle(resources.getString(R.string.menu_question));
        topContainer.setLeftButtonDrawable(resources.getDrawable(R.drawable.page_back));
        topContainer.setBackgroundColor(resources.getColor(R.color.app_manage_top_container_bg));
        webView.loadUrl(LocaleUtils.isChinese() ? "file:///android_asset/question.html" : "file:///android_asset/question_en.html");
	}
}
