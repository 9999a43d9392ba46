package com.tortetro.sdklogic.open.listener;

/** The login callback (the same shape as OnLoginListener2). */
public interface OnLoginListener extends OnLoginListener2 {
}
