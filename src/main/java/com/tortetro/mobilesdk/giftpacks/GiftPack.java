/*
 * Builds a gift-pack model from a server JSON object. Popup settings arrive as ints, while the
 * image and package lists arrive as JSON arrays encoded inside string fields. Outside the class,
 * fromJson is the only caller of the private setters and adders; callers then read the popup type,
 * images and packages through the public getters or append more with the addAll methods.
 */
package com.tortetro.mobilesdk.giftpacks;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GiftPack {
    private int insertCommon;
    private int status;
    private int popupType;
    private int popupInterval;
    private ArrayList<GiftImage> images = new ArrayList<GiftImage>();
    private ArrayList<GiftPackage> packages = new ArrayList<GiftPackage>();

    public static GiftPack fromJson(JSONObject json) throws JSONException {
        GiftPack giftPack = new GiftPack();
        // optInt and optString do not throw on missing keys; they fall back to 0 and "", so an
        // empty object gives a pack with every setting 0 and no items.
        int intInsertInterval= json.optInt("iPopupInterval");
        int intPopupType = json.optInt("cPopupType");
        String appName = json.optString("sAppName");
        giftPack.setStatus(json.optInt("cStatus"));
        giftPack.setPopupType(intPopupType);
        giftPack.setInsertCommon(json.optInt("cInsertCommon"));
        giftPack.setPopupInterval(intInsertInterval);

        // sImagesLinks holds an array serialized as text, so it is parsed a second time; malformed
        // text makes the JSONArray constructor throw JSONException out of fromJson.
        String imagesJson = json.optString("sImagesLinks");
        if (!TextUtils.isEmpty(imagesJson)) {
            JSONArray imagesJsArray = new JSONArray(imagesJson);
            for (int i = 0; i < imagesJsArray.length(); i++) {
                // getJSONObject throws if an element is not an object, while missing keys inside
                // one fall back to "" or 0, with "isLocal" defaulting to 0.
                JSONObject giftImageJson = imagesJsArray.getJSONObject(i);
                GiftImage giftImageObj = new GiftImage()
                        .setImage(giftImageJson.optString("img"))
                        .setUrl(giftImageJson.optString("url"))
                        .setLocal(giftImageJson.optInt("isLocal", 0));
                giftPack.addImage(giftImageObj);
            }
        }
        String packagesJson = json.optString("sPackages");
        if (!TextUtils.isEmpty(packagesJson)) {
            JSONArray packagesJsArray = new JSONArray(packagesJson);
            for (int i = 0; i < packagesJsArray.length(); i++) {
                JSONObject packJson = packagesJsArray.getJSONObject(i);
                GiftPackage giftPackage = new GiftPackage()
                        .setArticleId(packJson.optInt("iArticleId"))
                        .setLogo(packJson.optString("cLogo"))
                        .setArticleName(packJson.optString("sArticleName")).setGameName(appName);
                giftPack.addPackage(giftPackage);
            }
        }
        return giftPack;
    }


    private int getInsertCommon() {
        return insertCommon;
    }

    private void setInsertCommon(int insert_common) {
        this.insertCommon = insert_common;
    }

    public final int getPopupType() {
        return popupType;
    }

    public final void setPopupType(int popup_type) {
        this.popupType = popup_type;
    }

    private int getStatus() {
        return status;
    }

    private void setStatus(int status) {
        this.status = status;
    }

    private int getPopupInterval() {
        return popupInterval;
    }

    private void setPopupInterval(int popup_interval) {
        this.popupInterval = popup_interval;
    }

    public final ArrayList<GiftImage> getImages() {
        return images;
    }

    public final int getImageCount() {
        // Treats a null list as zero items instead of throwing.
        return images != null ? images.size() : 0;
    }

    private void setImages(ArrayList<GiftImage> images) {
        this.images = images;
    }

    public final ArrayList<GiftPackage> getPackages() {
        return packages;
    }

    private void setPackages(ArrayList<GiftPackage> packages) {
        this.packages = packages;
    }

    private void addPackage(GiftPackage packageItem) {
        // Recreates the list when the field is null, so adding still works in that state.
        if (this.packages == null) {
            this.packages = new ArrayList<GiftPackage>();
        }
        this.packages.add(packageItem);
    }

    public final void addAllPackages(ArrayList<GiftPackage> packageItems) {
        if (this.packages == null) {
            this.packages = new ArrayList<GiftPackage>();
        }
        // Appends after any existing entries, keeping their order, so fromJson results can be
        // extended.
        this.packages.addAll(packageItems);
    }

    private void addImage(GiftImage imageItem) {
        if (this.images == null) {
            this.images = new ArrayList<GiftImage>();
        }
        this.images.add(imageItem);
    }

    public final void addAllImages(ArrayList<GiftImage> imageItems) {
        if (this.images == null) {
            this.images = new ArrayList<GiftImage>();
        }
        this.images.addAll(imageItems);
    }

    /**
     * One gift entry; every field starts at 0 or an empty string, and each setter returns this so
     * fromJson can chain calls.
     */
    public static final class GiftPackage {

        private int articleId;
        private String gameName;
        private String articleName;
        private String logo;

        public GiftPackage() {
            super();
            this.articleId = 0;
            this.gameName = "";
            this.articleName = "";
            this.logo = "";
        }

        public final int getArticleId() {
            return articleId;
        }

        public final GiftPackage setArticleId(int article_id) {
            this.articleId = article_id;
            return this;
        }

        public final String getGameName() {
            return gameName;
        }

        public final GiftPackage setGameName(String game_name) {
            this.gameName = game_name;
            return this;
        }

        public final String getArticleName() {
            return articleName;
        }

        public final GiftPackage setArticleName(String articleName) {
            this.articleName = articleName;
            return this;
        }

        public final String getLogo() {
            return logo;
        }

        public final GiftPackage setLogo(String logo) {
            this.logo = logo;
            return this;
        }

    }

    /**
     * One promotional image with its link and an int flag read from "isLocal"; its defaults and
     * chaining setters work like those of GiftPackage.
     */
    public static final class GiftImage {
        private String image;
        private String url;
        private int local;


        public GiftImage() {
            super();
            this.image = "";
            this.url = "";
            this.local = 0;
        }

        public final String getImage() {
            return image;
        }


        public final GiftImage setImage(String image) {
            this.image = image;
            return this;
        }

        public final String getUrl() {
            return url;
        }

        public final GiftImage setUrl(String url) {
            this.url = url;
            return this;
        }


        public final int getLocal() {
            return local;
        }

        public final GiftImage setLocal(int local) {
            this.local = local;
            return this;
        }


    }


}
