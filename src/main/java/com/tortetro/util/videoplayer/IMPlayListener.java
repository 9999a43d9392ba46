/*
 * Playback event callbacks; each receives the IMPlayer the event concerns.
 */
package com.tortetro.util.videoplayer;

public interface IMPlayListener
{
    public void onStart(IMPlayer player);

    public void onPause(IMPlayer player);

    public void onResume(IMPlayer player);

    public void onComplete(IMPlayer player);

}
