package syrenix.studio.game.sdk.utils;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Looks up a package's R drawables by name. The lookup is cached: getResofR gives the cached one
 * whatever package it is asked for, until Clear drops it.
 */
public class ResUtil {
    private static ResUtil instance;
    private final Map<String, Integer> drawables = new HashMap<String, Integer>();

    private ResUtil(String packageName) {
        try {
            for (Field field : Class.forName(packageName + ".R$drawable").getFields()) {
                drawables.put(field.getName(), field.getInt(null));
            }
        } catch (Exception e) {
            // no R drawables in that package: every lookup gives -1
        }
    }

    public static ResUtil getResofR(Context context) {
        return getResofR(context.getPackageName());
    }

    public static ResUtil getResofR(String packageName) {
        if (instance == null) {
            instance = new ResUtil(packageName);
        }
        return instance;
    }

    public static void Clear() {
        instance = null;
    }

    /**
     * The drawable's id, or -1 when the package has none of that name.
     */
    public int getDrawable(String name) {
        Integer id = drawables.get(name);
        return id == null ? -1 : id;
    }
}
