/*
 * Builds a CustomDialog on a bare Robolectric activity with the default theme and checks its two
 * buttons. The cancel button gets the default "Cancel" label, and with no listener of its own it
 * leaves the dialog open when clicked. The confirm button shows its given string and runs its
 * listener once per click.
 */
package com.ucweb.master.clearmaster.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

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
public class CustomDialogTest {
    @After
    public void tearDown() {
        // The test attaches its activity to AppContext, so AppContext is detached and released
        // here before the next test.
        AppContext.detach();
        AppContext.release();
    }

    @Test
    public void cancelButtonIsLabelledCancelAndConfirmButtonRunsItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.attach(activity);
        // The delegate is set before getDrawable below, which reads through this theme.
        ThemeProvider.getTheme().setDelegate(DefaultTheme.INSTANCE);
        // A one-element array lets the anonymous listener count clicks, because the listener can
        // only capture effectively final locals.
        final int[] confirmed = {0};
        CustomDialog dialog = new CustomDialog(activity);
        dialog.setIcon(ThemeProvider.getTheme().getDrawable(1481102489));
        dialog.setMessage(R.string.uninstall_tips);
        dialog.setCancelButton(null);
        dialog.setConfirmButton(R.string.uninstall_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmed[0]++;
            }
        });
        dialog.show();

        // getLatestDialog returns the dialog that show() just displayed, and its buttons are found
        // by the ids button1 and button2.
        Dialog shown = ShadowDialog.getLatestDialog();
        Button cancel = (Button) shown.findViewById(R.id.button1);
        // The default label is still produced when setCancelButton receives null.
        assertEquals("Cancel", cancel.getText().toString());
        // With no listener of its own, the cancel button leaves the dialog open.
        cancel.performClick();
        assertTrue(shown.isShowing());
        Button confirm = (Button) shown.findViewById(R.id.button2);
        assertEquals("Uninstall", confirm.getText().toString());
        confirm.performClick();
        assertEquals(1, confirmed[0]);
    }
}
