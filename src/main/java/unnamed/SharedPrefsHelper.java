/*
 * Static access to SharedPreferences files held by PrismaApplication.context, all in private mode.
 * It covers a "sysconfig" file, any named file, and two fixed files that record purchases and
 * unlocks by key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinedor.paintlab.PrismaApplication;

public class SharedPrefsHelper {


    public static SharedPreferences getSysConfigPrefs() {
        return PrismaApplication.context.getSharedPreferences("sysconfig", Context.MODE_PRIVATE);
    }


    public static SharedPreferences getPrefsByName(String name) {
        return PrismaApplication.context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getSysConfigBoolean(String key, boolean defaultValue) {
        SharedPreferences prefs = getSysConfigPrefs();
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a read
     * that follows sees the new value.
     */
    public static void putSysConfigBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getSysConfigPrefs().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }


    public static boolean getPrefsBoolean(String prefsName, String key, boolean defaultValue) {
        SharedPreferences prefs = getPrefsByName(prefsName);
        return prefs.getBoolean(key, defaultValue);
    }

    public static void putPrefsBoolean(String prefsName,String key, boolean value) {
        SharedPreferences.Editor editor = getPrefsByName(prefsName).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Purchases live in "purchasehistory" and unlocks in "unlockhistory". The two are separate,
     * and isUnlocked never consults purchases.
     */
    public static void setPurchased(String key,boolean purchased) {
        getPrefsByName("purchasehistory").edit().putBoolean(key,purchased).apply();
    }

    public static boolean isPurchased(String key) {
        return getPrefsByName("purchasehistory").getBoolean(key, false);
    }

    /**
     * Only ever stores true; this class has no method to undo an unlock.
     */
    public static void setUnlocked(String key) {
        getPrefsByName("unlockhistory").edit().putBoolean(key,true).apply();
    }

    public static boolean isUnlocked(String key) {
        // "Glamour" in any letter case counts as unlocked without reading preferences. A null key
        // throws here.
        if (key.equalsIgnoreCase("Glamour")){
            return true;
        }else {
            return getPrefsByName("unlockhistory").getBoolean(key,false);
        }
    }
}
