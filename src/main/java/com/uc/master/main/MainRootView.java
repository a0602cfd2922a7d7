/*
 * Hosts the app's page views in one frame by building a SceneLayout through SceneBuilder.
 * SceneBuilder is given a factory that maps integer page ids to page views, creating each page the
 * first time and reusing it afterwards. The constructor stores the context and mode before
 * building, because the factory reads the context for every page and the mode for the main page.
 * It then starts the shared MainController with the mode and adds the scene layout as this frame's
 * child. recycle and switchPage pass events on to the current scene, and switchPage also notifies
 * MemCleaner.
 */
package com.uc.master.main;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.uc.master.memclean.MemCleaner;
import com.uc.master.ui.page.AboutPage;
import com.uc.master.ui.page.ApkManagePage;
import com.uc.master.ui.page.AppFrequencyPage;
import com.uc.master.ui.page.AppManagePage;
import com.uc.master.ui.page.AppRecyclePage;
import com.uc.master.ui.page.AppUninstallPage;
import com.uc.master.ui.page.CacheClearPage;
import com.uc.master.ui.page.CacheWhiteListPage;
import com.uc.master.ui.page.DataUsagePage;
import com.uc.master.ui.page.DepthClearPage;
import com.uc.master.ui.page.MainPage;
import com.uc.master.ui.page.MemoryBootsPage;
import com.uc.master.ui.page.ProcessWhiteListPage;
import com.uc.master.ui.page.QuestionPage;
import com.uc.master.ui.page.SceneViewBase;
import com.uc.master.ui.page.SettingsPage;
import com.uc.master.ui.page.StoragePage;
import com.uc.master.ui.page.StorageRankPage;
import com.ucweb.base.ServiceRegistry;
import com.ucweb.base.function.Factory;
import com.ucweb.ui.layout.LayoutHelper;
import com.ucweb.ui.view.scene.SceneLayout;

public class MainRootView extends FrameLayout {

	MainPage mainPage;
	StoragePage storagePage;
	MemoryBootsPage memoryBootsPage;
	CacheClearPage cacheClearPage;
	DepthClearPage depthClearPage;
	AppManagePage appManagePage;
	SettingsPage settingsPage;
	ProcessWhiteListPage processWhiteListPage;
	CacheWhiteListPage cacheWhiteListPage;
	AboutPage aboutPage;
	QuestionPage questionPage;
	StorageRankPage storageRankPage;
	DataUsagePage dataUsagePage;
	AppFrequencyPage appFrequencyPage;
	ApkManagePage apkManagePage;
	AppUninstallPage appUninstallPage;
	AppRecyclePage appRecyclePage;
	Context context;

	/**
	 * Page mode from the constructor; the main page is given true only when this equals 1.
	 */
	int mode;

	// Creates each page lazily the first time its id is requested.
	private final Factory<View, Integer> pageFactory = new Factory<View, Integer>() {
		@Override
		public final View create(Integer id) {
			// Ids outside 1 to 17 leave this null, so the factory returns null for them; a null id
			// throws NullPointerException when the switch unboxes it.
			View view = null;
			switch (id) {
			// The mode is read only when the main page is first created, so a later change of mode
			// does not rebuild an existing main page.
			case 1:
				if (null == mainPage)
					mainPage = new MainPage(context, mode == 1);
				view = mainPage;
				break;
			case 2:
				if (null == storagePage)
					storagePage = new StoragePage(context);
				view = storagePage;
				break;
			case 3:
				if (null == memoryBootsPage)
					memoryBootsPage = new MemoryBootsPage(context);
				view = memoryBootsPage;
				break;
			case 4:
				if (null == cacheClearPage)
					cacheClearPage = new CacheClearPage(context);
				view = cacheClearPage;
				break;
			case 5:
				if (null == depthClearPage)
					depthClearPage = new DepthClearPage(context);
				view = depthClearPage;
				break;
			case 6:
				if (null == appManagePage)
					appManagePage = new AppManagePage(context);
				view = appManagePage;
				break;
			case 7:
				if (null == settingsPage)
					settingsPage = new SettingsPage(context);
				view = settingsPage;
				break;
			case 8:
				if (null == processWhiteListPage)
					processWhiteListPage = new ProcessWhiteListPage(context);
				view = processWhiteListPage;
				break;
			case 9:
				if (null == cacheWhiteListPage)
					cacheWhiteListPage = new CacheWhiteListPage(context);
				view = cacheWhiteListPage;
				break;
			case 10:
				if (null == aboutPage)
					aboutPage = new AboutPage(context);
				view = aboutPage;
				break;
			case 11:
				if (null == questionPage)
					questionPage = new QuestionPage(context);
				view = questionPage;
				break;
			case 12:
				if (null == appUninstallPage)
					appUninstallPage = new AppUninstallPage(context);
				view = appUninstallPage;
				break;
			case 13:
				if (null == apkManagePage)
					apkManagePage = new ApkManagePage(context);
				view = apkManagePage;
				break;
			case 14:
				if (null == storageRankPage)
					storageRankPage = new StorageRankPage(context);
				view = storageRankPage;
				break;
			case 15:
				if (null == dataUsagePage)
					dataUsagePage = new DataUsagePage(context);
				view = dataUsagePage;
				break;
			case 16:
				if (null == appFrequencyPage)
					appFrequencyPage = new AppFrequencyPage(context);
				view = appFrequencyPage;
				break;
			case 17:
				if (null == appRecyclePage)
					appRecyclePage = new AppRecyclePage(context);
				view = appRecyclePage;
				break;
			default:
				break;
			}

			return view;
		}
	};
	private SceneLayout sceneLayout;

	public MainRootView(Context context, int pageMode) {
		super(context);
		mode = -1;
		this.context = context;
		// The context and mode are assigned before build, so any page the factory creates from
		// then on sees them.
		mode = pageMode;
		MainController controller = MainController.getInstance();
		sceneLayout = new SceneBuilder(this, context).build(controller, pageFactory);
		// The shared controller is started only after the scene layout has been built with it, and
		// its first argument is passed as null.
		controller.start(null, pageMode);
		addView(sceneLayout, LayoutHelper.DEFAULT_PARAMS);
	}

	/**
	 * Does nothing when there is no scene layout or no current scene; otherwise the current scene
	 * must be a SceneViewBase, or the cast throws ClassCastException.
	 */
	public final void recycle() {
		if (null != sceneLayout && null != sceneLayout.getCurrentScene()) {
			((SceneViewBase) sceneLayout.getCurrentScene()).onRecycle();
		}
	}

	/**
	 * Tells the current scene the new page id first, and notifies MemCleaner even when there is no
	 * current scene.
	 */
	public final void switchPage(final int pageId) {
		if (null != sceneLayout && null != sceneLayout.getCurrentScene()) {
			((SceneViewBase) sceneLayout.getCurrentScene()).onPageChanged(pageId);
		}
		// The MemCleaner instance is looked up in ServiceRegistry on every switch rather than kept
		// in a field.
		MemCleaner.onPageSwitched(ServiceRegistry.get(MemCleaner.class));
	}
}
