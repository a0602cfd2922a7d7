/*
 * Holds the language code of the app configuration's locale for isChinese and getLanguage.
 */
package com.ucweb.master.root2;

import com.ucweb.base.AppContext;

public class LocaleHelper {

	private static String language;

	private LocaleHelper() {
		LocaleHelper.language = AppContext.getConfiguration().locale.getLanguage();
	}

	public static boolean isChinese() {
		// Compares with the literal, so a null language yields false.
		return "zh".equals(LocaleHelper.language);
	}

	public static String getLanguage() {
		return LocaleHelper.language;
	}
}
