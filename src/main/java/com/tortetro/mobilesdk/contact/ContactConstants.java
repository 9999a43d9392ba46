/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.tortetro.mobilesdk.contact;

final class ContactConstants {

}
