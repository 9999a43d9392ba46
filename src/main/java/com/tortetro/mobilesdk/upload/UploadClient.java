/*
 * Sends player statistics (level, task, cost, rank, friend count and online time), each to its own
 * endpoint from UploadConfig. Each public method first checks that SdkEntry is ready, then builds
 * a SignedRequestParams with the shared identity fields plus its own values. It signs and logs
 * those params and posts them asynchronously with AsyncHttpClient. The response handler turns the
 * outcome into an integer for the caller's OnCommitCallback: the server's code field, -7 when the
 * body cannot be decoded or parsed, or -16 on a transport failure. When the SDK is not ready,
 * -1001 is reported before any request is built. The online-time upload takes no callback and only
 * logs its outcome.
 */
package com.tortetro.mobilesdk.upload;

import android.text.TextUtils;

import com.tortetro.mobilesdk.OnCommitCallback;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkhttp.AsyncHttpClient;
import com.tortetro.sdkhttp.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public final class UploadClient {
	private String TAG;

	/**
	 * 提交回调结果，准备给客户端调用
	 */
	private static void commitCallBack(OnCommitCallback call, int code) {
		// Null-safe, so every upload method accepts a null callback and still sends its request.
		if (call != null) {
			call.result(code);
		}
	}

	/**
	 * 提交等级
	 * 
	 * @param iGameLevel
	 *          游戏等级
	 * @param sRoleName
	 *          游戏内角色名
	 * @param callback
	 *          回调，回调内容都一一在callback中写好
	 */
	public final void snailLevelUpload(int iGameLevel, String sRoleName, OnCommitCallback callback) {
		// When the SDK is not ready, no client or params are created and the callback receives
		// -1001 immediately, on the calling thread.
		if (SdkEntry.getInstance().isReady()) {
			AsyncHttpClient client = new AsyncHttpClient();
			SignedRequestParams params = new SignedRequestParams();

			// These follow the constructor's identity values, so the signed text is app id, user
			// id, server id, server name, level and then role name, in that order.
			params.appendParam("iGameLevel", String.valueOf(iGameLevel));
			params.appendParam("sRoleName", sRoleName);

			// 加密数据内容
			params.sign();

			Logger.d("UpLoadRequest", "snailLevelUpload params is " + params.toString());
			// The post returns without waiting; the result reaches the callback only through the
			// handler below, never as a return value.
			client.post(UploadConfig.levelUrl, params, new AsyncHttpResponseHandler() {

				@Override
				public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						// The body is decoded as UTF-8 and must be a JSON object with a numeric
						// code field; invalid JSON or a missing or non-numeric code throws
						// JSONException and is reported as -7.
						String str = new String(responseBody, "UTF-8");
						JSONObject json = new JSONObject(str);
						int code = json.getInt("code");

						commitCallBack(callback, code);

					} catch (UnsupportedEncodingException e) {
						final int code = -7;
						commitCallBack(callback, code);
						e.printStackTrace();

					} catch (JSONException e) {
						final int code = -7;
						commitCallBack(callback, code);
						e.printStackTrace();
					}
				}

				@Override
				public final void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable e) {
					// Every failure reported by the HTTP client maps to -16; the status code and
					// body are not passed to the caller, and only the exception is logged.
					final int code = -16;
					commitCallBack(callback, code);
					Logger.e("UpLoadRequest", "snailLevelUpload error is " + e.getMessage(), e);
				}
			});

		} else {
			final int uninorcode = -1001;
			commitCallBack(callback, uninorcode);
		}
	}

	/**
	 * 提交任务
	 * 
	 * @param iTaskID
	 *          任务ID
	 * @param sTaskName
	 *          任务名
	 * @param callback
	 *          回调，回调内容都一一在callback中写好
	 */
	public final void snailSubmitTask(int iTaskID, String sTaskName, OnCommitCallback callback) {
		// Follows the same flow as the level upload: readiness check, signed params, async post,
		// and the same -1001, -7 and -16 result codes.
		if (SdkEntry.getInstance().isReady()) {
			AsyncHttpClient client = new AsyncHttpClient();
			SignedRequestParams params = new SignedRequestParams();

			// The signed text ends with the task id and then the task name, for example ...7Boss
			// for task 7 named Boss.
			params.appendParam("iTaskID", String.valueOf(iTaskID));
			params.appendParam("sTaskName", sTaskName);
			params.sign();

			Logger.d("UpLoadRequest", "snailSubmitTask params is " + params.toString());
			client.post(UploadConfig.taskUrl, params, new AsyncHttpResponseHandler() {

				@Override
				public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						String str = new String(responseBody, "UTF-8");
						JSONObject json = new JSONObject(str);
						int code = json.getInt("code");
						commitCallBack(callback, code);

					} catch (UnsupportedEncodingException e) {
						final int code = -7;
						commitCallBack(callback, code);
						e.printStackTrace();

					} catch (JSONException e) {
						final int code = -7;
						commitCallBack(callback, code);
						e.printStackTrace();
					}
				}

				@Override
				public final void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable e) {
					final int code = -16;
					commitCallBack(callback, code);
					Logger.e("UpLoadRequest", "snailSubmitTask error is " + e.getMessage(), e);
				}
			});
		} else {
			final int uninorcode = -1001;
			commitCallBack(callback, uninorcode);
		}
	}

	/**
	 * 上传消费
	 * 
	 * @param iCost
	 *          消费
	 * @param callback
	 *          回调，回调内容都一一在callback中写好
	 */
	public final void snailCost(int iCost, OnCommitCallback callback) {
		// Same flow and result codes as the other upload methods, with only the cost value
		// appended after the identity fields.
		if (SdkEntry.getInstance().isReady()) {
			// 上传消费
			AsyncHttpClient client = new AsyncHttpClient();
			SignedRequestParams params = new SignedRequestParams();
			params.appendParam("iCost", String.valueOf(iCost));
			params.sign();

			Logger.d("UpLoadRequest", "snailCost params is " + params.toString());

			client.post(UploadConfig.costUrl, params, new AsyncHttpResponseHandler() {

				@Override
				public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						String str = new String(responseBody, "UTF-8");
						JSONObject json = new JSONObject(str);
						int code = json.getInt("code");
						commitCallBack(callback, code);

					} catch (UnsupportedEncodingException e) {
						final int code = -7;
						commitCallBack(callback, code);
						e.printStackTrace();

					} catch (JSONException e) {
						final int code = -7;
						commitCallBack(callback, code);
						e.printStackTrace();
					}
				}

				@Override
				public final void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable e) {
					final int code = -16;
					commitCallBack(callback, code);
					Logger.e("UpLoadRequest", "snailCost error is " + e.getMessage(), e);
				}
			});
		} else {
			final int uninorcode = -1001;
			commitCallBack(callback, uninorcode);
		}
	}

	/**
	 * 提交排名
	 * 
	 * @param iRank
	 *          排名
	 * @param callback
	 *          回调，回调内容都一一在callback中写好
	 */
	public final void snailRank(int iRank, OnCommitCallback callback) {
		if (SdkEntry.getInstance().isReady()) {
			// 上传排名
			AsyncHttpClient client = new AsyncHttpClient();
			SignedRequestParams params = new SignedRequestParams();

			// Only the rank is appended, so it is the last value in the signed text.
			params.appendParam("iRank", String.valueOf(iRank));
			params.sign();

			Logger.d("UpLoadRequest", "snailRank params is " + params.toString());
			client.post(UploadConfig.rankUrl, params, new AsyncHttpResponseHandler() {

				@Override
				public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

					try {
						String str = new String(responseBody, "UTF-8");
						JSONObject json = new JSONObject(str);
						int code = json.getInt("code");
						commitCallBack(callback, code);

					} catch (UnsupportedEncodingException e) {
						final int code = -7;
						commitCallBack(callback, code);
						e.printStackTrace();

					} catch (JSONException e) {
						final int code = -7;
						commitCallBack(callback, code);
						e.printStackTrace();
					}
				}

				@Override
				public final void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable e) {
					final int code = -16;
					commitCallBack(callback, code);
					Logger.e("UpLoadRequest", "snailRank error is " + e.getMessage(), e);
				}
			});
		} else {
			final int uninorcode = -1001;
			commitCallBack(callback, uninorcode);
		}
	}

	/**
	 * 提交好友数量
	 * 
	 * @param iFriends
	 *          好友数量
	 * @param callback
	 *          回调，回调内容都一一在callback中写好
	 */
	public final void snailFriendNum(int iFriends, OnCommitCallback callback) {
		// Same flow and result codes as the other upload methods; the friend count is the only
		// value appended after the identity fields.
		if (SdkEntry.getInstance().isReady()) {
			// 提交好友数量
			AsyncHttpClient client = new AsyncHttpClient();
			SignedRequestParams params = new SignedRequestParams();
			params.appendParam("iFriends", String.valueOf(iFriends));
			params.sign();

			Logger.d("UpLoadRequest", "snailFriendNum params is " + params.toString());
			client.post(UploadConfig.friendUrl, params, new AsyncHttpResponseHandler() {

				@Override
				public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						String str = new String(responseBody, "UTF-8");
						JSONObject json = new JSONObject(str);
						int code = json.getInt("code");
						commitCallBack(callback, code);

					} catch (UnsupportedEncodingException e) {
						final int code = -7;
						commitCallBack(callback, code);
						e.printStackTrace();

					} catch (JSONException e) {
						final int code = -7;
						commitCallBack(callback, code);
						e.printStackTrace();
					}
				}

				@Override
				public final void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable e) {
					final int code = -16;
					commitCallBack(callback, code);
					Logger.e("UpLoadRequest", "snailFriendNum error is " + e.getMessage(), e);
				}
			});
		} else {
			final int uninorcode = -1001;
			commitCallBack(callback, uninorcode);
		}
	}

	/**
	 * 在线统计
	 * 
	 * @param iOnline
	 *          在线上传
	 */
	public final void snailOnlineTime(String iOnline) {
		final SdkEntry sdkBaseEntry = SdkEntry.getInstance();
		// Does nothing at all when iOnline is null or empty or when the SDK is not ready; with no
		// callback, neither case is reported to the caller.
		if (!TextUtils.isEmpty(iOnline)) {
			if (sdkBaseEntry.isReady()) {
				// 在线统计
				AsyncHttpClient client = new AsyncHttpClient();
				SignedRequestParams params = new SignedRequestParams();

				// String.valueOf on a non-null String returns that same string, so iOnline is sent
				// unchanged.
				params.appendParam("iOnline", String.valueOf(iOnline));
				params.sign();

				Logger.d("UpLoadRequest", "snailOnlineTime params is " + params.toString());
				client.post(UploadConfig.onlineUrl, params, new AsyncHttpResponseHandler() {
					@Override
					public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							String str = new String(responseBody, "UTF-8");
							JSONObject json = new JSONObject(str);
							int code = json.getInt("code");
							// The server code is only logged here; decode and parse errors are
							// printed and otherwise ignored.
							Logger.d("UpLoadRequest", "online code：" + code);

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public final void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable e) {
						// Failures are only logged; nothing reaches the caller.
						Logger.e("UpLoadRequest", "snailOnlineTime error is " + e.getMessage(), e);
					}
				});
			}
		}
	}

}
