/*
 * Help page: a title bar with a back button above a WebView that loads a bundled HTML asset chosen
 * by the current language. Everything is set up in the constructor, and the page is never reloaded
 * afterwards.
 */
package com.ucweb.master.ui.page;

import com.ucweb.master.main.PageScenePages;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.master.R;
import com.ucweb.master.root2.LocaleHelper;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.master.ui.view.PageTopContainer;

public class QuestionPage extends SceneViewBase {
    private PageTopContainer titleContainer;
    private WebView webView;
    private LinearLayout contentLayout;

    public QuestionPage(Context context) {
        super(context);
        this.titleContainer = new PageTopContainer(context);
        // The title bar height comes from a dimension resource, converted from float to int by
        // truncation.
        this.titleContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) this.getResources().getDimension(R.dimen.page_top_container_height)));
        this.titleContainer.getLeftContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InstanceRegistry.getOrCreate(PageScenePages.class).goToMainPage();
            }
        });
        // Turns off scroll bars and fading edges, and enables JavaScript for the asset page.
        this.webView = new WebView(context);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setVerticalFadingEdgeEnabled(false);
        this.webView.setHorizontalFadingEdgeEnabled(false);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setFadingEdgeLength(0);
        this.webView.getSettings().setJavaScriptEnabled(true);
        // A WRAP_CONTENT height with weight 1 in a vertical LinearLayout makes the WebView take
        // all the height left below the title bar.
        this.webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
        this.contentLayout = new LinearLayout(context);
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        this.contentLayout.addView(this.titleContainer);
        this.contentLayout.addView(this.webView);
        this.addView(this.contentLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Resources resources = this.getResources();
        this.titleContainer.setTitle(resources.getString(R.string.menu_question));
        this.titleContainer.setLeftButtonDrawable(ThemeProvider.getTheme().getDrawable(1425844779));
        this.titleContainer.setBackgroundColor(resources.getColor(R.color.app_manage_top_container_bg));
        String url;
        InstanceRegistry.getOrCreate(LocaleHelper.class);
        // "zh", "es" and "pt" each get their own asset. Any other language, for example "fr",
        // falls to the English page.
        switch (LocaleHelper.getLanguage()) {
            case "zh":
                url = "file:///android_asset/question.html";
                break;
            case "es":
                url = "file:///android_asset/question_es.html";
                break;
            case "pt":
                url = "file:///android_asset/question_pt.html";
                break;
            default:
                url = "file:///android_asset/question_en.html";
                break;
        }
        if (!TextUtils.isEmpty(url)) {
            this.webView.loadUrl(url);
        }
    }
}
