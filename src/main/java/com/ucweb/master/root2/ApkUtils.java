/*
 * Reads an APK file's label, icon, size and install status. It does so by calling the platform's
 * hidden PackageParser through reflection, and falls back to PackageManager.getPackageArchiveInfo
 * when that parse yields nothing. The reflected parser object and methods are looked up on first
 * use, kept in static fields and reused by later calls. Resources come from a new AssetManager
 * pointed at the archive, or from the PackageManager when that fails. The status compares the
 * archive's versionCode with the installed package's versionCode.
 */
package com.ucweb.master.root2;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.ucweb.base.AppContext;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 通过反射调用 PackageParser 解析 apk 文件
 */
public class ApkUtils {
	private static final String TAG = ApkUtils.class.getName();

	/**
	 * True only for an existing regular file whose name ends with ".apk" in lower case, so
	 * "Game.APK" and directories give false, as does null.
	 */
	public static boolean isApk(File filePath) {
		if (filePath != null && filePath.isFile()) {
			return filePath.getName().endsWith(".apk");
		} else {
			return false;
		}
	}

	/**
	 * Returns null only for a null or missing file. Otherwise the ApkInfo always has path and
	 * size, even when every later step fails, because all exceptions end at the outer catch and
	 * the partly filled object is returned.
	 */
	public static ApkInfo parseApk(File filePath) {
		File file = filePath;
		if (file == null || !file.exists()) {
			return null;
		}
		String filePathString = file.getAbsolutePath();
		ApkInfo apkInfo = new ApkInfo();
		apkInfo.path = filePathString;
		apkInfo.size = file.length();

		try {
			// A failed lookup leaves the field null, so the lookup is tried again on the next
			// call.
			if (packageParser == null) {
				try {
					Constructor<?> packageParserConstructor = Class.forName("android.content.pm.PackageParser").getConstructor(
							new Class[] { String.class });
					Object[] constructorArgs = new Object[] { "" };
					packageParser = packageParserConstructor.newInstance(constructorArgs);
				} catch (Exception e) {
				}
			}
			if (parsePackageMethod == null) {
				try {
					parsePackageMethod = Class.forName("android.content.pm.PackageParser").getDeclaredMethod("parsePackage",
							File.class, String.class, DisplayMetrics.class, Integer.TYPE);
				} catch (Exception e) {
				}
			}
			if (getParseErrorMethod == null) {
				try {
					getParseErrorMethod = Class.forName("android.content.pm.PackageParser").getDeclaredMethod("getParseError");
				} catch (Exception e) {
				}
			}
			DisplayMetrics metrics = new DisplayMetrics();
			metrics.setToDefaults();
			Object[] pkgParserArgs = new Object[] { new File(filePathString), filePathString, metrics, 0 };
			Object pkg = null;
			try {
				// If the constructor or method lookup failed, invoke throws here and the throw is
				// caught, leaving pkg null and taking the archive-info branch below.
				pkg = parsePackageMethod.invoke(packageParser, pkgParserArgs);
			} catch (Exception e) {
			}
			ApplicationInfo info;
			PackageManager pm = AppContext.getPackageManager();
			PackageInfo packageInfo = null;
			if (pkg == null) {
				// From Lollipop on PackageParser has neither this constructor nor this
				// parsePackage: the platform's archive reader gives the ApplicationInfo. When
				// that fails too, the result keeps only path and size, and status stays 0.
				// It is read with the flags used for the versionCode below, and reused there.
				packageInfo = pm.getPackageArchiveInfo(filePathString, PackageManager.GET_ACTIVITIES);
				if (packageInfo == null) {
					return apkInfo;
				}
				info = packageInfo.applicationInfo;
				// Pointing both source dirs at the archive lets getResourcesForApplication below
				// load resources from the file itself.
				info.sourceDir = filePathString;
				info.publicSourceDir = filePathString;
			} else {
				// The parsed package object exposes its ApplicationInfo only through this field,
				// read reflectively.
				Field fld = pkg.getClass().getDeclaredField("applicationInfo");
				info = (ApplicationInfo) fld.get(pkg);
			}
				if (info == null) {
					return apkInfo;
				}

				// loadResources yields null when any reflective step fails, and only then is the
				// PackageManager asked.
				Resources res = loadResources(filePathString);
				if (res == null) {
					res = pm.getResourcesForApplication(info);
				}
				try {
					if (info.icon != 0) {
						apkInfo.icon = res.getDrawable(info.icon);
					}
				} catch (OutOfMemoryError e) {
					apkInfo.icon = null;
				}
				// 名称
				if (info.labelRes != 0) {
					apkInfo.label = (String) res.getText(info.labelRes);
				} else {
					// Drops the last extension, so "game.v2.apk" gives "game.v2"; a name without a
					// dot makes substring throw into the outer catch.
					String fileName = file.getName();
					apkInfo.label = fileName.substring(0, fileName.lastIndexOf("."));
				}

				// Reuses the PackageInfo already read in the fallback branch and otherwise reads
				// it once, only for its versionCode.
				if (packageInfo == null) {
					packageInfo = pm.getPackageArchiveInfo(filePathString, PackageManager.GET_ACTIVITIES); // GET_ACTIVITIES
				}
				PackageInfo installedInfo = null;
				try {
					// NameNotFoundException means the package is not installed and leaves
					// installedInfo null.
					installedInfo = pm.getPackageInfo(info.packageName, 0);
				} catch (PackageManager.NameNotFoundException e) {
				}

				// Archive 12 against installed 10 gives 3; equal codes give 1; archive 9 against
				// installed 10 gives 4; not installed, or an unreadable archive, gives 2.
				if (installedInfo == null || packageInfo == null) {
					apkInfo.status = 2; // 没安装
				} else {
					if (packageInfo.versionCode > installedInfo.versionCode) {
						apkInfo.status = 3; // 可升级
					} else if (packageInfo.versionCode == installedInfo.versionCode) {
						apkInfo.status = 1; // 已安装
					} else {
						apkInfo.status = 4; // 降级
					}
				}

				return apkInfo;
		} catch (Exception e) {
		}
		return apkInfo;
	}

	/**
	 * Adds the archive to a fresh AssetManager and wraps it in Resources with this app's display
	 * metrics and configuration. Any failure returns null, including a null manager or method,
	 * since both are used inside the try.
	 */
	private static Resources loadResources(String sourcePath) {
		Object assetMgr = createAssetManager();
		Object[] args = new Object[] { sourcePath };
		try {
			addAssetPathMethod.invoke(assetMgr, args);
			Resources superRes = AppContext.getContext().getResources();
			Constructor<Resources> constructor = Resources.class.getConstructor(assetMgr.getClass(), DisplayMetrics.class,
					Configuration.class);
			return constructor.newInstance(assetMgr, superRes.getDisplayMetrics(), superRes.getConfiguration());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Caches addAssetPath once, creates an AssetManager through its no-argument constructor and
	 * returns null when that fails.
	 */
	private static Object createAssetManager() {

		if (addAssetPathMethod == null) {
			try {
				addAssetPathMethod = Class.forName("android.content.res.AssetManager").getDeclaredMethod("addAssetPath",
						new Class[] { String.class });
			} catch (Exception e) {

			}
		}

		Object ret = null;

		try {
			ret = Class.forName("android.content.res.AssetManager").newInstance();
		} catch (Exception e) {

		}
		return ret;
	}
	private static Object packageParser;
	private static Method parsePackageMethod;
	private static Method addAssetPathMethod;
	private static Method getParseErrorMethod;

}
