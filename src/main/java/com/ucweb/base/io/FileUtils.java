package com.ucweb.base.io;

import android.util.Xml;

import com.ucweb.base.AppContext;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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
        // The file is read whole and closed here: the caller gets no handle to close it by.
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = path.startsWith(ASSETS)
                ? AppContext.getContext().getAssets().open(path.substring(ASSETS.length()))
                : new FileInputStream(path)) {
            final byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        final XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(bytes.toByteArray()), null);
        return parser;
    }
}
