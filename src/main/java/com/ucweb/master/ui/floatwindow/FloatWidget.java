/*
 * Keeps two overlay windows: the bubble with the RAM percent, and a full-screen panel made on the
 * first tap and then reused. The bubble follows what is on top through its state receiver, and
 * showPanel and hidePanel swap the two windows, so at most one of them shows at a time.
 * handleCommand takes the service's commands: show, remove or refresh. The panel's box and add
 * tiles, its title bar and Back close the panel before starting an activity or on their own. Both
 * listener fields are assigned before the constructor body runs, as Java runs field initializers
 * first.
 */
package com.ucweb.master.ui.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.ucweb.master.boostbox.data.BoxManager;
import com.ucweb.master.floatwidget.FloatBoxItem;
import com.ucweb.master.floatwidget.FloatWidgetCircle;
import com.ucweb.master.floatwidget.FloatWidgetPanel;
import com.ucweb.master.ui.view.WindowView;

/**
 * The float widget of FloatWidgetService: the bubble with the RAM percent over home and other
 * apps (hidden while this app is on top); a tap on it opens the panel over the whole screen, and
 * Back or a tap beside the panel's cards closes it. Commands: 100, 101 show, 102 remove, 14
 * refresh.
 */
public class FloatWidget {

    final Context context;
    final FloatWidgetCircle circle;
    final WindowView bubble;
    FloatWidgetPanel panel;
    WindowView panelWindow;

    public FloatWidget(Context context) {
        this.context = context;
        circle = new FloatWidgetCircle(context);
        bubble = new WindowView(circle) {
            {
                // Runs when the anonymous window is built, so the home, inner and other callbacks
                // below start arriving at once.
                registerStateReceiver();
            }

            @Override
            public WindowManager.LayoutParams createLayoutParams() {
                WindowManager.LayoutParams params = super.createLayoutParams();
                params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                return params;
            }

            @Override
            protected void onActivityHome() {
                show();
            }

            @Override
            protected void onActivityInner() {
                hide();
            }

            @Override
            protected void onActivityOther() {
                show();
            }
        };
        circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel();
            }
        });
    }

    public final void handleCommand(int command) {
        switch (command) {
            // 100 and 101 act the same: the percent is refreshed before the bubble shows, so it
            // never shows a stale value.
            case 100:
            case 101:
                circle.refreshPercent();
                bubble.show();
                circle.updateFlipState();
                break;
            case 102:
                // The panel window exists only after a first showPanel, hence the null check.
                bubble.destroy();
                if (panelWindow != null) {
                    panelWindow.destroy();
                }
                break;
            case 14:
                circle.refreshPercent();
                if (panel != null) {
                    panel.refresh();
                    // The same two listeners showPanel sets are set again after the panel's
                    // refresh.
                    panel.setBoostBoxClickListener(boxClickListener);
                    panel.setBoxGuideClickListener(addBoxClickListener);
                }
                break;
            default:
                break;
        }
    }

    final void showPanel() {
        // Built once; later taps reuse the panel and its window, so listeners are set only here
        // and in command 14.
        if (panel == null) {
            panel = new FloatWidgetPanel(context);
            panelWindow = new WindowView(panel) {
                @Override
                public WindowManager.LayoutParams createLayoutParams() {
                    WindowManager.LayoutParams params = super.createLayoutParams();
                    // Focusable, so Back reaches the panel.
                    params.flags = 0;
                    // Covering the whole screen lets a tap beside the cards reach the panel's own
                    // click listener, which closes it.
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.MATCH_PARENT;
                    return params;
                }
            };
            panel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePanel();
                }
            });
            panel.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        hidePanel();
                    }
                    // Every Back event, down and up, is consumed so the system does not act on it,
                    // but the panel closes only on the up.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            panel.setTitleBarClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePanel();
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    // The context may be a service, and starting an activity from outside an
                    // activity needs FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            panel.setBoostBoxClickListener(boxClickListener);
            panel.setBoxGuideClickListener(addBoxClickListener);
        }
        // Stats are refreshed before the window shows, and focus is asked for after it is shown so
        // key events reach the panel's key listener.
        panel.refreshStats();
        bubble.hide();
        panelWindow.show();
        panel.requestFocus();
    }

    final void hidePanel() {
        // Called only from the panel's listeners, so panelWindow is set by then.
        panelWindow.hide();
        circle.refreshPercent();
        bubble.show();
    }

    /** A box tile opens the desktop box; the tile without a box (Add) asks for a new box. */
    final View.OnClickListener boxClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tile counts as a box only when its tag is a FloatBoxItem; any other tile is passed
            // to addBoxClickListener if it is a panel ItemView and otherwise does nothing.
            if (!(v.getTag() instanceof FloatBoxItem)) {
                // Only the Add tile; the blank fillers of the last page get this listener too.
                if (v instanceof FloatWidgetPanel.ItemView) {
                    addBoxClickListener.onClick(v);
                }
                return;
            }
            hidePanel();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName(context, "com.ucweb.master.activity.BoostBoxActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The box's id picks which box BoostBoxActivity opens; entry_from 0 is the same value
            // the add tile sends.
            intent.putExtra("CUSTOM_EXTRA_CATEGORY", ((FloatBoxItem) v.getTag()).id);
            intent.putExtra("entry_from", 0);
            context.startActivity(intent);
        }
    };

    /** Opens the app on the box add page (19), as the desktop box's add button does. */
    final View.OnClickListener addBoxClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hidePanel();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // SINGLE_TOP lets an app task already on top take the new extras instead of stacking a
            // second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("entry_from", 0);
            intent.putExtra("entry_id", 19);
            // A new box: the add page creates it with the default name and saves the picks in it.
            intent.putExtra("CUSTOM_EXTRA_CATEGORY", BoxManager.getInstance().nextCategoryId());
            context.startActivity(intent);
        }
    };
}
