// Stand-in for the maker's base library class com.snailbilling.os.MyEngine.
package com.snailbilling.os;

import android.content.Context;

/** Holds the context the library's name lookups and device queries run with. */
public class MyEngine {
    private static final MyEngine ENGINE = new MyEngine();
    private Context context;

    public static MyEngine getEngine() {
        return ENGINE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
