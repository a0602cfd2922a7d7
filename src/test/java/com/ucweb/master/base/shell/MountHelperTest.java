/*
 * Checks MountHelper.isUnder(path, mountPoint). A path counts as under a mount point when it
 * equals it or lies inside it along a directory boundary; a trailing slash is allowed, and "/"
 * holds every path.
 */
package com.ucweb.master.base.shell;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MountHelperTest {

    @Test
    public void aMountPointHoldsItselfAndWhatLiesUnderItButNotANameItPrefixes() {
        assertTrue(MountHelper.isUnder("/system", "/system"));
        assertTrue(MountHelper.isUnder("/system/xbin/", "/system"));
        // "/system" begins with "/sys", but the match has to end at a slash, so it is not under
        // it.
        assertFalse(MountHelper.isUnder("/system/xbin/", "/sys"));
        assertTrue(MountHelper.isUnder("/system/xbin/", "/"));
        assertTrue(MountHelper.isUnder("/", "/"));
    }
}
