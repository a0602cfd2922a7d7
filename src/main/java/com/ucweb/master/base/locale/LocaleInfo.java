package com.ucweb.master.base.locale;

import com.ucweb.base.AppContext;

import java.util.Locale;
import java.util.TimeZone;

/** The user's language and time zone, read when the instance is made. */
public final class LocaleInfo {

    private static String languageTag;
    private static String timeZoneId;

    private LocaleInfo() {
        Locale locale = AppContext.getConfiguration().locale;
        languageTag = locale.getLanguage() + "-" + locale.getCountry();
        timeZoneId = TimeZone.getDefault().getID();
    }

    /** Language and country, e.g. "en-US". */
    public static String getLanguage2() {
        return languageTag;
    }

    public static String getTimeZoneId() {
        return timeZoneId;
    }
}
