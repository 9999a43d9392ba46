/*
 * Player contract: setSource and play can throw MPlayerException; setDisplay takes an IMDisplay,
 * which is itself an IMPlayListener.
 */
package com.tortetro.util.videoplayer;

import android.content.Context;

public interface IMPlayer
{
    public void setSource(Context context, String url)
            throws MPlayerException;

    public void setDisplay(IMDisplay display);

    public void play() throws MPlayerException;

    public void pause();

    public void onResume();

    public void onPause();

    public void onDestroy();
}
