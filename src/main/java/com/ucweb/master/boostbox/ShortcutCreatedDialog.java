/*
 * Wraps a CustomDialog for the shortcut-created notice: bind fills in its icon, message and done
 * button, and show displays it.
 */
package com.ucweb.master.boostbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.ucweb.master.R;
import com.ucweb.master.clearmaster.custom.CustomDialog;

/** Tells that a box's shortcut is now on the home screen, with the shortcut's icon. */
final class ShortcutCreatedDialog {
    private final Context context;
    private final CustomDialog dialog;

    ShortcutCreatedDialog(Context context) {
        this.context = context;
        this.dialog = new CustomDialog(context);
    }

    /**
     * Call before show, since the dialog has no icon, message or button until bind runs. The name
     * is formatted into the message string, and done only dismisses.
     */
    void bind(Bitmap icon, String name) {
        dialog.setIcon(new BitmapDrawable(context.getResources(), icon));
        dialog.setMessage(context.getString(R.string.boost_box_shortcut_has_been_created, name));
        dialog.setConfirmButton(R.string.done, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    void show() {
        dialog.show();
    }
}
