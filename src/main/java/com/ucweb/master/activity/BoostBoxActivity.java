/*
 * Shows one boost-box category as a full-screen folder built by BoostBoxFolderView, which is
 * handed this activity's three listeners. The category comes from the CUSTOM_EXTRA_CATEGORY extra
 * and is stored as the most recent box. It is bound in onStart, and again in onNewIntent when a
 * different category arrives. Tapping an icon launches that app and closes the activity. A long
 * press enters edit mode, where delete buttons remove apps. The back key, taps on empty space and
 * onStop leave edit mode first.
 */
package com.ucweb.master.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.flurry.android.FlurryAgent;
import com.ucweb.base.AppContext;
import com.ucweb.base.prefs.Preferences;
import com.ucweb.master.boostbox.BoostBoxActions;
import com.ucweb.master.boostbox.BoostBoxGridView;
import com.ucweb.master.boostbox.data.BoxItem;
import com.ucweb.master.floatwidget.FloatWidgetController;
import com.ucweb.stats.StatReporter;

public class BoostBoxActivity
  extends Activity
{
  /**
   * Stays -1 when the intent has no category extra.
   */
  int category = -1;
  /**
   * Kept in step with the grid's edit mode by enterEditMode and exitEditMode, which act only when
   * the state actually changes.
   */
  boolean editMode;
  BoostBoxFolderView folderView;
  
  /**
   * Field initializers run before onCreate, so these listeners already exist when the
   * BoostBoxFolderView constructor wires them to its views.
   */
  AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener()
  {
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
      BoostBoxActivity.this.enterEditMode();
      return true;
    }
  };
  View.OnClickListener deleteClickListener = new View.OnClickListener()
  {
    public void onClick(View view)
    {
      BoxItem item = (BoxItem)view.getTag();
      StatReporter.report("BoostBox.info", "BoostBox.RemoveApps", "desktop");
      BoostBoxGridView gridView = BoostBoxActivity.this.folderView.gridView;
      // The id list is taken before the item leaves the grid, so it still contains item.packageName.
      BoostBoxActions.removeApp(category, item.packageName, BoxItem.toIdList(gridView.getItems()));
      gridView.removeItem(item);
      // Removing the last app leaves nothing to edit, so edit mode ends.
      if (gridView.getItems().isEmpty()) {
        exitEditMode();
      }
    }
  };
  View.OnClickListener emptyClickListener = new View.OnClickListener()
  {
    public void onClick(View view)
    {
      // In edit mode the first tap on empty space only leaves edit mode; a tap outside edit mode
      // closes the activity.
      if (editMode) {
        exitEditMode();
      } else {
        finish();
      }
    }
  };
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // AppContext is initialized only when none is current, so an existing one is kept.
    if (AppContext.getContext() == null) {
      AppContext.init(this);
    }
    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    this.folderView = new BoostBoxFolderView(this, this);
    setContentView(this.folderView);
    Intent intent = getIntent();
    this.category = intent.getIntExtra("CUSTOM_EXTRA_CATEGORY", -1);
    // Stored as the most recent box before the grid is bound, which happens in onStart.
    Preferences.putInt("default", "boost_box_recent_box", this.category);
    this.folderView.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        BoxItem item = (BoxItem)view.getTag();
        // The new mark is cleared both on the item in memory and in storage before the app is
        // launched.
        if (item.isNew)
        {
          item.isNew = false;
          BoostBoxActions.clearNewFlag(BoostBoxActivity.this.category, item.packageName);
        }
        BoostBoxActions.launchApp(item.packageName);
        FlurryAgent.logEvent("BoostBox.ClickAppInDTBox");
        finish();
      }
    });
    FlurryAgent.logEvent("BoostBox.DTEnterBox");
    // An entry_from value of 0 means the float widget opened the box: the window animation is
    // skipped; any other entry notifies FloatWidgetController instead.
    boolean fromFloatWidget = intent.getIntExtra("entry_from", -1) == 0;
    if (fromFloatWidget)
    {
      FlurryAgent.logEvent("FloatWidget.EnterBox");
      overridePendingTransition(0, 0);
    }
    else
    {
      FloatWidgetController.onEnterBox();
    }
  }
  
  protected void onNewIntent(Intent intent)
  {
    int newCategory = intent.getIntExtra("CUSTOM_EXTRA_CATEGORY", -1);
    // The folder is rebound only when the category changes, which avoids reloading the same grid.
    if (newCategory != this.category)
    {
      this.category = newCategory;
      this.folderView.bindCategory(newCategory);
    }
    if (intent.getIntExtra("entry_from", -1) == 0) {
      FlurryAgent.logEvent("FloatWidget.EnterBox");
    }
    FlurryAgent.logEvent("BoostBox.DTEnterBox");
    super.onNewIntent(intent);
  }
  
  protected void onResume()
  {
    super.onResume();
    // Forces a redraw each time the activity is resumed.
    this.folderView.invalidate();
  }
  
  protected void onStart()
  {
    super.onStart();
    StatReporter.report("main.info", "session.on.start", "BoostBox");
    this.folderView.bindCategory(this.category);
  }
  
  protected void onStop()
  {
    // Leaving edit mode on stop means the box always reopens in normal mode.
    exitEditMode();
    super.onStop();
  }
  
  protected void onDestroy()
  {
    FlurryAgent.onEndSession(this);
    super.onDestroy();
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // The back key is always consumed: it leaves edit mode if that is active, otherwise it closes
    // the activity.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      if (this.editMode) {
        exitEditMode();
      } else {
        finish();
      }
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  final void enterEditMode()
  {
    if (!this.editMode)
    {
      this.editMode = true;
      this.folderView.gridView.setEditMode(true);
    }
  }
  
  final void exitEditMode()
  {
    if (this.editMode)
    {
      this.editMode = false;
      this.folderView.gridView.setEditMode(false);
    }
  }
}
