// Stands in for the SDK's repackaged copy of android-async-http: hands on to
// com.loopj.android:android-async-http 1.4.4.
package com.tortetro.sdkhttp;

public class RequestParams extends com.loopj.android.http.RequestParams {
}
