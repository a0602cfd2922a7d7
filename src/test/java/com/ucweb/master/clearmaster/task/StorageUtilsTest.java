/*
 * Checks StorageUtils on real directories under a JUnit temporary folder. It covers recursive
 * deletion, both for one path and for a list of paths, and the media-extension check.
 */
package com.ucweb.master.clearmaster.task;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ucweb.base.AppContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds root/a b/c/f.log and root/g: a directory name containing a space, two nested levels,
     * one file in the leaf and one at the top. Deletion therefore has to handle both depth and
     * spaces.
     */
    private File tree(String name) throws Exception {
        File root = new File(tmp.getRoot(), name);
        File sub = new File(root, "a b/c");
        assertTrue(sub.mkdirs());
        new FileOutputStream(new File(sub, "f.log")).close();
        new FileOutputStream(new File(root, "g")).close();
        return root;
    }

    @Test
    public void deleteFileRemovesTree() throws Exception {
        File root = tree("one");
        // The whole tree is removed, including the root directory itself and not just its
        // contents.
        StorageUtils.deleteFile(root.getPath(), false, false);
        assertFalse(root.exists());
    }

    @Test
    public void deleteFilesThroughShellRemovesEveryPath() throws Exception {
        AppContext.release();
        // The list call, which has its first flag set, runs only after AppContext is bound to the
        // application.
        AppContext.init(RuntimeEnvironment.getApplication());
        File one = tree("one");
        File two = tree("two");
        // Both trees are passed in a single call, and each must be gone afterwards.
        StorageUtils.deleteFiles(Arrays.asList(one.getPath(), two.getPath()), true, false);
        assertFalse(one.exists());
        assertFalse(two.exists());
    }

    @Test
    public void onlyAWholeMediaExtensionCountsAsMedia() {
        assertTrue(StorageUtils.isMediaFile("/a.mp3"));
        // ".mp" is only the start of ".mp3"; the extension has to match in full.
        assertFalse(StorageUtils.isMediaFile("/b.mp"));
    }
}
