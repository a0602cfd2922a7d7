/*
 * Holds one ThemeResources instance, fetched from InstanceRegistry when the class loads, and
 * returns that same object from every getTheme call.
 */
package com.ucweb.master.ui.theme;

import com.ucweb.base.lifecycle.InstanceRegistry;
import com.ucweb.ui.drawable2.ThemeResources;

/**
 * @brief 提供当前主题资源
 */
public final class ThemeProvider {
    
    private static final ThemeResources theme = InstanceRegistry.getOrCreate(ThemeResources.class);
    
    public static ThemeResources getTheme() {
        return theme;
    }
}
