package com.ucweb.master.ui.theme;

import android.content.res.ColorStateList;

import com.ucweb.ui.drawable2.DrawableResolver;

import java.io.File;

/**
 * @brief 默认主题
 */
public final class DefaultTheme extends DrawableResolver {
    
    public static final DefaultTheme INSTANCE = new DefaultTheme();

    @Override
    public final String getResourceDir() {
        // With Android's '/' separator this gives "theme/default".
        return new StringBuilder().append("theme").append(File.separator).append("default").toString();
    }
    
    @Override
    protected final ColorStateList createColorStateList(int res) {
        // Ids not handled here return null.
        switch (res) {
            case 1125845293: {
                // 按下时用高亮色，其余状态用灰色
                int[] colors = {-14043402, -4342339};
                // ColorStateList uses the first matching state set, so the pressed entry must come
                // before EMPTY_STATE_SET. Otherwise the pressed colour never shows.
                int[][] states = {{android.R.attr.state_pressed}, EMPTY_STATE_SET};
                // Each colour pairs with the state set at the same index, so both arrays must be
                // the same length.
                if (colors.length != states.length) {
                    throw new IllegalArgumentException();
                }
                return new ColorStateList(states, colors);
            }
        }
        return null;
    }
    
    private DefaultTheme() {
    }
}
