// Stand-in for the maker's closed pay SDK class com.snail.pay.sdk.core.entry.Platform.
package com.snail.pay.sdk.core.entry;

/** One payment channel of the charge centre. */
public final class Platform {
    private final int platformId;
    private final String name;
    private final String imageName;
    private final boolean isNew;

    public Platform(int platformId, String name, String imageName, boolean isNew) {
        this.platformId = platformId;
        this.name = name;
        this.imageName = imageName;
        this.isNew = isNew;
    }

    public int getPlatformId() {
        return platformId;
    }

    public String getName() {
        return name;
    }

    public String getImageName() {
        return imageName;
    }

    public boolean getIsNew() {
        return isNew;
    }
}
