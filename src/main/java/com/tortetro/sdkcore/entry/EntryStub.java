/*
 * Empty package-private class that declares no fields or methods.
 */
package com.tortetro.sdkcore.entry;

final class EntryStub
{
}
