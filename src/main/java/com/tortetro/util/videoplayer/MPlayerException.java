package com.tortetro.util.videoplayer;

/** Thrown by an IMPlayer that can't take its source or start playing. */
public class MPlayerException extends Exception {
    public MPlayerException(String message) {
        super(message);
    }

    public MPlayerException(String message, Throwable cause) {
        super(message, cause);
    }
}
