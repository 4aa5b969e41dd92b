// Stand-in for the maker's local-push library: init only stores what the push service reads.
package com.brinedor.autowakeup;

import android.content.Context;

public class LocalPushHelpr {
    public static Class<?> s_mainClass;
    public static String s_defaultTitle;
    public static int s_appIcon;
    public static int s_pushIcon;

    public static void init(Context context, Class<?> mainClass, String defaultTitle, int appIcon, int pushIcon) {
        s_mainClass = mainClass;
        s_defaultTitle = defaultTitle;
        s_appIcon = appIcon;
        s_pushIcon = pushIcon;
    }
}
