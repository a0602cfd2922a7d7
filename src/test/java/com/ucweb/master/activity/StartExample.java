/*
 * Builds the launcher activity and lets it settle with LauncherTest's helpers. It then renders the
 * whole window twice into a 32-bit bitmap and writes that bitmap as a PNG. Only then does it name
 * the page class shown and print every visible, non-empty text beneath it, depth first and in
 * child order. Because the image is written before the printout, a failed write ends the run
 * before any text is printed.
 */
package com.ucweb.master.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: Robolectric, the app's host here, takes the launcher through
 * create, start and resume; this prints the page shown and its texts and draws the screen to
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartExample {

    @Test
    public void start() throws Exception {
        // setup() runs create, start, postCreate, resume and visible, so the window is attached
        // and laid out before its width and height are read below.
        MainClearActivity activity = Robolectric.buildActivity(MainClearActivity.class).setup().get();
        LauncherTest.settle();
        LauncherTest.ringText(activity);
        View screen = activity.getWindow().getDecorView();
        // The w360dp-h640dp qualifiers set the window size, so the bitmap has the same dimensions
        // on every run.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Two frames: the rings write their percent texts as they draw.
        screen.draw(new Canvas(bitmap));
        // Advances the paused main looper by 100 ms between the two frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        screen.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/start.png");
        // Quality 100 has no effect for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        View page = LauncherTest.currentPage(activity);
        System.out.println("Page shown: " + page.getClass().getSimpleName());
        printTexts(page);
        System.out.println("Screen: target/start.png");
    }

    private static void printTexts(View view) {
        // isShown() leaves out texts in hidden or gone branches, and the length check skips empty
        // labels.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // The recursion visits children in index order, so each parent's text prints before the
        // texts of its children, in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
