/*
 * Shares a fixed text message through the system chooser and, when a screenshot of the current
 * window can be saved, attaches it as a file. share builds the intent, calls captureScreenshot,
 * starts the chooser and then always logs a Flurry event marked success or failure.
 * captureScreenshot copies the decor view's drawing cache, releases the cache and writes the copy
 * as JPEG to a fixed file on external storage, giving null if that step fails.
 */
package com.ucweb.master.clearmaster.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.ucweb.master.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public final class ShareUtil {

    public static void share(Activity activity) {
        // Stays false unless startActivity returns without throwing, and drives the logged result
        // below.
        Boolean isSuccess = false;
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.clean_end_share_content));
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.clean_end_share_title));
            // A null here only drops the attachment; the text is still shared.
            File screen = captureScreenshot(activity);
            if(screen != null){
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(screen));
            }
            activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.softshare_title)));
            isSuccess = true;
        } catch (Exception e) {
            Toast.makeText(activity, R.string.share_error, Toast.LENGTH_SHORT).show();
        }

        final HashMap<String, String> params = new HashMap<String, String>();
        // Logged after the try block, so both outcomes are reported.
        params.put("info.type", isSuccess?"result_s":"result_f");
        FlurryAgent.logEvent("share.info", params);
    }

    @SuppressLint("InlinedApi")
    private static File captureScreenshot(Activity activity){
        Display display = activity.getWindowManager().getDefaultDisplay();
        Bitmap screenBitmap = Bitmap.createBitmap(display.getWidth(), display.getHeight(), Bitmap.Config.ARGB_8888);
        View decorview = activity.getWindow().getDecorView();
        // Enabling the drawing cache is what lets getDrawingCache return the rendered window.
        decorview.setDrawingCacheEnabled(true);
        Bitmap drawingCache = decorview.getDrawingCache();

        // Cut save the screen
        // 裁剪保存屏幕
        Bitmap sc = null;
        try {
            // Requesting the cache's own size makes a full-size copy. OPTIONS_RECYCLE_INPUT may
            // recycle the cache, hence the isRecycled check below.
            sc = ThumbnailUtils.extractThumbnail(drawingCache,
                    drawingCache.getWidth(),
                    drawingCache.getHeight(),
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } catch (Exception e) {
        }
        // Recovery memory
        // 回收
        if (drawingCache != null) {
            if (!drawingCache.isRecycled()) {
                drawingCache.recycle();
            }
        }
        // The copy in sc no longer depends on the cache, so it can be freed here.
        decorview.destroyDrawingCache();

        File file = null;
        FileOutputStream stream = null;
        try {
            // The same file name is reused, so each share overwrites the previous screenshot.
            file = new File(Environment
                    .getExternalStorageDirectory(), "screen.jpg");
            stream = new FileOutputStream(file);
            // If sc is null this throws and the catch swallows it, and null is returned, so a
            // non-null result means the image was written.
            sc.compress(Bitmap.CompressFormat.JPEG, 70, stream);
            stream.flush();
            stream.close();
            if (sc != null && !sc.isRecycled()) {
                sc.recycle();
            }
        } catch (Throwable e) {
            // Any failure, including a null sc, leaves no attachment.
            file = null;
        } finally {
            // Closes the stream on the failure path; on success this is a second close of a stream
            // already closed.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                }
            }
        }
        return file;
    }
}
