/*
 * Base fragment for screens hosted by SnailMainActivity. onAttach casts and stores the host, and
 * every helper resolves layouts, ids, strings, drawables and colors by name through it. The
 * helpers therefore work only after attachment, and attaching to any other activity throws
 * ClassCastException. isLoggedIn checks stored login data independently of the host.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.DeviceUtils;

public class SnailFragment extends Fragment{
    /**
     * Null until onAttach runs; set to the host activity.
     */
    public SnailMainActivity mainActivity;

    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (SnailMainActivity) activity;
    }
    
    // 像素转成兼容分辨率
    protected final int dpToPx(float dp) 
    {
        float density = mainActivity.getResources().getDisplayMetrics().density; 
        // Adds 0.5 before truncating, so positive values round half up, e.g. density 2.0 and dp
        // 10.5 gives 21.5 and then 21, density 1.5 and dp 3 gives 5.
        return (int) ((float) dp * density + 0.5f); 
    }
    
    protected final View inflateLayout(String idName, ViewGroup viewGroup) {
        LayoutInflater inflate = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with a null root, so the view is not attached and the caller must add it to a
        // parent.
        return inflate.inflate(getLayoutIdByName(idName), null);
    }
    
    /**
     * 根据layout的name获取layout的id
     * 
     * @param idName
     *            id的名字
     * @return
     */
    protected final int getLayoutIdByName(String idName) {
        return DeviceUtils.getResId(mainActivity, idName, "layout");
    }
    
    /**
     * 根据id的name获取id的值
     * 
     * @param idName
     *            id的名字
     * @return
     */
    protected final int getIdByName(String idName) {
        return DeviceUtils.getResId(mainActivity, idName, "id");
    }

    protected final View findViewByName(String idName) {
        // Searches the whole activity's view tree, not just this fragment's own view.
        return mainActivity.findViewById( getIdByName(idName));
    }

    protected final View findChildViewByName(View parent, String idName) {
        return parent.findViewById(getIdByName(idName));
    }
    
    protected final String getStringByName(String idName) {
        return getString(DeviceUtils.getResId(mainActivity, idName, "string"));
    }
    
    protected final int getDrawableIdByName(String idName) {
        return DeviceUtils.getDrawableId(mainActivity, idName);
    }

    protected final int getColorByName(String idName) {
        return getResources().getColor(
                DeviceUtils.getResId(mainActivity, idName, "color"));
    }
    
    
    
    /**
     * Empty hook that subclasses override to wire their views.
     */
    protected void setupViews(){
        
    }
    
    protected static Boolean isLoggedIn() {
        SharedReader sr = new SharedReader();
        String uid = sr.getUid();
        String sessionId = sr.getSessionId();
        // Logged in only when uid, session id and account are all non-empty, e.g. a valid uid and
        // session id with an empty account still gives false.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(sessionId)) {
            String account = sr.getAccount();
            return TextUtils.isEmpty(account) ? false : true;
        }
        return false;
    }

}
