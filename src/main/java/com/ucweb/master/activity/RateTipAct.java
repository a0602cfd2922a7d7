/*
 * Shows a RateTip view full-screen. Each resume restarts its hand animation and shows a
 * scroll-down hint toast, and any touch closes the activity with a fade-out.
 */
package com.ucweb.master.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Toast;

import com.ucweb.master.R;
import com.ucweb.master.ui.view.RateTip;

public class RateTipAct
  extends Activity
{
  private RateTip rateTip;
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.rateTip = new RateTip(this);
    setContentView(this.rateTip);
  }
  
  protected void onResume()
  {
    super.onResume();
    this.rateTip.startHandAnimation();
    Toast.makeText(this, getString(R.string.rate_tip_scroll_down), Toast.LENGTH_SHORT).show();
  }
  
  protected void onStop()
  {
    super.onStop();
  }
  
  public boolean onTouchEvent(MotionEvent event)
  {
    // Any touch that no view has consumed closes the activity; returning true marks the event as
    // handled.
    finish();
    overridePendingTransition(0, android.R.anim.fade_out);
    return true;
  }
}
