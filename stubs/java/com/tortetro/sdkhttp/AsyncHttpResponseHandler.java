// Stands in for the SDK's repackaged copy of android-async-http: hands on to
// com.loopj.android:android-async-http 1.4.4, whose onSuccess/onFailure are concrete.
package com.tortetro.sdkhttp;

public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
