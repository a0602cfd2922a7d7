/*
 * Tests the uninstall clean-up flow end to end. A package-removed broadcast starts
 * ClearRemainFileService, which is expected to open ClearRemainFileActivity with the leftover
 * folders' total size and paths. The dialog's button then deletes them. A second test installs the
 * package again and expects the service to stop itself without opening any activity.
 * leftoverFolder sets up the state both tests share: a fresh AppContext, mounted external storage,
 * and a WhatsApp folder holding one file.
 */
package com.ucweb.master.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.ucweb.base.AppContext;
import com.ucweb.master.R;
import com.ucweb.master.activity.ClearRemainFileActivity;
import com.ucweb.master.clearmaster.task.StorageUtils;
import com.ucweb.master.service.ClearRemainFileService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PackageRemovedReceiverTest {

    /** WhatsApp's folder, which a rule that ships in assets/filepath.db names. */
    private static File leftoverFolder() throws Exception {
        AppContext.release();
        AppContext.init(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(StorageUtils.externalRoot, "WhatsApp");
        folder.mkdirs();
        // Writes 50 zero bytes, so the folder has content for the size check to count.
        try (FileOutputStream out = new FileOutputStream(new File(folder, "data"))) {
            out.write(new byte[50]);
        }
        return folder;
    }

    @Test
    public void anUninstallOffersTheLeftoverFoldersAndDeletesThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File folder = leftoverFolder();

        // Robolectric keeps only the actions of a manifest filter, so the broadcast names its receiver.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.whatsapp"))
                .setComponent(new ComponentName(app, PackageRemovedReceiver.class)));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver only starts the service, and Robolectric does not run started services by
        // itself, so the captured intent is run by hand with buildService.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ClearRemainFileService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(ClearRemainFileService.class, service).create().startCommand(0, 1);
        Intent offer = null;
        // The scan may finish on another thread. Each pass sleeps 10 ms and advances the main
        // looper by 1.1 seconds so delayed posts come due, for up to 500 passes.
        for (int i = 0; i < 500 && offer == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            offer = shadowOf(app).getNextStartedActivity();
        }
        // The offer's size is expected to equal the folder's measured size, and its file list to
        // hold only this folder's path.
        assertEquals(StorageUtils.sizeOf(folder.getAbsolutePath()), offer.getLongExtra("size", 0));
        assertEquals(Collections.singletonList(folder.getAbsolutePath()), offer.getStringArrayListExtra("files"));

        // setup drives the activity through create, start and resume, which is expected to show
        // the dialog read next.
        ClearRemainFileActivity activity = Robolectric.buildActivity(ClearRemainFileActivity.class, offer).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicking button2 is expected to delete the folder and finish the activity.
        dialog.findViewById(R.id.button2).performClick();
        assertFalse(folder.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAppThatIsBackIsNotOfferedAndTheServiceStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        leftoverFolder();
        // Installing the package again makes it present when the service checks, so nothing should
        // be offered.
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(info);
        // Starts the service directly with the packageName extra, skipping the broadcast.
        ClearRemainFileService service = Robolectric.buildService(ClearRemainFileService.class,
                new Intent().putExtra("packageName", "com.whatsapp")).create().startCommand(0, 1).get();
        // Polls in the same way as the first test until the service has called stopSelf.
        for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
