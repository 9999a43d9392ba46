/*
 * Holds one logout ad page: the decoded bitmap, the URL opened on tap and the isLocal flag.
 * LogoutDataManager.loadAds fills it, and LogoutDialog sends a tap to openApp when isLocal is 1,
 * otherwise to a web page.
 */
package com.tortetro.mobilesdk.logout;

import android.graphics.Bitmap;

final class LogoutAdItem
{

    private Bitmap bitmap;
    private String name;
    private String url;
    private int isLocal;

    private void setName(String name){
        this.name = name;
    }

    public final void setUrl(String url){
        this.url = url;
    }

    public final void setBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
    }

    public final void setIsLocal(int isLocal){
        this.isLocal = isLocal;
    }
    public final Bitmap getBitmap(){
        return bitmap;
    }

    private String getName(){
        return name;
    }

    public final String getUrl(){
        return url;
    }

    public final int getIsLocal(){
        return isLocal;
    }
}
