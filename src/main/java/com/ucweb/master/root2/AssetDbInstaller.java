package com.ucweb.master.root2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;

import com.ucweb.base.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AssetDbInstaller {
  /**
   * Copies the asset database when the file is missing or its stored version is below the given
   * one. The version is written only after a successful copy, so a failed copy is retried on the
   * next call. Errors are swallowed. Synchronized: the database helpers' constructors and the
   * start thread may install at once, and the check and the copy must not interleave.
   */
  @SuppressWarnings("deprecation")
  private static synchronized void installAssetDb(final String name, final String versionPref,
      final int version) {
    final Context context = AppContext.getContext();
    final SharedPreferences preferencec =
        PreferenceManager.getDefaultSharedPreferences(context);
    final File f = context.getDatabasePath(name);
    if (!f.exists()) {
      try {
        f.getParentFile().mkdirs();
        AssetDbInstaller.copyAsset(name, f);
        preferencec.edit().putInt(versionPref, version).commit();
      } catch (final Exception e) {
        //TODO 记录异常
      }
    } else {
      try {
        // The default is 0, so a database file with no stored version is overwritten.
        final int curVersion = preferencec.getInt(versionPref, 0);
        if (curVersion < version) {
          AssetDbInstaller.copyAsset(name, f);
          preferencec.edit().putInt(versionPref, version).commit();
        }
      } catch (final Exception e) {
        //TODO 记录异常
      }
    }
  }

  public static void installFilepathDb() {
    // Raising this number makes the next call replace an existing database with the asset copy.
    AssetDbInstaller.installAssetDb("filepath.db", "dbversion", 4);
  }

  /* 安装内存清理数据库
   * 
   */
  public static void installMemDb() {
    AssetDbInstaller.installAssetDb("mem.db", "memCleanVersion", 2);
  }

  private static void copyAsset(final String assetName, final File tag)
      throws IOException {
    final AssetManager am = AppContext.getContext().getAssets();
    final InputStream is = am.open(assetName);
    try {
      final FileOutputStream os = new FileOutputStream(tag);
      try {
        int len = 0;
        final byte[] buf = new byte[1024];
        // read returns -1 at end of stream; the > 0 test also stops on a 0-byte read.
        while ((len = is.read(buf)) > 0) {
          os.write(buf, 0, len);
        }
        os.flush();
      } finally {
        os.close();
      }
    } finally {
      is.close();
    }
  }
}
