/*
 * Drives a memory boost screen that scans running apps, lists them with sizes and checkboxes, and
 * then stops the checked ones. An int state field moves from idle to scanning (startScan), then to
 * scan complete (onScanFinished), then to cleaning (boots button), and back to idle
 * (onCleanFinished or onLeave). The list, select-all and boots button listeners check this state
 * before acting. onShow must run before onStart, because it creates the ProcessScanTask that
 * startScan executes and createCleaner reads. totalSize and clearedSize are shared by the scan,
 * clean and menu paths, and the title and result text show their difference.
 */
package com.uc.master.ui.page;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.uc.master.adapter.AppListAdapter;
import com.uc.master.comparator.ItemComparator;
import com.uc.master.config.CleanCallback;
import com.uc.master.config.CleanConfig;
import com.uc.master.main.MainController;
import com.uc.master.memclean.AppKiller;
import com.uc.master.memclean.BoostAccessibilityService;
import com.uc.master.memclean.CommonKiller;
import com.uc.master.memclean.KillCallback;
import com.uc.master.memclean.MemCleanManager;
import com.uc.master.memclean.NonRootSuperBoostKiller;
import com.uc.master.memclean.ProcessInfo;
import com.uc.master.memclean.RootProcessCleaner;
import com.uc.master.scan.ProcessScanTask;
import com.uc.master.scan.ScanCallback;
import com.uc.master.scan.ScanProgress;
import com.uc.master.ui.theme.ThemeManager;
import com.uc.master.ui.view.ActionMenu;
import com.uc.master.ui.view.UcCheckBox;
import com.uc.master.ui.view.UcListView;
import com.uc.master.util.ProcessUtils;
import com.uc.master.util.RootUtils;
import cn.com.valrerix.android.clearmaster.data.KeepListManager;
import cn.com.valrerix.android.clearmaster.model.AppInfo;
import cn.com.valrerix.android.clearmaster.model.KeepItem;
import cn.com.valrerix.android.clearmaster.model.MenuItem;
import cn.com.valrerix.android.clearmaster.util.CleanStatistics;
import cn.com.valrerix.android.clearmaster.util.FileSizeFormatter;
import com.ucweb.base.StateListener;
import com.ucweb.base.StateNotifier;
import com.ucweb.base.SystemServices;
import com.ucweb.base.auto.AutoExecutorService;
import com.ucweb.base.util.SdkUtils;
import com.ucweb.master.R;
import com.ucweb.ui.util.DisplayUtils;
import com.ucweb.ui.vg.VgDrawable;
import com.ucweb.ui.view.ProImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MemoryBootsPage extends SceneViewBase
{
  /**
   * Page states kept in state. startScan moves idle to scanning, onScanFinished moves scanning to
   * complete, the boots button moves complete to cleaning, and onCleanFinished moves cleaning back
   * to idle. onLeave forces idle from any state.
   */
  private static final int STATE_IDLE = 0;
  private static final int STATE_SCANNING = 1;
  private static final int STATE_SCAN_COMPLETE = 2;
  private static final int STATE_CLEANING = 3;
  /**
   * Created fresh in each onShow and cleared by reset. createCleaner hands its results to the root
   * cleaner, so it must exist before a clean starts.
   */
  ProcessScanTask task;
  /**
   * Rebuilt by createCleaner before each clean or single-app kill. Its completion callbacks cast
   * it back to the concrete type chosen there.
   */
  AppKiller cleaner;
  /**
   * Set only on the force-stop path in createCleaner and cleared when that cleaner completes. On
   * the root and common paths it stays null, and the null checks skip it.
   */
  MemoryBoostMaskView maskView;
  /**
   * Sum of the sizes of every app the scan reported. It is reduced only when an app is moved to
   * the keep list.
   */
  long totalSize;
  /**
   * Bytes freed in the current clean. The boots button zeroes it when a clean starts, and
   * onCleanFinished adds it to CleanStatistics.
   */
  long clearedSize;
  int state = STATE_IDLE;
  /**
   * Scan results in list order. The adapter is given this same list, so positions from the list
   * view index into it.
   */
  ArrayList<AppInfo> items = new ArrayList<>();
  /**
   * Re-evaluates the guide whenever StateNotifier reports state 2; other states are ignored.
   */
  private StateListener stateListener = new StateListener()
  {
    @Override
    public void onStateChanged(int newState)
    {
      switch (newState)
      {
      case 2:
        MemoryBootsPage.this.updateGuideVisibility();
        break;
      default:
        break;
      }
    }
  };
  /**
   * Registers serviceListener with the notifier and then asks AutoExecutorService to request the
   * accessibility service, so the guide is finished once state 2 is reported.
   */
  private View.OnClickListener guideClickListener = new View.OnClickListener()
  {
    StateListener serviceListener = new StateListener()
    {
      @Override
      public void onStateChanged(int newState)
      {
        switch (newState)
        {
        case 2:
          AutoExecutorService.finishGuide();
          // listen only until the service has been switched on
          StateNotifier.INSTANCE.removeListener(this);
          break;
        default:
          break;
        }
      }
    };

    @Override
    public void onClick(View view)
    {
      StateNotifier.INSTANCE.addListener(this.serviceListener);
      AutoExecutorService.requestService(BoostAccessibilityService.class.getName(),
          MemoryBootsPage.this.getResources().getString(R.string.accessibility_desc));
    }
  };
  private View.OnClickListener settingsClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View view)
    {
      MainController.getInstance().openSettings();
    }
  };
  /**
   * Select-all acts only after a scan completes; taps during scanning or cleaning are ignored.
   */
  private View.OnClickListener selectAllClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View view)
    {
      switch (MemoryBootsPage.this.state)
      {
      case STATE_SCAN_COMPLETE:
        // The checkbox is toggled first and its new value is pushed to every item, so one tap
        // flips the whole list. updateSelectAllCheckBox then re-syncs it, which leaves it checked
        // when the list is empty.
        MemoryBootsPage.this.selectAllCheckBox.toggle();
        MemoryBootsPage.this.setAllChecked(MemoryBootsPage.this.selectAllCheckBox.isChecked());
        MemoryBootsPage.this.updateSelectAllCheckBox();
        MemoryBootsPage.this.updateResultText();
        break;
      default:
        break;
      }
    }
  };
  private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
  {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      switch (MemoryBootsPage.this.state)
      {
      case STATE_SCAN_COMPLETE:
      {
        // position is used directly as an index into items, which works because the adapter shows
        // that list in order. The tap flips one item and refreshes the count text and the
        // select-all state.
        AppInfo item = MemoryBootsPage.this.items.get(position);
        item.setChecked(!item.isChecked());
        MemoryBootsPage.this.updateSelectAllCheckBox();
        MemoryBootsPage.this.updateResultText();
        MemoryBootsPage.this.listAdapter.notifyDataSetChanged();
        break;
      }
      default:
        break;
      }
    }
  };
  private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener()
  {
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
      switch (MemoryBootsPage.this.state)
      {
      case STATE_SCAN_COMPLETE:
        MemoryBootsPage.this.showItemMenu(parent, view, position);
        break;
      default:
        break;
      }
      // Returning true marks the long press as consumed in every state, so Android does not also
      // deliver an item click for it.
      return true;
    }
  };
  /**
   * One button serves two states. While scanning, it stops the task and finishes the scan early.
   * Once the scan is complete, it starts cleaning the checked apps.
   */
  private View.OnClickListener bootsButtonListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View view)
    {
      switch (MemoryBootsPage.this.state)
      {
      case STATE_SCANNING:
        MemoryBootsPage.this.task.stop();
        // Called directly with true so the progress animates to its end. Because onScanFinished
        // acts only in the scanning state, a later onComplete from the task changes nothing.
        MemoryBootsPage.this.onScanFinished(true);
        FlurryAgent.logEvent("memory.stop.scaning");
        break;
      case STATE_SCAN_COMPLETE:
      {
        FlurryAgent.logEvent("memory.start.clean");
        // Zeroed before the cleaner is built so the force-stop callbacks, which add to
        // clearedSize, start from nothing.
        MemoryBootsPage.this.clearedSize = 0L;
        List<AppInfo> selected = MemoryBootsPage.this.getSelectedItems();
        // With nothing checked, no cleaner is created, the state stays at scan complete, and a
        // short toast (duration 0) is shown instead.
        if (selected.size() > 0)
        {
          // createCleaner picks the killer from the current root and accessibility settings each
          // time, so a change made in settings applies to the next clean.
          MemoryBootsPage.this.createCleaner();
          // The state turns to cleaning before kill is called, because onCleanProgress and
          // onCleanFinished ignore any callback that arrives in another state.
          MemoryBootsPage.this.state = STATE_CLEANING;
          if (selected.size() > 0)
          {
            MemoryBootsPage.this.clearView.setSubTitle(MemoryBootsPage.this.getResources().getString(R.string.cleaning));
            // The progress maximum is the number of checked apps; for example, five checked apps
            // give a bar of five steps.
            MemoryBootsPage.this.clearView.setMaxProgress(selected.size());
            // maskView is non-null only when createCleaner has just picked the force-stop path,
            // whose overlay is given the app list and the total size.
            if (MemoryBootsPage.this.maskView != null)
              MemoryBootsPage.this.maskView.setParams(selected, MemoryBootsPage.this.totalSize);
          }
          MemoryBootsPage.this.cleaner.kill(selected);
          break;
        }
        Toast.makeText(MemoryBootsPage.this.getContext(), R.string.clear_select_null, 0).show();
        break;
      }
      default:
        break;
      }
    }
  };
  ClearPageView clearView;
  FrameLayout guideLayout;
  private ProImageView guideIcon;
  private TextView guideSmallText;
  private TextView guideBigText;
  private ProImageView guideArrow;
  private View guideDivider;
  private ImageView selectAllIcon;
  private TextView selectAllText;
  UcCheckBox selectAllCheckBox;
  private LinearLayout selectAllLayout;
  private View listDivider;
  private FrameLayout selectAllBar;
  UcListView listView;
  AppListAdapter listAdapter;
  TextView emptyView;
  CleanResultsPage resultPage;

  /**
   * Builds the whole view tree in code. An optional guide row, the select-all bar, the app list
   * and an empty-state text are stacked vertically inside the ClearPageView content area, and then
   * texts, colours and theme images are applied.
   */
  public MemoryBootsPage(Context context)
  {
    super(context);
    Resources resources = getResources();
    this.clearView = new ClearPageView(context);
    // The guide row and its StateNotifier subscription exist only when SdkUtils.isAtLeast(16)
    // holds. Otherwise guideLayout and its children stay null, which is why later code null-checks
    // them.
    if (SdkUtils.isAtLeast(16))
    {
      this.guideLayout = new FrameLayout(context);
      this.guideLayout.setLayoutParams(new LinearLayout.LayoutParams(-1,
          resources.getDimensionPixelSize(R.dimen.guide_view_height)));
      this.guideLayout.setPadding(0, resources.getDimensionPixelSize(R.dimen.memory_super_boost_guide_padding), 0, 0);
      LinearLayout guideContent = new LinearLayout(context);
      // Wrap-content size with gravity 1, which centres the row horizontally in the guide frame.
      guideContent.setLayoutParams(new FrameLayout.LayoutParams(-2, -2, 1));
      guideContent.setGravity(17);
      guideContent.setOrientation(0);
      this.guideLayout.addView(guideContent);
      int iconWidth = resources.getDimensionPixelSize(R.dimen.super_men_width);
      int iconHeight = resources.getDimensionPixelSize(R.dimen.super_men_height);
      this.guideIcon = new ProImageView(context);
      guideContent.addView(this.guideIcon, new LinearLayout.LayoutParams(iconWidth, iconHeight));
      LinearLayout guideTextLayout = new LinearLayout(context);
      guideTextLayout.setOrientation(1);
      LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2);
      textParams.leftMargin = resources.getDimensionPixelSize(R.dimen.guide_text_margin_right);
      guideTextLayout.setLayoutParams(textParams);
      guideContent.addView(guideTextLayout);
      this.guideSmallText = new TextView(context);
      this.guideSmallText.setTextSize(0, resources.getDimension(R.dimen.memory_guide_small));
      this.guideSmallText.setSingleLine();
      guideTextLayout.addView(this.guideSmallText);
      this.guideBigText = new TextView(context);
      this.guideBigText.setTextSize(0, resources.getDimension(R.dimen.memory_guide_big));
      this.guideBigText.setSingleLine();
      guideTextLayout.addView(this.guideBigText);
      this.guideArrow = new ProImageView(context);
      // The arrow is a 20 dp square, converted to pixels and rounded.
      int arrowSize = Math.round(DisplayUtils.dpToPx(20.0F));
      LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(arrowSize, arrowSize);
      arrowParams.gravity = 16;
      arrowParams.leftMargin = resources.getDimensionPixelSize(R.dimen.memory_super_boost_arrow_left_margin);
      guideContent.addView(this.guideArrow, arrowParams);
      // Full width with bottom gravity (80), so the divider sits along the guide frame's lower
      // edge.
      this.guideDivider = new View(context);
      this.guideDivider.setLayoutParams(new FrameLayout.LayoutParams(-1,
          (int) resources.getDimension(R.dimen.divider_line_height), 80));
      this.guideLayout.addView(this.guideDivider);
      this.guideLayout.setOnClickListener(this.guideClickListener);
      StateNotifier.INSTANCE.subscribe(this.stateListener);
    }
    this.selectAllIcon = new ImageView(context);
    this.selectAllIcon.setClickable(false);
    int iconSize = (int) resources.getDimension(R.dimen.select_all_icon_size);
    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
    iconParams.leftMargin = (int) resources.getDimension(R.dimen.select_all_icon_margin_left);
    this.selectAllIcon.setLayoutParams(iconParams);
    this.selectAllText = new TextView(context);
    this.selectAllText.setTextSize(0, resources.getDimension(R.dimen.select_all_text_size));
    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2, 1.0F);
    textParams.leftMargin = (int) resources.getDimension(R.dimen.select_all_text_margin_left);
    this.selectAllText.setLayoutParams(textParams);
    this.selectAllCheckBox = new UcCheckBox(context);
    // The icon and checkbox are not clickable, so taps fall through to selectAllLayout, whose
    // listener does the toggling.
    this.selectAllCheckBox.setClickable(false);
    LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(-2, -2);
    checkBoxParams.rightMargin = (int) resources.getDimension(R.dimen.selectall_check_box_margin_right);
    this.selectAllCheckBox.setLayoutParams(checkBoxParams);
    this.selectAllLayout = new LinearLayout(context);
    this.selectAllLayout.setGravity(16);
    this.selectAllLayout.setOnClickListener(this.selectAllClickListener);
    this.selectAllLayout.setLayoutParams(new FrameLayout.LayoutParams(-1,
        (int) resources.getDimension(R.dimen.select_all_layout_height)));
    this.selectAllLayout.addView(this.selectAllIcon);
    this.selectAllLayout.addView(this.selectAllText);
    this.selectAllLayout.addView(this.selectAllCheckBox);
    this.listDivider = new View(context);
    this.listDivider.setLayoutParams(new FrameLayout.LayoutParams(-1,
        (int) resources.getDimension(R.dimen.divider_line_height), 80));
    this.selectAllBar = new FrameLayout(context);
    this.selectAllBar.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
    this.selectAllBar.addView(this.selectAllLayout);
    this.selectAllBar.addView(this.listDivider);
    this.listView = new UcListView(context);
    // Row dividers are switched off, so the list draws nothing between items.
    this.listView.setDividerHeight(0);
    this.listView.setDivider(null);
    this.listAdapter = new AppListAdapter(context);
    this.listView.setAdapter(this.listAdapter);
    this.listView.setOnItemClickListener(this.itemClickListener);
    this.listView.setOnItemLongClickListener(this.itemLongClickListener);
    // Weight 1 with wrap-content height lets the list take the space left over in the vertical
    // layout.
    LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(-1, -2, 1.0F);
    this.listView.setLayoutParams(listParams);
    this.emptyView = new TextView(context);
    this.emptyView.setGravity(17);
    this.emptyView.setTextSize(0, resources.getDimension(R.dimen.apk_none_text_size));
    this.emptyView.setLayoutParams(new LinearLayout.LayoutParams(-1,
        (int) resources.getDimension(R.dimen.apk_empty_view_height)));
    // The empty-state text starts gone (8) and is shown only when a scan finds nothing.
    this.emptyView.setVisibility(8);
    LinearLayout contentLayout = new LinearLayout(context);
    contentLayout.setOrientation(1);
    // Same check as in the guide block, so guideLayout is added only when it was built.
    if (SdkUtils.isAtLeast(16))
      contentLayout.addView(this.guideLayout);
    contentLayout.addView(this.selectAllBar);
    contentLayout.addView(this.listView);
    contentLayout.addView(this.emptyView);
    this.clearView.setContentView(contentLayout);
    this.clearView.setBootsButtonListener(this.bootsButtonListener);
    this.resultPage = new CleanResultsPage(context);
    this.clearView.setResultPage(this.resultPage);
    this.clearView.getTopContainer().getActionButton().setOnClickListener(this.settingsClickListener);
    this.resultPage.getGuideButton().setOnClickListener(this.settingsClickListener);
    addView(this.clearView);
    Resources textResources = getResources();
    this.emptyView.setText(textResources.getString(R.string.boots_null));
    this.clearView.getTopContainer().setTitle(textResources.getString(R.string.memory_boots));
    this.resultPage.setGuideButtonText(textResources.getString(R.string.daily_clear_end_button));
    this.selectAllText.setText(textResources.getString(R.string.select_all_running_apps));
    if (this.guideBigText != null)
    {
      this.guideBigText.setText(textResources.getString(R.string.super_boots_guide_big));
      this.guideSmallText.setText(textResources.getString(R.string.super_boots_guide_small));
    }
    Resources themeResources = getResources();
    this.selectAllText.setTextColor(themeResources.getColor(R.color.primary_textcolor));
    this.selectAllIcon.setImageDrawable(themeResources.getDrawable(R.drawable.blue_dot));
    this.listDivider.setBackgroundColor(themeResources.getColor(R.color.divider_bg));
    this.resultPage.setIndicateDrawable(themeResources.getDrawable(R.drawable.xiaohuojian));
    this.emptyView.setTextColor(themeResources.getColor(R.color.secondary_textcolor));
    // guideSmallText is non-null exactly when all the guide views were created, so it guards the
    // whole block.
    if (this.guideSmallText != null)
    {
      this.guideDivider.setBackgroundColor(themeResources.getColor(R.color.divider_bg));
      this.guideSmallText.setTextColor(themeResources.getColor(R.color.primary_textcolor));
      this.guideBigText.setTextColor(themeResources.getColor(R.color.orange));
      this.guideIcon.setImage(ThemeManager.getInstance().getDrawable(1559698566));
      this.guideArrow.setImage(((VgDrawable) ThemeManager.getInstance().getDrawable(1599503890))
          .tint(themeResources.getColor(R.color.orange)));
    }
  }

  // hides the super boost guide once the accessibility service or root boosting is available
  final void updateGuideVisibility()
  {
    // Does nothing when the guide was never built.
    if (this.guideLayout != null)
    {
      boolean serviceEnabled = AutoExecutorService.isServiceEnabled();
      boolean visible;
      if (this.guideLayout.getVisibility() == 0)
        visible = true;
      else
        visible = false;
      // Hides the guide when the service is on and the guide is showing, or whenever root boosting
      // is both enabled and granted. It shows the guide only when it is hidden and neither is
      // available. For example, service off, guide hidden and root not granted makes it visible,
      // while service on with the guide already hidden leaves it unchanged.
      if (serviceEnabled && visible || CleanConfig.isRootEnabled() && RootUtils.isRootGranted())
        this.guideLayout.setVisibility(8);
      else if (!serviceEnabled && !visible && (!CleanConfig.isRootEnabled() || !RootUtils.isRootGranted()))
        this.guideLayout.setVisibility(0);
    }
  }

  /**
   * Long-press menu with two actions on one app: kill it now, or add it to the keep list and drop
   * it from the page.
   */
  private void showItemMenu(AdapterView<?> parent, View view, int position)
  {
    Context context = getContext();
    // The item is read from the adapter view, and both actions then remove that same object from
    // items.
    final AppInfo item = (AppInfo) parent.getItemAtPosition(position);
    final ActionMenu menu = new ActionMenu(view);
    MenuItem killItem = new MenuItem();
    killItem.setTitle(context.getString(R.string.process_kill_button));
    killItem.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View clicked)
      {
        menu.dismiss();
        // A new cleaner is built for this single app while state stays at scan complete, so
        // onCleanFinished and onCleanProgress ignore its callbacks.
        MemoryBootsPage.this.createCleaner();
        List<AppInfo> killList = new ArrayList<>();
        killList.add(item);
        MemoryBootsPage.this.cleaner.kill(killList);
        if (MemoryBootsPage.this.maskView != null)
          MemoryBootsPage.this.maskView.setParams(killList, item.getSize());
        // The app's size goes straight into CleanStatistics, since onCleanFinished does not record
        // anything outside the cleaning state.
        CleanStatistics.addCleanedSize(item.getSize());
        MemoryBootsPage.this.items.remove(item);
        MemoryBootsPage.this.listAdapter.notifyDataSetChanged();
        MemoryBootsPage.this.updateSelectAllCheckBox();
        MemoryBootsPage.this.updateResultText();
      }
    });
    menu.addItem(killItem);
    MenuItem keepItem = new MenuItem();
    keepItem.setTitle(context.getString(R.string.add_keep_list));
    keepItem.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View clicked)
      {
        menu.dismiss();
        KeepItem keep = new KeepItem();
        keep.setPackageName(item.getPackageName());
        keep.setAppName(item.getAppName());
        keep.setIcon(item.getIcon());
        keep.setEnabled(true);
        KeepListManager.add(keep);
        // totalSize drops only if the item was still in the list, so a repeated action cannot
        // subtract its size twice.
        if (MemoryBootsPage.this.items.remove(item))
          MemoryBootsPage.this.totalSize -= item.getSize();
        MemoryBootsPage.this.listAdapter.notifyDataSetChanged();
        MemoryBootsPage.this.updateSelectAllCheckBox();
        MemoryBootsPage.this.updateResultText();
      }
    });
    menu.addItem(keepItem);
    menu.show();
  }

  // picks root, accessibility force-stop or plain killing, depending on what the device allows
  private void createCleaner()
  {
    // params carries the chosen boost type to the analytics event logged at the end, once per
    // cleaner built, including single-app kills.
    HashMap<String, String> params = new HashMap<>();
    // Root is tried first, then the accessibility path, and common killing is the fallback.
    if (CleanConfig.isRootEnabled() && RootUtils.isRootGranted())
    {
      params.put("boost.type", "root");
      // Reads the scanned process results from task, so this branch needs the task created in
      // onShow.
      this.cleaner = new RootProcessCleaner(this.task.getResults(), new ScanCallback()
      {
        @Override
        public void onComplete(Object result)
        {
          // The root cleaner reports the freed size as an Integer, which replaces clearedSize
          // rather than adding to it.
          Integer size = (Integer) result;
          MemoryBootsPage.this.clearedSize = size.intValue();
          MemoryBootsPage.this.clearView.setTitle(FileSizeFormatter.format(
              MemoryBootsPage.this.totalSize - MemoryBootsPage.this.clearedSize, true));
          MemoryBootsPage.this.recordKillResults(((RootProcessCleaner) MemoryBootsPage.this.cleaner).getKilledApps());
          MemoryBootsPage.this.onCleanFinished();
        }
      });
    }
    else if (SdkUtils.isAtLeast(16) && AutoExecutorService.isServiceEnabled())
    {
      params.put("boost.type", "forcestop");
      // A new mask view is created for each force-stop clean. The boots button or the single-kill
      // menu then hands it the app list.
      this.maskView = new MemoryBoostMaskView(getContext());
      this.cleaner = new NonRootSuperBoostKiller(this.maskView, new KillCallback()
      {
        // Collects the checked apps whose kill was started; they are later passed to
        // recordKillResults.
        private Set<AppInfo> killedApps = new HashSet<>();

        @Override
        public void onComplete()
        {
          // onCleanFinished runs before recordKillResults here, so the result page opens before
          // the records are updated. The overlay is hidden and maskView cleared last.
          NonRootSuperBoostKiller killer = (NonRootSuperBoostKiller) MemoryBootsPage.this.cleaner;
          MemoryBootsPage.this.onCleanFinished();
          MemoryBootsPage.this.recordKillResults(this.killedApps);
          killer.hideOverlay();
          MemoryBootsPage.this.maskView = null;
        }

        @Override
        public void onKillStart(String packageName)
        {
          // Matches the package against checked items only and stops at the first match, so each
          // started kill adds one app's size to clearedSize.
          for (AppInfo info : MemoryBootsPage.this.items)
          {
            if (info.isChecked() && info.getPackageName().equals(packageName))
            {
              MemoryBootsPage.this.clearedSize = MemoryBootsPage.this.clearedSize + info.getSize();
              this.killedApps.add(info);
              break;
            }
          }
          // Advances the overlay by one app for each started kill.
          if (MemoryBootsPage.this.maskView != null)
            MemoryBootsPage.this.maskView.showNext();
        }

        @Override
        public void onError(String packageName)
        {
        }
      });
    }
    else
    {
      params.put("boost.type", "common");
      // The common killer reports progress per app through onCleanProgress and finishes through
      // onComplete; recordKillResults is not called on this path.
      this.cleaner = new CommonKiller(new ScanCallback()
      {
        @Override
        public void onComplete(Object result)
        {
          MemoryBootsPage.this.onCleanFinished();
        }

        @Override
        public void onProgress(Object... values)
        {
          // Only the first progress value is used, and a null or empty array is ignored.
          ScanProgress[] progresses = (ScanProgress[]) values;
          if (progresses != null && progresses.length > 0)
            MemoryBootsPage.this.onCleanProgress(progresses[0]);
        }
      });
    }
    FlurryAgent.logEvent("memory.boost", params);
  }

  /**
   * Acts only in the scanning state, so a second call, such as a stopped scan followed by the
   * task's own onComplete, does nothing.
   */
  private void onScanFinished(boolean animated)
  {
    switch (this.state)
    {
    case STATE_SCANNING:
      // A totalSize of zero or less counts as an empty scan, and the empty text replaces the list.
      if (this.totalSize <= 0L)
      {
        this.emptyView.setVisibility(0);
        this.listView.setVisibility(8);
      }
      else
      {
        // Items are sorted with ItemComparator only at the end, and the adapter is handed the
        // sorted list.
        Collections.sort(this.items, new ItemComparator());
        this.listAdapter.setItems(this.items);
      }
      this.clearView.setBootsButtonText(getResources().getString(R.string.start_clean));
      updateResultText();
      // animated is true when the user stopped the scan and false when the task completed on its
      // own.
      this.clearView.setProgressAnimated(animated);
      this.state = STATE_SCAN_COMPLETE;
      break;
    default:
      break;
    }
  }

  /**
   * Ends a clean only from the cleaning state. It adds clearedSize to the running statistics,
   * opens the result page with it and returns to idle.
   */
  private void onCleanFinished()
  {
    switch (this.state)
    {
    case STATE_CLEANING:
      CleanStatistics.addCleanedSize(this.clearedSize);
      this.resultPage.setClearSize(this.clearedSize);
      this.clearView.expandResult();
      this.state = STATE_IDLE;
      break;
    default:
      break;
    }
  }

  // reports which processes are still running after a boost
  private void recordKillResults(Set<?> killedApps)
  {
    // The live process list is read once and checked against each checked item.
    List<ActivityManager.RunningAppProcessInfo> runningProcesses = ((ActivityManager) SystemServices.get("activity"))
        .getRunningAppProcesses();
    List<ProcessInfo> markedList = new ArrayList<>();
    List<String> unmarkedPackages = new ArrayList<>();
    // Each item falls into one of three cases. Unchecked items with killFlag -1 get flag 16 and
    // are recorded. Checked items still running with flag -1 are recorded only if they are in
    // killedApps. Checked items no longer running that carry flag 16 have their record removed.
    // For example, a checked app that stayed stopped with flag -1 is left alone.
    for (AppInfo info : this.items)
    {
      boolean checked = info.isChecked();
      // Every entry in items is cast to ProcessInfo, so the list must hold only ProcessInfo
      // objects.
      int flag = ((ProcessInfo) info).killFlag;
      if (!checked)
      {
        if (flag == -1)
        {
          ((ProcessInfo) info).killFlag = 16;
          markedList.add((ProcessInfo) info);
        }
        continue;
      }
      String packageName = info.getPackageName();
      boolean running = ProcessUtils.isProcessRunning(runningProcesses, packageName);
      if (running && flag == -1)
      {
        if (killedApps.contains(info))
        {
          ((ProcessInfo) info).killFlag = 16;
          markedList.add((ProcessInfo) info);
        }
        continue;
      }
      if (!running && flag == 16)
        unmarkedPackages.add(packageName);
    }
    // Additions and removals are sent together after the loop.
    MemCleanManager.getInstance().addRecords(markedList);
    MemCleanManager.getInstance().removeRecords(unmarkedPackages);
  }

  /**
   * Scan progress is ignored unless scanning. A progress carrying an app adds it to items and its
   * size to totalSize, and every progress refreshes the bar and the title.
   */
  private void onScanProgress(ScanProgress progress)
  {
    if (STATE_SCANNING == this.state)
    {
      updateProgress(progress);
      AppInfo appInfo = progress.appInfo;
      if (appInfo != null)
      {
        this.clearView.setSubTitle(progress.appName);
        this.totalSize += appInfo.getSize();
        this.items.add(appInfo);
        this.listAdapter.setItems(this.items);
      }
      // The title shows totalSize minus clearedSize; for example, 80 MB scanned with 30 MB cleared
      // shows 50 MB.
      this.clearView.setTitle(FileSizeFormatter.format(this.totalSize - this.clearedSize, true));
    }
  }

  /**
   * Counterpart of onScanProgress for the common killer: each cleaned app adds its size to
   * clearedSize and leaves the list.
   */
  private void onCleanProgress(ScanProgress progress)
  {
    if (STATE_CLEANING == this.state)
    {
      updateProgress(progress);
      AppInfo appInfo = progress.appInfo;
      if (appInfo != null)
      {
        this.clearedSize += appInfo.getSize();
        this.items.remove(appInfo);
        this.listAdapter.setItems(this.items);
      }
      this.clearView.setTitle(FileSizeFormatter.format(this.totalSize - this.clearedSize, true));
    }
  }

  /**
   * The junk level comes from totalSize. 104857600 bytes (100 MiB) or more gives 3, and 52428800
   * bytes (50 MiB) or more gives 2. Anything less gives 1, so 60 MiB gives 2.
   */
  private void updateProgress(ScanProgress progress)
  {
    this.clearView.setMaxProgress(progress.total);
    this.clearView.setProgress(progress.current);
    int level = 1;
    if (this.totalSize >= 104857600L)
      level = 3;
    else if (this.totalSize >= 52428800L)
      level = 2;
    this.clearView.setJunkLevel(level);
  }

  /**
   * Sets every item's flag in place and then redraws the list.
   */
  private void setAllChecked(boolean checked)
  {
    for (AppInfo info : this.items)
      info.setChecked(checked);
    this.listAdapter.notifyDataSetChanged();
  }

  /**
   * Checked only when no item is unchecked, so an empty list also leaves select-all checked.
   */
  private void updateSelectAllCheckBox()
  {
    Iterator<AppInfo> iterator = this.items.iterator();
    boolean allChecked;
    while (true)
    {
      if (!iterator.hasNext())
      {
        allChecked = true;
        break;
      }
      if (!iterator.next().isChecked())
      {
        allChecked = false;
        break;
      }
    }
    this.selectAllCheckBox.setChecked(allChecked);
  }

  /**
   * Returns a new list of the checked items in list order. Its size is the count shown in the
   * result text and the progress maximum for a clean.
   */
  final List<AppInfo> getSelectedItems()
  {
    ArrayList<AppInfo> selected = new ArrayList<>();
    for (AppInfo info : this.items)
    {
      if (info.isChecked())
        selected.add(info);
    }
    return selected;
  }

  /**
   * Shows the remaining size and the number of checked apps. It is called after every change to
   * items or their flags.
   */
  final void updateResultText()
  {
    Resources resources = getResources();
    this.clearView.setResultText(FileSizeFormatter.format(this.totalSize - this.clearedSize, true),
        resources.getString(R.string.running_apps, Integer.valueOf(getSelectedItems().size())));
  }

  /**
   * Starts only from idle. It executes the task created in onShow once and turns the state to
   * scanning.
   */
  final void startScan()
  {
    switch (this.state)
    {
    case STATE_IDLE:
      this.clearView.setResultText(FileSizeFormatter.format(0L, true), "System");
      this.selectAllCheckBox.setChecked(false);
      this.task.execute(new Void[0]);
      this.state = STATE_SCANNING;
      break;
    default:
      break;
    }
  }

  /**
   * Each time the page is shown, creates a fresh scan task whose callbacks forward progress and
   * completion to onScanProgress and onScanFinished. It then restores list visibility and
   * re-evaluates the guide.
   */
  @Override
  public final void onShow()
  {
    this.task = new ProcessScanTask();
    this.task.setCallback(new ScanCallback()
    {
      @Override
      public void onComplete(Object result)
      {
        MemoryBootsPage.this.onScanFinished(false);
      }

      @Override
      public void onProgress(Object... values)
      {
        ScanProgress[] progresses = (ScanProgress[]) values;
        if (progresses != null && progresses.length > 0)
          MemoryBootsPage.this.onScanProgress(progresses[0]);
      }
    });
    this.emptyView.setVisibility(8);
    this.listView.setVisibility(0);
    this.clearView.showScanning();
    updateGuideVisibility();
  }

  /**
   * If root must be requested first, the scan waits for the request's outcome; otherwise it starts
   * at once.
   */
  @Override
  public final void onStart()
  {
    if (CleanConfig.needsRootRequest())
    {
      CleanConfig.requestRoot(new CleanCallback()
      {
        @Override
        public void onFail(boolean handled)
        {
          // On failure the scan starts only when handled is false; when it is true, startScan is
          // not called from here.
          if (!handled)
            MemoryBootsPage.this.startScan();
        }

        @Override
        public void onCancel()
        {
          // After a cancel the scan starts, and a visible guide is hidden if root is now enabled.
          MemoryBootsPage.this.startScan();
          if (CleanConfig.isRootEnabled() && MemoryBootsPage.this.guideLayout != null
              && MemoryBootsPage.this.guideLayout.getVisibility() == 0)
            MemoryBootsPage.this.guideLayout.setVisibility(8);
        }
      });
    }
    else
    {
      startScan();
    }
  }

  /**
   * Stops whatever is running and forces idle, so the state-checked handlers ignore callbacks that
   * arrive afterwards.
   */
  @Override
  public final void onLeave()
  {
    switch (this.state)
    {
    case STATE_SCANNING:
      this.task.stop();
      this.clearView.setProgressAnimated(true);
      break;
    case STATE_CLEANING:
      this.cleaner.stop();
      this.clearView.setProgressAnimated(true);
      break;
    default:
      break;
    }
    this.state = STATE_IDLE;
  }

  /**
   * Drops results, counters and helper objects. A later onShow must create the task again before a
   * scan can start.
   */
  @Override
  public final void reset()
  {
    this.items.clear();
    this.listAdapter.notifyDataSetChanged();
    this.totalSize = 0L;
    this.clearedSize = 0L;
    this.task = null;
    this.cleaner = null;
    this.maskView = null;
  }
}
