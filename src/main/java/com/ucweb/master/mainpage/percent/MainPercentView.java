/*
 * Shows two circular progress gauges, each with a percentage label, plus an available-size line,
 * all filled from a MemoryStatsModel. startRefresh asks the model to recompute. When the model
 * dispatches EVENT_STATS_END, the listener reads its four values, turns them into used percentages
 * and updates the gauges and text. Taps on either gauge go to an optional PercentListener.
 * onMeasure resizes the gauges, text and margins from the width and height, but only when those
 * change.
 */
package com.ucweb.master.mainpage.percent;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.base.pool.PooledMap;
import com.ucweb.base.tracking.DefaultListener;
import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.master.R;
import com.ucweb.master.clearmaster.custom.CustomProgressView;
import com.ucweb.master.clearmaster.task.FileSizeUtil;

public class MainPercentView extends LinearLayout {
  final  MemoryStatsModel model = InstanceRegistry.register(new MemoryStatsModel());
  /**
   * Holds the last measured size. Both start at -1, so the first measure pass always recomputes
   * the layout.
   */
  private int lastWidth = -1;
  private int lastHeight = -1;
  private TextView bigPercentText;
  private TextView smallPercentText;
  TextView availableMemoryText;
  CustomProgressView bigProgressView;
  CustomProgressView smallProgressView;
  private View ramContainer;
  
  PercentListener listener;

  
  
  public MainPercentView(Context context) {
    super(context);
    View contentView = LayoutInflater.from(context).inflate(R.layout.main_percent_view, this,true);
    bigPercentText = (TextView) contentView.findViewById(R.id.big_percent_textview);
    smallPercentText = (TextView) contentView.findViewById(R.id.small_percent_textview);
    availableMemoryText = (TextView) contentView.findViewById(R.id.big_available_memory_textview);
    bigProgressView = (CustomProgressView) contentView.findViewById(R.id.big);
    smallProgressView = (CustomProgressView) contentView.findViewById(R.id.small);
    ramContainer = contentView.findViewById(R.id.ram_percent_container);
    // Each gauge is handed the text view that shows its percentage.
    bigProgressView.setPercentView(bigPercentText);
    smallProgressView.setPercentView(smallPercentText);
    
    int smallWidth = (int) getResources().getDimension(R.dimen.percent_ininer_stroke_width);
    bigProgressView.setBgStrokeWidth(smallWidth);
    bigProgressView.setPrecentStrokeWidth((int) getResources().getDimension(R.dimen.percent_stroge_stroke_width));
    
    smallProgressView.setBgStrokeWidth(smallWidth);
    smallProgressView.setPrecentStrokeWidth((int) getResources().getDimension(R.dimen.percent_memeroy_stroke_width));
    
    bigProgressView.setOnClickListener(new OnClickListener() {
      
      @Override
      public void onClick(View v) {
        // The listener is optional and may be set after construction, so clicks are ignored until
        // one is set.
        if(listener != null){
          listener.onBigClicked();
        }
      }
    });
    
    smallProgressView.setOnClickListener(new OnClickListener() {
      
      @Override
      public void onClick(View v) {
        if(listener != null){
          listener.onSmallClicked();
        }
      }
    });

    // modelListener is declared further down, but field initializers run before the constructor
    // body, so it is already non-null here.
    model.getListeners().add(modelListener);
  }

  public final void startRefresh() {
    model.refresh();
  }
  
  public void setPrecentViewListenser(PercentListener listenser){
    this.listener = listenser;
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int h = MeasureSpec.getSize(heightMeasureSpec);
    int w = MeasureSpec.getSize(widthMeasureSpec);
    
    // Recomputing only on a size change avoids rewriting layout params and text sizes on every
    // measure pass.
    if(lastWidth != w || lastHeight != h){
      // Gauge sizes are limited by both dimensions. For w=1080 and h=600, the big gauge is
      // min(450, 486)=450 px and the small one is min(240, 270)=240 px, giving text sizes of 157,
      // 36 and 72 px.
      int bigWidth = (int) Math.min(h*0.75f,w*0.45f);
      int smallWidth = (int) Math.min(h*0.4f,w*0.25f);
      float marginRatio = 0.1f;
      // Tall layouts, where height exceeds 1.2 times the width, get double the margin and padding
      // ratios. For 1080x600 the ratios stay at 0.1 and 0.05, giving a 108 px left margin and 30
      // px bottom padding.
      if(h > w*1.2){
        marginRatio = 0.2f;
      }
      int leftMargin = (int) (w*marginRatio);
      
      float paddingRatio = 0.05f;
      if(h > w*1.2){
        paddingRatio = 0.1f;
      }
      int padding = (int) (h*paddingRatio);
      
      bigProgressView.getLayoutParams().width = bigWidth;
      bigProgressView.getLayoutParams().height = bigWidth;
      bigPercentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (bigWidth*0.35f));
      availableMemoryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (bigWidth*0.08f));
      
      smallProgressView.getLayoutParams().width = smallWidth;
      smallProgressView.getLayoutParams().height = smallWidth;
      smallPercentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (smallWidth*0.3f));
      
      ((LinearLayout.LayoutParams)ramContainer.getLayoutParams()).leftMargin = leftMargin;
      
      setPadding(0, 0, 0, padding);
      
      lastWidth = w;
      lastHeight = h;
    }
   
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
  
  private DefaultListener modelListener = new DefaultListener(){
    @Override
    public void onEvent(Object sender, int eventId, PooledMap data) {
      switch (eventId) {
        case MemoryStatsModel.EVENT_STATS_END:{
          long totalStorage = model.getTotalStorage();
          long freeStorage = model.getFreeStorage();
          long totalMemory = model.getTotalMemory();
          long availableMemory = model.getAvailableMemory();

          // Each percentage is the used share, (total - available) * 100 / total, computed in long
          // before the int cast. A total of 4000 with 1000 available gives 75, and a zero or
          // negative total gives 0 instead of dividing by zero.
          int memForcent = totalMemory > 0 ? (int) ((totalMemory - availableMemory) * 100 / totalMemory) : 0;
          int totalForcent = totalStorage > 0 ? (int) ((totalStorage - freeStorage) * 100 / totalStorage) : 0;

          availableMemoryText.setText(getContext().getString(R.string.available_memory_title, FileSizeUtil.formatSize(availableMemory, true)));
          
          bigProgressView.setProgress(memForcent);
          smallProgressView.setProgress(totalForcent);
          
          break;
        }
        default:
          break;
      }
    }
  };

}
