// Stand-in for the maker's closed SDK type com.snail.sdk.core.SDKType (not available here).
package com.snail.sdk.core;

/** Which kind of client starts the charge centre. */
public enum SDKType {
    GAME
}
