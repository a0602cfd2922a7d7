/*
 * Checks the confirm flow of FileItemView: clicking the box opens a dialog and leaves the item
 * unchecked until the dialog is answered. button1 clears both the box and the item, while button2
 * checks the item and closes the dialog. The activity is attached to AppContext with the default
 * theme so the view and its dialog can be built, and tearDown detaches and releases it.
 */
package com.ucweb.master.fileclean.zutil.advanced;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.ucweb.base.AppContext;
import com.ucweb.master.R;
import com.ucweb.master.ui.theme.DefaultTheme;
import com.ucweb.master.ui.theme.ThemeProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FileItemViewTest {
    @After
    public void tearDown() {
        AppContext.detach();
        AppContext.release();
    }

    @Test
    public void checkingAFileSelectsItForDeletingOnlyAfterConfirmAndCancelUnchecksTheBox() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.attach(activity);
        ThemeProvider.getTheme().setDelegate(DefaultTheme.INSTANCE);
        FileItem item = new FileItem("big.mp4");
        item.type = 5;
        item.path = "/sdcard/big.mp4";
        FileItemView view = new FileItemView(activity);
        view.setData(item);

        view.checkBox.performClick();
        // The click alone does not check the item; only the dialog's answer decides.
        assertFalse(item.isChecked());
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        assertFalse(view.checkBox.isChecked());
        assertFalse(item.isChecked());

        view.checkBox.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button2).performClick();
        // A fresh click opens a new dialog, and its button2 checks the item.
        assertTrue(item.isChecked());
        assertFalse(dialog.isShowing());
    }
}
