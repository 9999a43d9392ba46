package com.tortetro.mobilesdk.contact;

/**
 * Result of ContactCache.queryContacts: true when at least one phone contact was read.
 */
public interface SnailQueryContactListener {
    void result(boolean success);
}
