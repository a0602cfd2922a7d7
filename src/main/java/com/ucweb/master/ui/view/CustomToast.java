/*
 * Shows short text messages as a toast at the bottom centre of the screen. A single toast is
 * created lazily from the application context and reused by every call. Its inflated view is kept
 * and only rebuilt when the gravity differs from bottom-centre or there is no view yet. Each call
 * hides the icon and sets the text, duration and gravity before showing.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ucweb.base.AppContext;
import com.ucweb.master.R;

public final class CustomToast extends Toast{

    private static CustomToast instance;
    private TextView messageView;
    private ImageView iconView;
    private int iconIndex = -1;
    private LinearLayout layoutRoot;

    public static void showMessage(String message, ToastDuration duration) {
        // A null message is ignored; nothing is created or shown.
        if (message != null) {
            if(instance == null){
                instance = new CustomToast(AppContext.getContext());
            }
            CustomToast toast = instance;
            // After the first call the gravity is bottom-centre and a view exists, so later calls
            // skip inflation and reuse the cached text and icon views.
            if (toast.getGravity() != (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL) || toast.getView() == null) {
                toast.setView(LayoutInflater.from(AppContext.getContext()).inflate(R.layout.uc_toast,null));
                View view = toast.getView();
                toast.layoutRoot = (LinearLayout) view.findViewById(R.id.layout_root);
                toast.messageView = (TextView) view.findViewById(R.id.tv_toast);
                toast.iconView = (ImageView) view.findViewById(R.id.iv_toast);
            }
            // The icon is reset and hidden on every call, since the shared instance may still hold
            // state from an earlier message.
            toast.iconIndex = -1;
            toast.iconView.setVisibility(View.GONE);
            toast.messageView.setText(message);
            // Only ToastDuration.Long maps to LENGTH_LONG; Short and null both give LENGTH_SHORT.
            toast.setDuration(duration == ToastDuration.Long ? LENGTH_LONG : LENGTH_SHORT);
            // Reuses the toast's current offsets, so only the gravity is forced.
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,toast.getXOffset(),toast.getYOffset());
            toast.show();
        }
    }

   private CustomToast(Context context){
        super(context);
   }
}
