// Stand-in for the maker's closed pay SDK interface com.snail.pay.sdk.listener.LoginListener.
package com.snail.pay.sdk.listener;

/** Handed to the host when the charge centre needs a login; the host reports nothing back here. */
public interface LoginListener {
}
