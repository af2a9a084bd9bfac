// Stand-in for the HS ad SDK's LogUtils: logs its parts joined, through android.util.Log.
package com.hs.utils;

import android.util.Log;

public class LogUtils {
    public static void i(Object... parts) {
        StringBuilder line = new StringBuilder();
        for (Object part : parts) {
            line.append(part);
        }
        Log.i("LogUtils", line.toString());
    }
}
