/*
 * A result page shown after a boost box memory boost: a ClearPageView titled for memory boost,
 * with its result view filled in and a back button. onLoad keeps the params, and
 * onVisibilityChanged passes them to onPageEnter once, then clears them. A fresh entry loads the
 * recent items into the grid and shows the cleaned size from the params, and a return from another
 * page loads the items passed back in its result.
 */
package com.ucweb.master.boostbox;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ucweb.base.AppContext;
import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.base.pool.PooledMap;
import com.ucweb.master.R;
import com.ucweb.master.boostbox.data.BoxItem;
import com.ucweb.master.clearmaster.task.FileSizeUtil;
import com.ucweb.master.main.MainController;
import com.ucweb.master.ui.page.ClearPageView;
import com.ucweb.master.ui.page.SceneViewBase;
import com.ucweb.ui.view.ProImageView;

import java.util.List;

public class BoostBoxMemoryResultPage extends SceneViewBase
{
  private ClearPageView clearPage;
  private MemoryResultView resultPage;
  BoostBoxGridView gridView;
  ProImageView headerIcon;
  TextView cleanSizeText;
  ImageView resultIcon;
  Button primaryButton;
  Button secondaryButton;
  View contentView;
  
  public BoostBoxMemoryResultPage(Context context)
  {
      super(context);
      
      this.clearPage = new ClearPageView(context);
      this.clearPage.getTopContainer().setTitle(AppContext.getResources().getString(R.string.memory_boots));
      this.clearPage.getTopContainer().getLeftContainer().setOnClickListener(new View.OnClickListener()
      {
          public final void onClick(View view)
          {
              InstanceRegistry.getOrCreate(MainController.class).goBack();
          }
      });
      // The result view receives the page itself.
      this.resultPage = new MemoryResultView(this, context);
      this.clearPage.setResultPage(this.resultPage);
      // The result view is shown at once, with no cleaning step first.
      this.clearPage.showResultPage();
      addView(this.clearPage);
  }
  
  private PooledMap params;

  @Override
  public final void onLoad(PooledMap extParams)
  {
      this.params = extParams;
  }

  /** Fills the page once shown: a fresh entry from its params, a return from the add page from its result. */
  @Override
  public final void onVisibilityChanged(boolean reversed)
  {
      onPageEnter(reversed, this.params);
      // Cleared so a later visibility change cannot reuse stale params.
      this.params = null;
  }

  public final void onPageEnter(boolean hasSavedState, PooledMap extParams)
  {
      if(hasSavedState)
      {
          if(extParams != null)
          {
              // If key 10002 is missing, null is passed to setItems.
              List<BoxItem> items = PooledMap.getOrDefault(extParams, 10002, (List<BoxItem>) null);
              gridView.setItems(items);
          }
      }
      else
      {
          if(extParams != null)
          {
              List<BoxItem> items = BoostBoxUtils.getRecentItems();
              gridView.setItems(items);
              // A missing key gives -1, and both -1 and 0 leave the size text unchanged.
              long hintSize = PooledMap.getOrDefault(extParams, 10003, -1L).longValue();
              if(hintSize > 0L)
              {
                  String extraText = "\n" + getResources().getString(R.string.current_clean_prefix);
                  String number = FileSizeUtil.formatSize(hintSize, false);
                  String unit = FileSizeUtil.getSizeUnit(hintSize);
                  String text = new StringBuilder(String.valueOf(number)).append(unit).append(extraText).toString();
                  SpannableString sb = new SpannableString(text);
                  int numberEnd = number.length();
                  int unitEnd = numberEnd + unit.length();
                  // The text is number, unit, a newline and the prefix, and everything after the
                  // unit shrinks to 35%; e.g. "12.5" plus "MB" starts the span at index 6.
                  sb.setSpan(new RelativeSizeSpan(.35f), unitEnd, text.length(), 0);
                  cleanSizeText.setText(sb);
              }
          }
      }
  }
  
  /**
   * Static so other code can close the page without holding an instance; it just goes back one
   * page.
   */
  static void closePage()
  {
      InstanceRegistry.getOrCreate(MainController.class).goBack();
  }
}
