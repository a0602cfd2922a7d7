/*
 * Shows two ring progress views, a big one for used storage and a small one for used RAM, plus a
 * label with the free storage size. refresh posts work that sums storage from CleanStatHelper over
 * internal, primary external and any distinct secondary volume, reads RAM from MemoryUtils and
 * ActivityManager, and pushes both percentages into the rings. onMeasure scales the rings, their
 * text and the RAM container's margin to the space offered. Clicks on either ring go to the
 * listener set through setPrecentViewListenser.
 */
package com.uc.master.ui.view;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.valrerix.android.clearmaster.custom.CustomProgressView;
import cn.com.valrerix.android.clearmaster.util.CleanStatHelper;
import cn.com.valrerix.android.clearmaster.util.FileSizeFormatter;

import com.uc.master.util.MemoryUtils;
import com.ucweb.base.SystemServices;
import com.ucweb.master.R;

public class MainPercentView extends FrameLayout {
    CustomProgressView bigProgress;
    CustomProgressView smallProgress;
    private TextView bigPercentText;
    private TextView smallPercentText;
    TextView bigAvailableMemoryText;
    private View ramPercentContainer;
    
    /**
     * Both start at -1, so the first onMeasure always runs the sizing pass; after that it reruns
     * only when the offered width or height changes.
     */
    private int lastWidth = -1;
    private int lastHeight = -1;

    /**
     * May be null; both click handlers check it, so clicks before a listener is set do nothing.
     */
    PercentViewListener listener;
    public MainPercentView(Context context) {
        super(context);
        View v = LayoutInflater.from(context).inflate(R.layout.main_percent_view, null, false);
        bigPercentText = (TextView) v.findViewById(R.id.big_percent_textview);
        smallPercentText = (TextView) v.findViewById(R.id.small_percent_textview);
        bigAvailableMemoryText = (TextView) v.findViewById(R.id.big_available_memory_textview);
        
        bigProgress = (CustomProgressView) v.findViewById(R.id.big);
        smallProgress = (CustomProgressView) v.findViewById(R.id.small);
        ramPercentContainer = v.findViewById(R.id.ram_percent_container);
        
        bigProgress.setPercentView(bigPercentText);
        smallProgress.setPercentView(smallPercentText);
        
        // Both rings share one background stroke width; only their foreground strokes differ.
        int bgStrokeWidth = (int) getResources().getDimension(R.dimen.percent_ininer_stroke_width);
        bigProgress.setBgStrokeWidth(bgStrokeWidth);
        bigProgress.setPrecentStrokeWidth((int) getResources().getDimension(R.dimen.percent_stroge_stroke_width));
        smallProgress.setBgStrokeWidth(bgStrokeWidth);
        smallProgress.setPrecentStrokeWidth((int) getResources().getDimension(R.dimen.percent_memeroy_stroke_width));
        
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        
        bigProgress.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (listener != null) {
                    listener.onBigProgressClick();
                }
            }
        });
        smallProgress.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSmallProgressClick();   
                }
            }
        });
    }

    public final void refresh() {
        // Posted rather than run inline, so the stat reads and view updates run later, from this
        // view's message queue.
        post(new Runnable() {
            @Override
            public final void run() {
                long externalTotal = CleanStatHelper.getExternalTotalSize();
                long externalAvailable = CleanStatHelper.getExternalAvailableSize();

                long storageSpace = CleanStatHelper.getInternalTotalSize();
                long availableStorage = CleanStatHelper.getInternalAvailableSize();

                // External totals are added only when isSameSize reports a difference in total or
                // free size; when both match, the two readings are treated as one volume and are
                // not counted twice.
                if ((!FileSizeFormatter.isSameSize(externalTotal, storageSpace))
                		|| (!FileSizeFormatter.isSameSize(externalAvailable, availableStorage))) {
                    storageSpace += externalTotal;
                    availableStorage += externalAvailable;
                }
                
                String internalDirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                String externalDirPath = CleanStatHelper.getSecondaryStoragePath();
                
                // A secondary volume counts only if its path is non-empty, differs from the
                // primary external path, reports a positive size and that size differs from
                // externalTotal, so a volume already summed above is not added again.
                if (!TextUtils.isEmpty(externalDirPath) && !internalDirPath.equals(externalDirPath)) {
                    long externalStorageSize = CleanStatHelper.getTotalSize(externalDirPath);
                    long externalStorageSpace = CleanStatHelper.getAvailableSize(externalDirPath);
                    if (externalStorageSize > 0 && externalStorageSize != externalTotal) {
                        
                        storageSpace += externalStorageSize;
                        availableStorage += externalStorageSpace;
                    }
                }
                
                // Stays 1 when no total was read. Otherwise the used share is truncated: 32 total
                // with 8 free gives 100 * 24 / 32 = 75, and 30 total with 23 free gives 700 / 30 =
                // 23. Multiplying by 100 before dividing keeps small shares from becoming 0.
                int storagePercent = 1;
                if (storageSpace > 0) {
                    storagePercent = (int) (100 * (storageSpace - availableStorage) / storageSpace);
                }

                long memoryTotal = MemoryUtils.getTotalMemory();
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                ((ActivityManager) SystemServices.get("activity")).getMemoryInfo(memoryInfo);
                long memoryFree = memoryInfo.availMem;

                // Same rule as storage: 1 when total memory is unknown, else the truncated used
                // percentage.
                int memoryPercent = 1;
                if (memoryTotal > 0) {
                    memoryPercent = (int) (100 * (memoryTotal - memoryFree) / memoryTotal);
                }

                // The label shows free storage, not free RAM, whatever the string resource is
                // called.
                bigAvailableMemoryText
                        .setText(getContext().getString(R.string.available_memory_title,
                                FileSizeFormatter.format(availableStorage, true)));

                bigProgress.setProgress(storagePercent);
                smallProgress.setProgress(memoryPercent);
            }
        });
    }
    
    public void setPrecentViewListenser(PercentViewListener l) {
        this.listener = l;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        
        
        // Example with w = 1000 and h = 800: big ring min(600, 450) = 450 px, small ring min(320,
        // 250) = 250 px, big percent text 180 px, free-size text 40 px, small percent text 87 px,
        // RAM container left margin 100 px.
        if (lastWidth != w || lastHeight != h) {
            
            int bigWidth = (int) Math.min(h * 0.75f, w * 0.45f);
            int smallWidth = (int) Math.min(h * 0.4f, w * 0.25f);
            
            // Width and height get one value so each ring stays square; the params change before
            // super.onMeasure so children measure with the new sizes in this same pass.
            bigProgress.getLayoutParams().width = bigWidth;
            bigProgress.getLayoutParams().height = bigWidth;
            bigPercentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(0.4f * bigWidth));
            bigAvailableMemoryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(0.09f * bigWidth));
            
            smallProgress.getLayoutParams().width = smallWidth;
            smallProgress.getLayoutParams().height = smallWidth;
            smallPercentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(0.35f * smallWidth));
            
            // The cast needs the RAM container's parent in the inflated layout to be a
            // LinearLayout, or it throws ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)ramPercentContainer.getLayoutParams();
            params.leftMargin = (int)(0.1f * w) ;
            
            lastWidth = w;
            lastHeight = h;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
