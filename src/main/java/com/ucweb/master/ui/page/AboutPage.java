/*
 * Builds the About screen: a vertical layout with a top bar whose back button pops the page stack,
 * above content inflated from a layout resource. The constructor fills in the app version and then
 * shows one set of social buttons, chosen by the device language. Chinese gets only the QQ group
 * button; other languages get Facebook, Twitter and Google+, and each of those tries its native
 * app and falls back to a browser through openUrl. The FAQ link pushes another scene onto the same
 * page stack, and setTopBackListener lets a caller replace the back behaviour set up here.
 */
package com.ucweb.master.ui.page;

import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.master.main.PageScenePages;
import com.ucweb.master.main.MainScene;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ucweb.base.AppContext;
import com.ucweb.master.R;
import com.ucweb.master.ui.theme.ThemeProvider;
import com.ucweb.master.ui.view.PageTopContainer;

public class AboutPage extends SceneViewBase {
	private LinearLayout rootLayout;
	private PageTopContainer topContainer;
	private View contentView;
	
	public AboutPage(Context context){
		super(context);
		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		Resources r = context.getResources();

        topContainer = new PageTopContainer(context);
        // Default back action; setTopBackListener later overwrites this listener on the same view.
        topContainer.getLeftContainer().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                InstanceRegistry.getOrCreate(PageScenePages.class).pop();
            }

        });
        topContainer.setTitle(r.getString(R.string.menu_about));
        topContainer.setLeftButtonDrawable(ThemeProvider.getTheme().getDrawable(1425844779));
        topContainer.setBackgroundColor(r.getColor(R.color.app_manage_top_container_bg));

        // The top bar gets a fixed pixel height from a dimension resource, and the content below
        // takes the rest.
        int topHeight = (int) r.getDimension(R.dimen.page_top_container_height);
		LinearLayout.LayoutParams topLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topHeight);
		rootLayout.addView(topContainer, topLp);

		// Inflated with no parent, so the layout's own root parameters are ignored and contentLp
		// decides its size; the 1.0 weight lets it fill whatever height the top bar leaves.
		contentView = inflate(context, R.layout.activity_about_layout, null);
	    LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
	    rootLayout.addView(contentView, contentLp);
	    
	    FrameLayout.LayoutParams rootLp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	    // Must happen before the findViewById calls below, which search this view's own children
	    // and would find none of the inflated views while the content is not yet attached.
	    addView(rootLayout, rootLp);

		/**
		 * Initialize UI
		 */
		View facebook = findViewById(R.id.about_facebook_btn);
		View twitter = findViewById(R.id.about_twitter_btn);
		View googlePlus = findViewById(R.id.about_google_plus_btn);
        View qqGroup = findViewById(R.id.about_qq_group_btn);
        TextView version = (TextView) findViewById(R.id.about_version_textview);
        TextView faq = (TextView) findViewById(R.id.about_question_textview);

		try {
			PackageInfo pkgInfo = AppContext.getPackageManager()
					.getPackageInfo(AppContext.getContext().getPackageName(), 0);
			// The last dot-separated part of versionName is cut off for display, so "3.4.1"
			// becomes "3.4" (lastIndexOf gives 3, then substring(0, 3)). A NameNotFoundException
			// leaves the version text as the layout set it.
			int lastIndexOf = pkgInfo.versionName.lastIndexOf(".");
			version.setText(getResources().getString(R.string.about_version, pkgInfo.versionName.substring(0, lastIndexOf)));
		} catch (PackageManager.NameNotFoundException e) {
		}

        // For a Chinese locale getLanguage returns "zh", which takes the QQ branch below; any
        // language code ending in those letters would take it too.
        String lang = getResources().getConfiguration().locale.getLanguage();

        /**
		 * 中国区按钮只有QQ群
         */
		if(lang.endsWith("zh")) {
            facebook.setVisibility(View.GONE);
            twitter.setVisibility(View.GONE);
            googlePlus.setVisibility(View.GONE);
            qqGroup.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_QQ_GROUP_KEY"));
                    try {
                        // startActivity throws when no installed app handles the URI scheme, and
                        // the catch turns that into a short toast instead of a crash.
                        AppContext.getActivity().startActivity(intent);
                    }catch(Exception  e) {
                        Toast.makeText(getContext(),R.string.qq_group_tips,Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }/**
		 * 非中国区只有FB/TW/GPlus
		 */
		else {
            qqGroup.setVisibility(View.GONE);
            facebook.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // getPackageInfo throws NameNotFoundException when the app is not installed;
                    // that exception, or a failing startActivity, lands in the catch and opens the
                    // web profile instead. The Twitter and Google+ handlers follow the same
                    // pattern.
                    try {
                        // 检查是否安装Facebook
                        AppContext.getPackageManager().getPackageInfo("com.facebook.katana", 0);

                        // 打开FB应用
                        Intent fb = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("fb://profile/100000000000001"));
                        AppContext.getActivity().startActivity(fb);
                    } catch (Exception e) {
                        // 打开浏览器
                        openUrl("https://www.facebook.com/100000000000001");
                    }
                }
            });

            twitter.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // 检查是否安装Twitter
                        AppContext.getPackageManager().getPackageInfo("com.twitter.android", 0);

                        // 打开应用
                        Intent twitter = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("twitter://user?user_id=1000000001"));
                        AppContext.getActivity().startActivity(twitter);
                    } catch (Exception e) {
                        // 打开浏览器
                        openUrl("https://twitter.com/ExampleApp");
                    }
                }
            });

            googlePlus.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // 检查是否安装Google+
                        AppContext.getPackageManager().getPackageInfo(
                                "com.google.android.apps.plus", 0);

                        // 打开应用

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // The component is named explicitly, so only that activity in the Google+
                        // package can receive the intent; the community path travels as the
                        // customAppUri extra.
                        i.setClassName("com.google.android.apps.plus",
                                "com.google.android.apps.plus.phone.UrlGatewayActivity");
                        i.putExtra("customAppUri", "communities/100000000000000000001");
                        AppContext.getActivity().startActivity(i);
                    } catch (Exception e) {
                        // 打开浏览器
                        openUrl("https://plus.google.com/100000000000000000001/posts");
                    }
                }
            });
        }

        faq.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	// The FAQ is opened by pushing MainScene with argument 11 onto the same page stack
            	// that the back button pops.
            	InstanceRegistry.getOrCreate(PageScenePages.class).push(InstanceRegistry.getOrCreate(MainScene.class), 11);
            }
        });
	}

    /**
     * Replaces the default pop listener, so a caller's listener must pop the page itself if back
     * should still leave this screen.
     */
    public void setTopBackListener(OnClickListener listener) {
        topContainer.getLeftContainer().setOnClickListener(listener);
    }

    /**
     * Any failure to start the browser, such as no activity able to handle the URL, is swallowed,
     * and the tap then does nothing. CATEGORY_BROWSABLE limits matches to activities that accept
     * links opened from a browser.
     */
    private static void openUrl(String url) {
        try{
            Intent browser = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            browser.addCategory(Intent.CATEGORY_BROWSABLE);
            AppContext.getActivity().startActivity(
                    browser);
        }
        catch(Exception e){

        }
    }
}
