/*
 * Shows a storage breakdown page with a circular chart, a tab strip (combined, device, SD card) or
 * a single device label, a summary line, and four rows titled from the media, apps, other and
 * available strings. The constructor reads volume sizes from CleanStatHelper and merges an extra
 * volume path into the secondary figures. It then builds the views, creates the animators and
 * fills the fixed texts, in that order. onShow fills the last row at once, measures the other rows
 * on a worker thread and posts each result to the UI thread through updateItem. updateItem stores
 * per-row percentages in three arrays and retargets one animator per row. selectedType decides
 * which array, total and byte figures the rows, summary and tab clicks use.
 */
package com.uc.master.ui.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.valrerix.android.clearmaster.util.AppSizeStats;
import cn.com.valrerix.android.clearmaster.util.CacheFileDeleter;
import cn.com.valrerix.android.clearmaster.util.CleanStatHelper;
import cn.com.valrerix.android.clearmaster.util.FileSizeFormatter;
import com.uc.master.main.MainController;
import com.uc.master.ui.view.PageTopContainer;
import com.ucweb.master.R;

import java.util.ArrayList;
import java.util.List;

public class StoragePage extends SceneViewBase {
    /** 圆形图 */
    StorageChart storageChart;
    /** 选项卡下标线 */
    View indicatorView;
    /**
     * Slides indicatorView under the selected tab. It is created in initAnimators with a 250 ms
     * duration and is only started by tabListener.
     */
    com.ucweb.ui.flux.animation.PropertyAnimation indicatorAnimator;

    /**
     * Row titles, indexed like the percentage arrays: 0 media, 1 apps, 2 other, 3 available.
     */
    String[] typeTitles = new String[4];
    /**
     * Per-row percentages written by updateItem: usedPercents is relative to primaryTotal and
     * otherPercents to secondaryTotal.
     */
    float[] usedPercents = new float[4], otherPercents = new float[4];
    /**
     * Per-row percentage of the two volumes' combined capacity, or a copy of usedPercents when
     * hasSecondaryStorage is false.
     */
    float[] totalPercents = new float[4];
    /**
     * 0 is the combined tab, 1 the device tab and 2 the SD card tab, matching the order of
     * tabViews. It picks the array in getSizesForType and the capacity in getTotalForType.
     */
    int selectedType = 0;

    /** 类型名称：媒体、应用、其他、可用 */
    private List< TextView > typeNameViews = new ArrayList< TextView >();
    /** 每个点的大小 597 MB */
    List< TextView > sizeViews = new ArrayList< TextView >();
    /**
     * Percent text per row, with the same index as sizeViews.
     */
    List< TextView > percentViews = new ArrayList< TextView >();
    /** 空间相关文字： 总容量，存储空间，SD卡 */
    List< TextView > tabViews = new ArrayList< TextView >();
    /**
     * One animator per row, each reporting through a PercentUpdater built with its row index.
     * Their from and to values are percentages.
     */
    com.ucweb.ui.flux.animation.ValueAnimation[] animators = new com.ucweb.ui.flux.animation.ValueAnimation[4];

    /**
     * Stays true until the last runnable posted by onShow has run. While true, updateItem only sets up
     * animators without starting them, and tab switches skip the chart animation.
     */
    boolean calculating = true;

    private LinearLayout contentLayout;

    private PageTopContainer topContainer;
    /** 总容量 194MB */
    private TextView summaryText;

    // 数据
    long primaryTotal, primaryUsed;
    /**
     * Byte counts read once in the constructor. When the secondary pair matches the primary pair
     * under FileSizeFormatter.isSameSize, the page treats the device as having one volume.
     */
    long secondaryTotal, secondaryUsed;

    public StoragePage(Context context) {
        super(context);

        primaryTotal = CleanStatHelper.getPrimaryTotal();
        primaryUsed = CleanStatHelper.getPrimaryUsed();
        secondaryTotal = CleanStatHelper.getSecondaryTotal();
        secondaryUsed = CleanStatHelper.getSecondaryUsed();

        // A secondary volume with no size is represented by copying the primary figures, which
        // makes hasSecondaryStorage return false.
        if (secondaryTotal <= 0 || secondaryUsed <= 0) {
            secondaryTotal = primaryTotal;
            secondaryUsed = primaryUsed;
        }

        String primaryPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String secondaryPath = CleanStatHelper.getSecondaryPath();

        // Only a non-empty path that differs from the primary external storage path is measured,
        // so the primary volume is not counted a second time.
        if (!TextUtils.isEmpty(secondaryPath) && !primaryPath.equals(secondaryPath)) {
            long st = CleanStatHelper.getTotalFor(secondaryPath);
            long su = CleanStatHelper.getUsedFor(secondaryPath);
            // A zero size, or one equal to the current secondary total, is ignored. Example: if
            // the primary 16 GB was copied into secondary and the extra path has 32 GB, secondary
            // becomes 32 GB. If secondary already held a distinct 8 GB, it becomes 40 GB.
            if (st > 0 && st != secondaryTotal) {
                if (primaryTotal == secondaryTotal && primaryUsed == secondaryUsed) {
                    secondaryTotal = st;
                    secondaryUsed = su;
                } else {
                    secondaryTotal += st;
                    secondaryUsed += su;
                }
            }
        }

        // The order matters: initAnimators wraps the indicatorView made by buildViews, and
        // bindTexts writes into the text views and chart that buildViews creates.
        buildViews(context);
        initAnimators();
        bindTexts();
        storageChart.initState();
    }
    /**
     * Builds the view tree once. The tab layout depends on hasSecondaryStorage, so the size fields
     * must be final before this runs. typeNameViews, sizeViews and percentViews are filled in row
     * order, which all the index-based code relies on.
     */
    private void buildViews(final Context context) {
        // 准备资源
        final Resources resources = getResources();

        // 内容区
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(contentLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.setBackgroundColor(resources.getColor(R.color.white));
        {
            // 顶部
            topContainer = new PageTopContainer(context);
            topContainer.setLeftButtonDrawable(resources.getDrawable(R.drawable.page_back));
            topContainer.setBackgroundDrawable(new ColorDrawable(resources.getColor(R.color.storage_circle_background_top)));// 设置背景
            topContainer.getLeftContainer().setOnClickListener(backListener);
            contentLayout.addView(topContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) resources.getDimension(R.dimen.page_top_container_height)));

            // 圆形图 占7份
            storageChart = new StorageChart(this, context);
            // Weights 0.7 and 1 split the height left under the top bar between the chart and the
            // lists, about 7 to 10.
            contentLayout.addView(storageChart, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 0.7f));

            // 类型选项/大小统计区,占10份
            LinearLayout typesAndInfoLayout = new LinearLayout(context);
            typesAndInfoLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.addView(typesAndInfoLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

            final int mainTextSize = 20;
            final int smallTextSize = 15;
            final int topTextColor = resources.getColor(R.color.white);
            // With a second volume this builds three clickable tabs and a sliding indicator.
            // Otherwise it builds one label with no click listener, so tabListener and
            // indicatorAnimator only act in the three-tab layout.
            if (hasSecondaryStorage()) {
                // 类型选项卡
                {
                    LinearLayout typesLayout = new LinearLayout(context);
                    typesLayout.setOrientation(LinearLayout.VERTICAL);
                    typesLayout.setPadding(0, 0, 0, 3);
                    typesLayout.setBackgroundColor(resources.getColor(R.color.storage_types_background));
                    typesAndInfoLayout.addView(typesLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    {
                        // 内容：总容量、存储空间、SD卡
                        LinearLayout layout = new LinearLayout(context);
                        layout.setOrientation(LinearLayout.HORIZONTAL);
                        layout.setPadding(0, 15, 0, 15);
                        typesLayout.addView(layout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                        {
                            for (int i = 0; i < 3; i++) {
                                TextView text = createTextView(context, mainTextSize, topTextColor);
                                text.setGravity(Gravity.CENTER);
                                layout.addView(text, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));

                                tabViews.add(text);
                                text.setOnClickListener(tabListener);
                            }
                        }

                        // 下标线
                        indicatorView = new View(context);
                        // The indicator is one third of the screen width, the width of one tab, so
                        // tabListener can move it by multiples of its own width.
                        typesLayout.addView(indicatorView, new LinearLayout.LayoutParams(resources.getDisplayMetrics().widthPixels / 3, 5));
                        indicatorView.setBackgroundColor(topTextColor);
                    }

                }
            } else {
                // 非类型选项卡，总容量、存储空间
                TextView text = createTextView(context, mainTextSize, topTextColor);
                text.setBackgroundColor(resources.getColor(R.color.storage_types_background));
                text.setGravity(Gravity.CENTER);
                text.setPadding(0, 10, 0, 10);
                typesAndInfoLayout.addView(text, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                tabViews.add(text);
            }

            summaryText = createTextView(context, smallTextSize, resources.getColor(R.color.storage_types_info_text_color));
            summaryText.setBackgroundColor(resources.getColor(R.color.storage_types_info_background));
            summaryText.setGravity(Gravity.CENTER);
            summaryText.setPadding(0, 10, 0, 10);
            typesAndInfoLayout.addView(summaryText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            // 准备资源
            final int listMainTextColor = resources.getColor(R.color.storage_types_list_text_color);
            final int[] typeIcons = {//
            R.drawable.media,//
                    R.drawable.app,//
                    R.drawable.other,//
                    R.drawable.available//
            };

            // Each row has an icon, a type name that takes the remaining width, and fixed-width
            // size and percent texts. The size text shows a calculating placeholder until
            // updateItem fills it.
            for (int i = 0; i < 4; i++) {
                // 图标 类型文字 大小 百分比
                {
                    LinearLayout item = new LinearLayout(context);
                    item.setOrientation(LinearLayout.HORIZONTAL);
                    int p = Math.round(com.ucweb.ui.util.DisplayUtils.dpToPx(15f));
                    item.setPadding(p, p, p, 0);
                    item.setGravity(Gravity.CENTER_VERTICAL);
                    typesAndInfoLayout.addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    {
                        // 图标 灰色点
                        ImageView icon = new ImageView(context);
                        icon.setImageDrawable(resources.getDrawable(typeIcons[i]));
                        int size = (int) resources.getDimension(R.dimen.storage_group_icon_size);
                        item.addView(icon, new LinearLayout.LayoutParams(size, size));

                        // 类型文字 如：应用
                        TextView text = createTextView(context, smallTextSize, listMainTextColor);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
                        params.leftMargin = Math.round(com.ucweb.ui.util.DisplayUtils.dpToPx(15f));
                        item.addView(text, params);
                        typeNameViews.add(text);

                        // 大小 92MB
                        int size2 = Math.round(com.ucweb.ui.util.DisplayUtils.dpToPx(82f));
                        TextView sizeText = createTextView(context, smallTextSize, listMainTextColor);
                        sizeText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size2, LayoutParams.WRAP_CONTENT);
                        lp.rightMargin = Math.round(com.ucweb.ui.util.DisplayUtils.dpToPx(30f));
                        item.addView(sizeText, lp);
                        sizeText.setText(resources.getString(R.string.calculating));
                        sizeViews.add(sizeText);

                        // 百分比 10%
                        TextView percentText = createTextView(context, smallTextSize, listMainTextColor);
                        percentText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        item.addView(percentText, new LinearLayout.LayoutParams(Math.round(com.ucweb.ui.util.DisplayUtils.dpToPx(50f)), LayoutParams.WRAP_CONTENT));
                        percentViews.add(percentText);
                    }
                }
            }
        }
    }
    /**
     * The null checks let this run again without replacing existing animators. Row animators are
     * started only by updateItem, by the last runnable posted in onShow, or by tabListener.
     */
    private void initAnimators() {
        for (int i = 0; i < 4; i++) {
            if (animators[i] == null) {
                animators[i] = com.ucweb.ui.flux.animation.ValueAnimation.create()
                        .setInterpolator(com.ucweb.ui.flux.animation.interpolator.Interpolators.standard())
                        .setDuration(250).setStartDelay(0).setUpdateListener(new PercentUpdater(this, i));
            }
        }

        if (indicatorAnimator == null) {
            indicatorAnimator = com.ucweb.ui.flux.animation.PropertyAnimation
                    .of(1, new Object[] { indicatorView }).setStartDelay(0)
                    .setInterpolator(com.ucweb.ui.flux.animation.interpolator.Interpolators.withFactors(2f, 1.3f)).setDuration(250);
        }
    }

    /** 创建TextView 设置字号大小、颜色、单行显示、Roboto-Thin字体 */
    private static TextView createTextView(Context context, int textSize, int textColor) {
        TextView text = new TextView(context);
        text.setTextSize(textSize);
        text.setTextColor(textColor);
        text.setSingleLine();
        text.setTypeface(Typeface.create("Roboto-Thin", Typeface.NORMAL));
        return text;
    }

    /**
     * Sets the texts that do not depend on measured sizes. A single tab view means the one-volume
     * layout was built.
     */
    private void bindTexts() {
        Resources res = this.getResources();
        topContainer.setTitle(res.getString(R.string.external_space_title));

        if (tabViews.size() == 1) {
            tabViews.get(0).setText(res.getString(R.string.storage_device_storage));
        } else {
            tabViews.get(0).setText(res.getString(R.string.storage_total));
            tabViews.get(1).setText(res.getString(R.string.storage_device_storage));
            tabViews.get(2).setText(res.getString(R.string.storage_sdcard));
        }

        updateSummary();

        Resources resources = this.getResources();
        typeTitles[0] = resources.getString(R.string.storage_media);
        typeTitles[1] = resources.getString(R.string.storage_apps);
        typeTitles[2] = resources.getString(R.string.storage_other);
        typeTitles[3] = resources.getString(R.string.storage_available);
        for (int i = 0; i < typeTitles.length; i++) {
            typeNameViews.get(i).setText(typeTitles[i]);
        }

        storageChart.invalidate();
    }

    /**
     * Prints the selected tab's capacity, that capacity minus the matching used fields, and their
     * rounded ratio. Example: on the device tab, a 32 GB total with 8 GB in primaryUsed shows 24
     * GB and 75%. A zero total makes the double division give NaN or infinity instead of throwing.
     */
    @SuppressLint("DefaultLocale")
    final void updateSummary() {
        long total = getCurrentTotal();
        long remain;
        switch (selectedType) {
        case 0: {
            remain = primaryUsed;
            if (hasSecondaryStorage()) {
                remain += secondaryUsed;
            }
            break;
        }
        case 1: {
            remain = primaryUsed;
            break;
        }
        case 2: {
            remain = secondaryUsed;
            break;
        }
        default: {
            remain = 0;
            break;
        }
        }

        Resources res = getResources();
        // From here remain holds total minus the chosen used fields, and that is the figure
        // printed after the used label.
        remain = total - remain;
        String str = String.format("%s: %s   %s: %s   %d%%",//
                res.getString(R.string.storage_total), //
                FileSizeFormatter.format(total, true),//
                res.getString(R.string.storage_used), //
                FileSizeFormatter.format(remain, true),//
                Math.round(remain * 100.0 / total));
        summaryText.setText(str);
    }
    /**
     * Compares with FileSizeFormatter.isSameSize rather than ==, so the constructor's copy of the
     * primary figures reads as a single volume. The result is recomputed from the size fields on
     * every call.
     */
    final boolean hasSecondaryStorage() {
        return !FileSizeFormatter.isSameSize(secondaryTotal, primaryTotal) || !FileSizeFormatter.isSameSize(secondaryUsed, primaryUsed);
    }

    /**
     * Stores one row's three percentages, writes that row's size and percent text for the selected
     * tab, and retargets the row's animator. Example on tab 0 with two volumes: 2 GB used of a 16
     * GB primary gives 12.5, and 1 GB of a 32 GB secondary gives 3.125. The combined 3 GB of 48 GB
     * gives 6.25, so the row shows 3 GB and 6.25%.
     */
    private void updateItem(int index, long used, long other) {
        // 得到旧值
        float[] currentSizes = getCurrentSizes();
        // currentSizes is one of the live field arrays, so the old value must be read before the
        // assignments below overwrite it.
        float oldSize = currentSizes[index];

        float sizePercent;
        usedPercents[index] = percentOf(used, primaryTotal);
        if (hasSecondaryStorage()) {
            otherPercents[index] = percentOf(other, secondaryTotal);
            totalPercents[index] = percentOf(used + other, primaryTotal + secondaryTotal);
        } else {
            totalPercents[index] = usedPercents[index];
        }
        // used is reused as the bytes shown: the sum on tab 0, unchanged on tab 1, and other on
        // tab 2. Any other selection returns before the texts and animator are touched.
        switch (selectedType) {
        case 0: {
            long total = used;
            if (hasSecondaryStorage()) {
                total += other;
            }
            used = total;
            sizePercent = totalPercents[index];
            break;
        }
        case 1: {
            sizePercent = usedPercents[index];
            break;
        }
        case 2: {
            used = other;
            sizePercent = otherPercents[index];
            break;
        }
        default: {
            return;
        }
        }

        sizeViews.get(index).setText(FileSizeFormatter.format(used, true));
        percentViews.get(index).setText(FileSizeFormatter.format(sizePercent) + "%");

        // 初始化动画
        com.ucweb.ui.flux.animation.ValueAnimation[] as = animators;
        // Cancelling first lets a row be retargeted while it animates. While calculating, only
        // from and to are set, and the last runnable posted in onShow starts the animators.
        animators[index].cancel();
        animators[index].setFrom(oldSize).setTo(sizePercent);
        if (!calculating) {
            animators[index].start();
        }
    }

    /** 得到指定类型的大小列表 */
    final float[] getSizesForType(int typeIndex) {
        // Returns the field arrays themselves, so writing through the result changes page state.
        // An index outside 0 to 2 gives null.
        float[] sizes;
        switch (typeIndex) {
        case 0: {
            sizes = totalPercents;
            break;
        }
        case 1: {
            sizes = usedPercents;
            break;
        }
        case 2: {
            sizes = otherPercents;
            break;
        }
        default: {
            sizes = null;
            break;
        }
        }
        return sizes;
    }
    /** 得到当前选择类型的大小列表 */
    final float[] getCurrentSizes() {
        return getSizesForType(selectedType);
    }

    /**
     * Divides in double before scaling, so large byte counts keep their precision. Example: 1 of 4
     * gives 25. A zero total gives NaN or infinity rather than an exception.
     */
    private static float percentOf(long num, long total) {
        return (float) ((double) num / total) * 100;
    }
    /**
     * Capacity paired with getSizesForType. Tab 0 adds the secondary total only when a second
     * volume is detected, so on a one-volume device the combined figure equals primaryTotal.
     */
    final long getTotalForType(int typeIndex) {
        long total;
        switch (typeIndex) {
        case 0: {
            total = primaryTotal;
            if (hasSecondaryStorage()) {
                total += secondaryTotal;
            }
            break;
        }
        case 1: {
            total = primaryTotal;
            break;
        }
        case 2: {
            total = secondaryTotal;
            break;
        }
        default: {
            total = 0;
            break;
        }
        }
        return total;
    }
    final long getCurrentTotal() {
        return getTotalForType(selectedType);
    }

    /**
     * The body runs once per page instance, because started is set at the end and checked here.
     */
    @Override
    public final void onShow() {
        if (started) {
            return;
        }

        // The last row is filled synchronously from the constructor's figures, while rows 0 to 2
        // wait for the worker thread below.
        updateItem(3, primaryUsed, secondaryUsed); //直接设置可用空间

        calculating = true;
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // Sums CacheFileDeleter.getSize for first arguments 2, 0 and 1 with second
                // argument 0 for the primary figure, then again with second argument 1 for the
                // secondary figure. Both figures feed row 0.
                long browserTotal =            CacheFileDeleter.getSize(2, 0)
                        + CacheFileDeleter.getSize(0, 0) + CacheFileDeleter
                                .getSize(1, 0);
                long browserUsed = browserTotal;
                long browserTotal2 = CacheFileDeleter.getSize(2, 1)
                        + CacheFileDeleter.getSize(0, 1) + CacheFileDeleter
                        .getSize(1, 1);
                long browserUsed2 = browserTotal2;
                // Without a second volume, differing sums are merged into the primary figure and
                // the secondary one is zeroed. Equal sums are left unmerged.
                if (!hasSecondaryStorage() && browserUsed != browserUsed2) {
                    browserUsed += browserUsed2;
                    browserUsed2 = 0;
                }
                // Final copies are needed because the anonymous runnables below can only capture
                // final locals.
                final long browserUsed3 = browserUsed;
                final long browserUsed4 = browserUsed2;

                // 回到主线程更新
                com.ucweb.base.thread.UiThread.post(new Runnable() {
                    @Override
                    public final void run() {
                        updateItem(0, browserUsed3, browserUsed4);
                    }
                });

                // 统计应用占用的空间
                AppSizeStats stats = CacheFileDeleter.getStats();
                // A null result is replaced by a default AppSizeStats, so the posted update and
                // the other-space formula can read its size fields directly.
                if (stats == null) {
                    stats = new AppSizeStats();
                }
                final AppSizeStats stats2 = stats;

                // 回到主线程更新 应用数据
                com.ucweb.base.thread.UiThread.post(new Runnable() {
                    @Override
                    public final void run() {
                        updateItem(1, stats2.primarySize, stats2.secondarySize);
                    }
                });

                // 统计 其他占用空间 其他=总空间-已用空间-图片、应用
                com.ucweb.base.thread.UiThread.post(new Runnable() {
                    @Override
                    public final void run() {
                        // Other space per volume is capacity minus the used field, the row 0 bytes
                        // and the app bytes of that volume. Example: 16 GB total, 8 GB in
                        // primaryUsed, 2 GB in row 0 and 3 GB of apps gives 3 GB.
                        long other = primaryTotal - primaryUsed - browserUsed3 - stats2.primarySize;
                        long other2 = secondaryTotal - secondaryUsed - browserUsed4 - stats2.secondarySize;
                        updateItem(2, other, other2);

                        // 设置进度
                        StoragePage.this.storageChart.reset();
                        float[] angles = StoragePage.this.storageChart.getAngles();

                        // 按圆形图的角度设置各项动画起始值
                        float a = 360;
                        for (int i = 0; i < 4; i++) {
                            // Rows 0 to 2 take the gap between consecutive angles, and row 3 takes
                            // what remains of 360. Example: angles 0, 90, 180 and 270 give sweeps
                            // of 90, 90, 90 and then 90 for the last row, so every animator starts
                            // at 25.
                            float sweep = (i == 3) ? a : (angles[i + 1] - angles[i]);
                            a -= sweep;
                            sweep = sweep * 100f / 360;
                            animators[i].setFrom(sweep).start();
                        }

                        // 完成统计计算
                        calculating = false;
                    }
                });
            }
        }).start();

        // 开始圆心进度跟踪
        storageChart.startAnimation();

        // Set only after the worker thread and the chart animation have been started, so any later
        // onShow returns at once.
        started = true;
    }
    private boolean started = false;

    /** tab的监听 */
    private View.OnClickListener tabListener = new View.OnClickListener() {
        // The clicked view's index in tabViews becomes the new selectedType. A click on the tab
        // already selected is ignored.
        @Override
        public final void onClick(View v) {
            int tabCount = tabViews.size();
            int newSelect = tabViews.indexOf(v);
            if (selectedType == newSelect) {
                return;
            }

            float[] newSizes = getSizesForType(newSelect);

            // 设置tab下的数据
            for (int i = 0; i < 4; i++) {
                // Bytes are recomputed from the stored percentage and the new tab's capacity; for
                // example, 12.5 percent of 16 GB shows 2 GB. Any rounding in the percentage
                // carries into the size shown.
                sizeViews.get(i).setText(
                        FileSizeFormatter.format((long) ((double) newSizes[i] * getTotalForType(newSelect) / 100.0),
                                true));

                percentViews.get(i).setText(FileSizeFormatter.format(newSizes[i]) + "%");
            }

            // Old values come from the current selection before selectedType changes below. Each
            // row animates from its old percentage to its new one.
            if (!calculating) {
                // 更新圆心进度图变化 动画开始
                float[] currentSizes = getCurrentSizes();
                for (int i = 0; i < 4; i++) {
                    if (animators[i] != null) {
                        // 切换加动画
                        float oldSize = currentSizes[i];
                        float newSize = newSizes[i];
                        if (animators[i].isRunning()) {
                            animators[i].cancel();
                        }
                        animators[i].setFrom(oldSize).setTo(newSize).start();
                    }
                }
            }

            // 更新选择的类型
            selectedType = newSelect;

            updateSummary();

            // tab 切换加动画
            indicatorAnimator.cancel();
            // The target is selectedType times the indicator width, so tab 2 targets twice the
            // width of one tab.
            indicatorAnimator.setTo(selectedType * indicatorView.getWidth()).start();
        }
    };

    /** 返回的监听 */
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // 返回
            MainController.getInstance().goBack();
        }
    };

}
