/*
 * Builds the boost-box folder screen in code. A vertical layout holds a title row (logo, editable
 * box name, add button), a thin divider and a BoostBoxGridView, over a full-screen background.
 * Clicks and long presses are handled by the owning BoostBoxActivity's listeners and its edit-mode
 * state. The view stays empty until bindCategory is called: that fills in the box name and the
 * grid, and installs a focus listener that saves a changed name.
 */
package com.ucweb.master.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ucweb.base.AppContext;
import com.ucweb.master.R;
import com.ucweb.master.boostbox.BoostBoxActions;
import com.ucweb.master.boostbox.BoostBoxGridView;
import com.ucweb.master.boostbox.BoostBoxNameEditText;
import com.ucweb.master.boostbox.NameFocusListener;
import com.ucweb.master.boostbox.data.BoxManager;
import com.ucweb.master.ui.view.ExeclusiveFocusFrameLayout;
import com.ucweb.stats.StatReporter;

public class BoostBoxFolderView
  extends ExeclusiveFocusFrameLayout
{
  BoostBoxNameEditText nameEdit;
  BoostBoxGridView gridView;
  private LinearLayout titleRow;
  /**
   * Gives the view the activity's edit-mode state, category and listeners.
   */
  final BoostBoxActivity owner;
  
  public BoostBoxFolderView(BoostBoxActivity activity, Context context)
  {
    super(context);
    this.owner = activity;
    Resources resources = getResources();
    LinearLayout rootLayout = new LinearLayout(context);
    rootLayout.setOrientation(LinearLayout.VERTICAL);
    int paddingX = resources.getDimensionPixelSize(R.dimen.boost_box_folder_padding_x);
    rootLayout.setPadding(paddingX, resources.getDimensionPixelSize(R.dimen.boost_box_folder_padding_top), paddingX, 0);
    this.titleRow = new LinearLayout(context);
    this.titleRow.setFocusable(true);
    this.titleRow.setFocusableInTouchMode(true);
    this.titleRow.setOrientation(LinearLayout.HORIZONTAL);
    this.titleRow.setGravity(Gravity.CENTER_VERTICAL);
    this.titleRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    this.titleRow.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.boost_box_folder_title_padding_bottom));
    ImageView logoView = new ImageView(context);
    logoView.setImageDrawable(resources.getDrawable(R.drawable.poster_icon));
    int logoSize = resources.getDimensionPixelSize(R.dimen.boost_box_folder_logo_size);
    LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(logoSize, logoSize);
    logoParams.rightMargin = resources.getDimensionPixelSize(R.dimen.boost_box_folder_logo_margin_right);
    logoView.setLayoutParams(logoParams);
    this.nameEdit = new BoostBoxNameEditText(context);
    this.nameEdit.setSelectAllOnFocus(true);
    this.nameEdit.setTextColor(resources.getColor(R.color.white));
    // The dimension is already in pixels, so the size is set in COMPLEX_UNIT_PX rather than sp.
    this.nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.boost_box_folder_title_size));
    this.nameEdit.setSingleLine();
    this.nameEdit.setBackgroundDrawable(null);
    // Zero width with weight 1 lets the name field take all the space between the logo and the add
    // button.
    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
    titleParams.topMargin = resources.getDimensionPixelSize(R.dimen.boost_box_folder_title_top_margin);
    this.nameEdit.setLayoutParams(titleParams);
    ImageView addButton = new ImageView(context);
    int addPadding = resources.getDimensionPixelSize(R.dimen.boost_box_folder_add_btn_padding);
    addButton.setPadding(addPadding, addPadding, addPadding, addPadding);
    int addSize = resources.getDimensionPixelSize(R.dimen.boost_box_folder_add_btn_size);
    addButton.setImageDrawable(resources.getDrawable(R.drawable.boostbox_folder_add));
    addButton.setLayoutParams(new LinearLayout.LayoutParams(addSize, addSize));
    addButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        // In edit mode the add button only leaves edit mode. Otherwise it opens MainClearActivity
        // for this category and reports the entry.
        if (BoostBoxFolderView.this.owner.editMode) {
          BoostBoxFolderView.this.owner.exitEditMode();
        } else {
          Intent intent = new Intent(Intent.ACTION_MAIN);
          intent.setClassName(AppContext.getContext(), MainClearActivity.class.getName());
          // SINGLE_TOP reuses a MainClearActivity already at the top of its task instead of
          // stacking a new one.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
          intent.putExtra("entry_from", 2);
          intent.putExtra("entry_id", 19);
          intent.putExtra("CUSTOM_EXTRA_CATEGORY", BoostBoxFolderView.this.owner.category);
          intent.putExtra("CUSTOM_EXTRA_FROM_SHORTCUT", true);
          BoostBoxFolderView.this.owner.startActivity(intent);
          StatReporter.report("BoostBox.info", "BoostBox.EnterAddApps", "desktop");
        }
      }
    });
    this.titleRow.addView(logoView);
    this.titleRow.addView(this.nameEdit);
    this.titleRow.addView(addButton);
    View divider = new View(context);
    // The height is the smaller of 1 and the dimension, so the divider is never taller than one
    // pixel; a dimension of 3 gives 1.
    int dividerHeight = Math.min(1, resources.getDimensionPixelSize(R.dimen.boost_box_folder_divider_height));
    divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight));
    divider.setBackgroundColor(resources.getColor(R.color.boost_box_folder_divider));
    this.gridView = new BoostBoxGridView(context);
    this.gridView.setGridItemTextColor(resources.getColor(R.color.white));
    // Weight 1 lets the grid fill the height left under the title row and the divider.
    this.gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
    int gridPaddingTop = resources.getDimensionPixelSize(R.dimen.boost_box_folder_gridview_padding_top);
    this.gridView.setPadding(0, gridPaddingTop, 0, 0);
    this.gridView.setOnDeleteClickListener(activity.deleteClickListener);
    this.gridView.setOnItemLongClickListener(activity.longClickListener);
    this.gridView.setOnClickEmptyListener(activity.emptyClickListener);
    // Taps on the root padding share the grid's empty-space listener, so they also leave edit mode
    // or close the activity.
    rootLayout.setOnClickListener(activity.emptyClickListener);
    rootLayout.addView(this.titleRow);
    rootLayout.addView(divider);
    rootLayout.addView(this.gridView);
    addView(rootLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    setBackgroundColor(getResources().getColor(R.color.boost_box_folder_bg));
  }
  
  public final void bindCategory(final int category)
  {
    String boxName = BoxManager.getInstance().getBoxName(category);
    // An empty or missing saved name falls back to the default boost_box string.
    if (TextUtils.isEmpty(boxName)) {
      boxName = getResources().getString(R.string.boost_box);
    }
    this.nameEdit.setText(boxName);
    // Each call replaces the listener, so the listener always holds the most recently bound
    // category.
    this.nameEdit.setFocusListener(new NameFocusListener()
    {
      @Override
      public final void onFocusChanged(boolean hasFocus)
      {
        String savedName;
        String editedName;
        if (!hasFocus)
        {
          savedName = BoxManager.getInstance().getBoxName(category);
          editedName = BoostBoxFolderView.this.nameEdit.getText().toString();
          // The box is renamed only when the text differs from the stored name; unchanged text
          // leaves storage alone.
          if (!savedName.equals(editedName)) {
            BoostBoxActions.renameBox(category, editedName);
          }
        }
        else
        {
          // Editing the name ends edit mode for the grid.
          BoostBoxFolderView.this.owner.exitEditMode();
        }
      }
    });
    // The grid is loaded last, after the name and the focus listener have been set.
    this.gridView.loadCategory(category);
  }
  
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
  }
}
