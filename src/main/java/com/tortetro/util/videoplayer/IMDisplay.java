/*
 * A player's render target, which also receives its playback events.
 */
package com.tortetro.util.videoplayer;

import android.view.SurfaceHolder;
import android.view.View;

public interface IMDisplay extends IMPlayListener
{
    public View getDisplayView();

    public SurfaceHolder getHolder();
}
