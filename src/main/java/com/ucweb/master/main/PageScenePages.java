/*
 * Page factory for the navigation stack: createView maps a numeric page id to a page view,
 * building each page on first request and caching it in its own field. MainRootView sets the
 * starting page id through setPageIndex before the first push, and that value only matters when
 * the main page (id 1) is first built. goToMainPage reads the stack depth from the registered
 * BackKeyLayout and trims the history so that the first page ends up on top.
 */
package com.ucweb.master.main;

import android.view.View;

import com.ucweb.base.AppContext;
import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.master.boostbox.BoostBoxAddPage;
import com.ucweb.master.boostbox.BoostBoxMemoryResultPage;
import com.ucweb.master.fileclean.advanced.DepthClearView;
import com.ucweb.master.fileclean.standard.CacheCleanView;
import com.ucweb.master.mainpage.MainPage;
import com.ucweb.master.ui.page.AboutPage;
import com.ucweb.master.ui.page.ApkManagePage;
import com.ucweb.master.ui.page.AppManagePage;
import com.ucweb.master.ui.page.AppRecyclePage;
import com.ucweb.master.ui.page.AppUninstallPage;
import com.ucweb.master.ui.page.CacheWhiteListPage;
import com.ucweb.master.ui.page.DataUsagePage;
import com.ucweb.master.ui.page.FolderIgnoreListEditPage;
import com.ucweb.master.ui.page.FolderIgnoreListPage;
import com.ucweb.master.ui.page.MemoryBootsPage;
import com.ucweb.master.ui.page.ProcessWhiteListPage;
import com.ucweb.master.ui.page.QuestionPage;
import com.ucweb.master.ui.page.SceneViewBase;
import com.ucweb.master.ui.page.SettingsPage;
import com.ucweb.master.ui.page.StoragePage;
import com.ucweb.master.ui.page.StorageRankPage;
import com.ucweb.ui.view.scene.Scene;

public class PageScenePages extends Scene
{
    /**
     * Each page is built on first request and then kept here, so asking for the same id again
     * returns the same instance with its state from earlier visits.
     */
    private MainPage mainPage;
    private StoragePage storagePage;
    private MemoryBootsPage memoryBootsPage;
    private CacheCleanView cacheCleanPage;
    private DepthClearView depthClearPage;
    private AppManagePage appManagePage;
    private SettingsPage settingsPage;
    private ProcessWhiteListPage processWhiteListPage;
    private CacheWhiteListPage cacheWhiteListPage;
    private FolderIgnoreListPage folderIgnoreListPage;
    private FolderIgnoreListEditPage folderIgnoreListEditPage;
    private AboutPage aboutPage;
    private QuestionPage questionPage;
    private StorageRankPage storageRankPage;
    private DataUsagePage dataUsagePage;
    private ApkManagePage apkManagePage;
    private AppUninstallPage appUninstallPage;
    private AppRecyclePage appRecyclePage;
    private BoostBoxAddPage boostBoxAddPage;
    private BoostBoxMemoryResultPage boostBoxMemoryResultPage;
    /**
     * Starting page id passed in by MainRootView; -1 means it has not been set yet.
     */
    private int pageIndex;
    
    private PageScenePages() {
        this.pageIndex = -1;
    }
    
    @Override
    public final View createView(final int n) {
        SceneViewBase sceneViewBase = null;
        // Java picks the case by value, so the default listed first only applies to ids without a
        // case: 1 to 19 and 21 have one, and any other id, such as 0 or 20, yields null.
        switch (n) {
            default: {
                sceneViewBase = null;
                break;
            }
            case 1: {
                if (this.mainPage == null) {
                    // The flag is fixed when the main page is first built: it is true only if
                    // pageIndex was 1 at that moment, so a later setPageIndex does not change a
                    // main page that already exists.
                    this.mainPage = new MainPage(AppContext.getUiContext(), this.pageIndex == 1);
                }
                sceneViewBase = this.mainPage;
                break;
            }
            case 2: {
                // Same lazy pattern for each id below: a null field means the page was never
                // requested; once set, the field is reused and never cleared here.
                if (this.storagePage == null) {
                    this.storagePage = new StoragePage(AppContext.getUiContext());
                }
                sceneViewBase = this.storagePage;
                break;
            }
            case 3: {
                if (this.memoryBootsPage == null) {
                    this.memoryBootsPage = new MemoryBootsPage(AppContext.getUiContext());
                }
                sceneViewBase = this.memoryBootsPage;
                break;
            }
            case 4: {
                if (this.cacheCleanPage == null) {
                    this.cacheCleanPage = new CacheCleanView(AppContext.getUiContext());
                }
                sceneViewBase = this.cacheCleanPage;
                break;
            }
            case 5: {
                if (this.depthClearPage == null) {
                    this.depthClearPage = new DepthClearView(AppContext.getUiContext());
                }
                sceneViewBase = this.depthClearPage;
                break;
            }
            case 6: {
                if (this.appManagePage == null) {
                    this.appManagePage = new AppManagePage(AppContext.getUiContext());
                }
                sceneViewBase = this.appManagePage;
                break;
            }
            case 7: {
                if (this.settingsPage == null) {
                    this.settingsPage = new SettingsPage(AppContext.getUiContext());
                }
                sceneViewBase = this.settingsPage;
                break;
            }
            case 8: {
                if (this.processWhiteListPage == null) {
                    this.processWhiteListPage = new ProcessWhiteListPage(AppContext.getUiContext());
                }
                sceneViewBase = this.processWhiteListPage;
                break;
            }
            case 9: {
                if (this.cacheWhiteListPage == null) {
                    this.cacheWhiteListPage = new CacheWhiteListPage(AppContext.getUiContext());
                }
                sceneViewBase = this.cacheWhiteListPage;
                break;
            }
            case 10: {
                if (this.aboutPage == null) {
                    this.aboutPage = new AboutPage(AppContext.getUiContext());
                }
                sceneViewBase = this.aboutPage;
                break;
            }
            case 11: {
                if (this.questionPage == null) {
                    this.questionPage = new QuestionPage(AppContext.getUiContext());
                }
                sceneViewBase = this.questionPage;
                break;
            }
            case 12: {
                if (this.appUninstallPage == null) {
                    this.appUninstallPage = new AppUninstallPage(AppContext.getUiContext());
                }
                sceneViewBase = this.appUninstallPage;
                break;
            }
            case 13: {
                if (this.apkManagePage == null) {
                    this.apkManagePage = new ApkManagePage(AppContext.getUiContext());
                }
                sceneViewBase = this.apkManagePage;
                break;
            }
            case 14: {
                if (this.storageRankPage == null) {
                    this.storageRankPage = new StorageRankPage(AppContext.getUiContext());
                }
                sceneViewBase = this.storageRankPage;
                break;
            }
            case 15: {
                if (this.dataUsagePage == null) {
                    this.dataUsagePage = new DataUsagePage(AppContext.getUiContext());
                }
                sceneViewBase = this.dataUsagePage;
                break;
            }
            case 16: {
                if (this.folderIgnoreListPage == null) {
                    this.folderIgnoreListPage = new FolderIgnoreListPage(AppContext.getUiContext());
                }
                sceneViewBase = this.folderIgnoreListPage;
                break;
            }
            case 17: {
                if (this.appRecyclePage == null) {
                    this.appRecyclePage = new AppRecyclePage(AppContext.getUiContext());
                }
                sceneViewBase = this.appRecyclePage;
                break;
            }
            case 18: {
                if (this.folderIgnoreListEditPage == null) {
                    this.folderIgnoreListEditPage = new FolderIgnoreListEditPage(AppContext.getUiContext());
                }
                sceneViewBase = this.folderIgnoreListEditPage;
                break;
            }
            case 19: {
                if (this.boostBoxAddPage == null) {
                    this.boostBoxAddPage = new BoostBoxAddPage(AppContext.getUiContext());
                }
                sceneViewBase = this.boostBoxAddPage;
                break;
            }
            case 21: {
                if (this.boostBoxMemoryResultPage == null) {
                    this.boostBoxMemoryResultPage = new BoostBoxMemoryResultPage(AppContext.getUiContext());
                }
                sceneViewBase = this.boostBoxMemoryResultPage;
                break;
            }
        }
        // Null for unknown ids, so callers get no view for them.
        return sceneViewBase;
    }
    
    public final void setPageIndex(final int pageIndex) {
        // Has effect only before id 1 is first built, since createView reads it only while
        // building the main page.
        this.pageIndex = pageIndex;
    }

    /**
     * Lands on the first page with nothing above it: the pages between it and the top are dropped
     * and the top is popped. A page alone on the stack gets the main page (id 1) put below it.
     */
    public final void goToMainPage() {
        // Depends on the BackKeyLayout that registered itself in its constructor, so a
        // MainRootView must already exist.
        final int depth = InstanceRegistry.getOrCreate(BackKeyLayout.class).getDepth();
        // Example: at depth 1 this runs replaceTop(null), clearHistory(-1, -1) and then pop; at
        // depth 4 it skips replaceTop and runs clearHistory(-1, 2) and then pop.
        if (depth == 1) {
            replaceTop(null);
        }
        clearHistory(-1, depth - 2);
        pop();
    }
}
