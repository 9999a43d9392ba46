/*
 * Holds one charge platform's id, display name, image name and flag as a plain mutable bean. Each
 * getter returns exactly what its setter last stored, with no checks or derived values.
 */
package com.tortetro.mobilesdk.charge.model;

public final class ChargePlatform {
    private int platformId; // 充值平台value值
    private String name; // 充值平台名称
    private String imageName; // 充值平台图片名称
    private boolean isNew; // 是否推荐

    public final boolean isNew() {
        return isNew;
    }

    public final void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public final String getImageName() {
        return imageName;
    }

    public final void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int getPlatformId() {
        return platformId;
    }

    public final void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

}
