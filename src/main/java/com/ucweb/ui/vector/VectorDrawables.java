package com.ucweb.ui.vector;

import android.graphics.drawable.Drawable;

import com.ucweb.base.AppContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Loads a VectorShapeDrawable from an asset file of four text lines, the arguments of its
 * constructor: "width height", the command bytes in hex, the colors as hex ARGB, the float
 * values (numbers separated by spaces; a line may be empty). Paths are not stored in the file.
 */
public final class VectorDrawables {

    private VectorDrawables() {
    }

    /** Null when the asset is missing or malformed. */
    public static Drawable load(String path) {
        try {
            final BufferedReader reader = new BufferedReader(new InputStreamReader(
                    AppContext.getContext().getAssets().open(path), "UTF-8"));
            try {
                final String[] size = fields(reader.readLine());
                final String[] commandFields = fields(reader.readLine());
                final String[] colorFields = fields(reader.readLine());
                final String[] valueFields = fields(reader.readLine());
                final byte[] commands = new byte[commandFields.length];
                for (int i = 0; i < commands.length; i++) {
                    commands[i] = (byte) Integer.parseInt(commandFields[i], 16);
                }
                final int[] colors = new int[colorFields.length];
                for (int i = 0; i < colors.length; i++) {
                    colors[i] = (int) Long.parseLong(colorFields[i], 16);
                }
                final float[] values = new float[valueFields.length];
                for (int i = 0; i < values.length; i++) {
                    values[i] = Float.parseFloat(valueFields[i]);
                }
                return new VectorShapeDrawable(Integer.parseInt(size[0]), Integer.parseInt(size[1]),
                        commands, colors, values, null);
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static String[] fields(String line) {
        final String trimmed = line == null ? "" : line.trim();
        return trimmed.isEmpty() ? new String[0] : trimmed.split("\\s+");
    }
}
