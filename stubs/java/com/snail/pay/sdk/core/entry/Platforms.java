// Stand-in for the maker's closed pay SDK class com.snail.pay.sdk.core.entry.Platforms.
package com.snail.pay.sdk.core.entry;

import java.util.ArrayList;
import java.util.List;

/** The payment channels the charge server offers, in its order. */
public final class Platforms {
    private final List<Platform> payStates = new ArrayList<Platform>();

    public List<Platform> getPayStates() {
        return payStates;
    }
}
