package com.ucweb.base.io;

import android.util.Xml;

import com.ucweb.base.AppContext;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Paths and files; a path starting with "assets/" names a file among the app's assets. */
public final class FileUtils {
    private static final String ASSETS = "assets" + File.separator;

    private FileUtils() {
    }

    public static String joinPath(String[] parts) {
        final StringBuilder path = new StringBuilder();
        for (String part : parts) {
            if (path.length() > 0) {
                path.append(File.separator);
            }
            path.append(part);
        }
        return path.toString();
    }

    public static XmlPullParser openXmlParser(String path) throws IOException, XmlPullParserException {
        final InputStream in = path.startsWith(ASSETS)
                ? AppContext.getContext().getAssets().open(path.substring(ASSETS.length()))
                : new FileInputStream(path);
        final XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        return parser;
    }
}
