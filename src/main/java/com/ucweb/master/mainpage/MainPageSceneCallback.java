/*
 * Passes scene visibility changes on to the main page: MainPage.refreshOnVisible is called only
 * when the scene becomes visible, and hiding the scene does nothing.
 */
package com.ucweb.master.mainpage;

import com.ucweb.ui.view.scene.SceneCallback;

final class MainPageSceneCallback extends SceneCallback {
  private MainPage mainPage;

  public MainPageSceneCallback(MainPage mainPage) {
    this.mainPage = mainPage;
  }

  @Override
  protected final void onVisibilityChanged(boolean visiable) {
    if (visiable) {
      MainPage.refreshOnVisible(mainPage);
    }
  }
}
