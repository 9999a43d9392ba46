// Stand-in for the maker's base library class com.snailbilling.utils.ResUtil.
package com.snailbilling.utils;

import android.content.Context;
import android.content.res.Resources;

import com.snailbilling.os.MyEngine;

/** Resources by name through MyEngine's context; a missing name throws Resources.NotFoundException. */
public class ResUtil {

    private static int getId(String name, String type) {
        Context context = MyEngine.getEngine().getContext();
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            throw new Resources.NotFoundException(type + "/" + name);
        }
        return id;
    }

    public static String getString(String name) {
        return MyEngine.getEngine().getContext().getString(getId(name, "string"));
    }

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getViewId(String name) {
        return getId(name, "id");
    }
}
