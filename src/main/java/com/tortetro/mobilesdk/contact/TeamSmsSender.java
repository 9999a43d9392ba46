/*
 * Sends one text message to each contact in a list, one at a time, and reports each outcome by
 * toast. sendTeamSms registers a broadcast receiver, enqueues one task per entry while dropping
 * repeats of the same number and text, and starts the queue. Each send carries a sequence number
 * in its result broadcast; the receiver advances the queue on success or clears it on failure. A
 * 15-second timeout also clears the queue when no result arrives. releaseWhenIdle drops the shared
 * instance at once when idle, or marks it so the queue releases it after the last message or an
 * abort.
 */
package com.tortetro.mobilesdk.contact;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkcore.util.SimpleLogger;

import java.util.ArrayList;
import java.util.HashMap;

public final class TeamSmsSender {

    private static TeamSmsSender instance;
    private static final String TAG = "SendTeamSms";

    /**
     * Created with the instance and kept until release. It owns the receiver registration, the
     * timeout handler and the pending tasks.
     */
    private SmsSendQueue queue; // 待发消息队列
    private SmsResultReceiver resultReceiver; // 短信发送结果接收器
    /**
     * Set by releaseWhenIdle while messages are still going, and checked when the queue empties or
     * aborts. Each registerReceiver call resets it, so starting a new batch cancels a pending
     * release.
     */
    private boolean releasePending; // 释放等待标记
    private String sessionId;
    private String sessionTag;

    private TeamSmsSender() {
        // 默认隐藏的构造函数
        this.queue = new SmsSendQueue();
        this.releasePending = false;
    }

    /**
     * 获取类的单实例.
     */
    public static synchronized TeamSmsSender getInstance() {
        if (instance == null) {
            instance = new TeamSmsSender();
        }

        return instance;
    }

    private void clearReleasePending() {
        this.releasePending = false;
        SimpleLogger.debug(TAG, "=========initRelease");
    }

    /**
     * 释放实例.
     */
    private static void releaseInstance() {
        // Unregistering first keeps the receiver from outliving the instance it points to. A later
        // getInstance builds a fresh queue.
        if (instance != null) { // 判断对象的存在
            instance.queue.unregisterReceiver();
            instance = null; // 赋空
        }
        SimpleLogger.debug(TAG, "=========releaseInstance");
    }

    /**
     * 设置等待发送完成后的释放标记.
     */
    public final void releaseWhenIdle() {
        // 如果队列中没有对象，则直接释放，否则待所有对象被处理完后再释放
        if (this.queue.sending || (this.queue.pending != null && this.queue.pending.size() > 0)) {
            this.releasePending = true;
        } else {
            releaseInstance();
        }
    }

    /**
     * 发送短信集合.
     * 
     * @param entries
     *            联系人集合
     * @param smsText
     *            文本
     * @param context
     *            上下文
     */
    public final void sendTeamSms(final ArrayList<HashMap<String, String>> entries,
            final String smsText, final Context context) {
        // Only the first call's context is stored, converted to the application context. The queue
        // then uses it for every receiver registration and pending intent.
        if (this.queue.context == null) {
            this.queue.context = context.getApplicationContext();
        }
        this.queue.registerReceiver();

        // Entries are read by the item_name and item_phonenum keys that
        // ContactCache.buildSelectedEntries writes. A map without a number yields a task that
        // sendNext skips.
        for (HashMap<String, String> item : entries) {
            final String phoneNum = item.get("item_phonenum");
            final String name = item.get("item_name");

            final SmsTask smsTask = new SmsTask(name, phoneNum, smsText);
            this.queue.enqueue(smsTask);
        }
        // If a batch is already sending, this call does nothing further, and the new tasks go out
        // as earlier results advance the queue.
        this.queue.sendNext();
    }

    final class SmsTask {
        private String name;
        private String phoneNumber;
        private String text;

        public SmsTask(final String name, final String phoneNumber, final String text) {
            this.name = name;
            this.phoneNumber = phoneNumber;
            this.text = text;
        }

        /**
         * Two tasks match on number and text alone, ignoring name. This task's number and text
         * must be non-null, because equals is called on them.
         */
        public final boolean isSameTarget(final SmsTask taskB) {
            return this.phoneNumber.equals(taskB.phoneNumber) && this.text.equals(taskB.text);
        }
    }

    /**
     * 发送短信事件监听类
     * 
     */
    final class SmsResultReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // A result for an earlier message is ignored, so it cannot affect the current one.
            if (intent.getIntExtra("key_seq", -1) != TeamSmsSender.this.queue.sendSeq) {
                return;
            }
            // The timeout is cancelled before the result is handled, so it cannot abort the batch
            // after a result has already come in.
            TeamSmsSender.this.queue.cancelTimeout();
            String action = intent.getAction();
            String phoneNum;
            String name;
            if ("com.snail.mobile.SEND_REG_SMS".equals(action)) {
                phoneNum = intent.getStringExtra("key_num");
                name = intent.getStringExtra("key_name");
                SimpleLogger.debug(TAG, "callback phoneNum is " + phoneNum);
                SimpleLogger.debug(TAG, "callback name is " + name);
                Logger.debug(TAG, "send sms callback code is " + getResultCode());
                // Any result code other than RESULT_OK aborts the rest of the batch rather than
                // moving on to the next contact.
                switch (getResultCode()) {
                case Activity.RESULT_OK:
                    DeviceUtils.showToast(name + " 短信已发送成功");
                    TeamSmsSender.this.queue.skipToNext();
                    break;
                default:
                    DeviceUtils.showToast(name + " 短信发送失败");
                    TeamSmsSender.this.queue.abortAll();
                    break;
                }

            }
        }
    }

    final class SmsSendQueue {

        private boolean sending; // 是否发送中的标记
        /**
         * Incremented before each send and used both as the key_seq extra and as the PendingIntent
         * request code. This gives each message a distinct pending intent and lets the receiver
         * ignore stale results.
         */
        private int sendSeq;
        private TeamSmsSender outer = TeamSmsSender.this;
        private IntentFilter filter;
        private SmsManager smsManager; // 短信管理器
        private Context context; // 上下文
        private Handler handler; // 发送超时处理器
        private ArrayList<SmsTask> pending; // 等待发送的短信
        private Runnable timeoutRunnable;

        public SmsSendQueue() { // 构造函数
            this.pending = new ArrayList<SmsTask>();
            this.sending = false;
            // The no-argument Handler binds to the thread that builds the first instance, so that
            // thread needs a Looper, and the timeout runs on it.
            this.handler = new Handler();
            this.smsManager = SmsManager.getDefault();
            // Fires 15 seconds after a send that got no result, and clears the whole queue just as
            // a failure result would.
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    abortAll();
                }
            };
        }

        /**
         * 执行释放
         */
        private void releaseIfRequested() {
            SimpleLogger.debug(TAG, "sendSms ==begin==executeRelease");
            if (outer.releasePending) {
                releaseInstance();
            }
        }

        /**
         * Scans the whole pending list, so adding n tasks costs O(n²) comparisons. A task already
         * sent and removed no longer blocks a duplicate.
         */
        public final void enqueue(final SmsTask newTask) {
            boolean toAdd = true;
            for (SmsTask oldTask : this.pending) { // 如果之前已存在同一手机号码和同一短信内容，则不执行添加
                if (oldTask.isSameTarget(newTask)) {
                    toAdd = false;
                }
            }

            if (toAdd) {
                this.pending.add(newTask);
            }
        }

        /**
         * 注册短信接收器
         */
        public final void registerReceiver() {
            clearReleasePending();

            // Registers once per instance; later batches reuse the receiver, and release
            // unregisters it. this.context must already be set, which sendTeamSms does just before
            // calling this.
            if (this.filter == null || outer.resultReceiver == null) {
                this.filter = new IntentFilter();
                // 设置广播的action
                this.filter.addAction("com.snail.mobile.SEND_REG_SMS");

                // 创建自定义的广播接收器用来接收短信发送结果广播
                outer.resultReceiver = outer.new SmsResultReceiver();

                // 注册广播接收器接收指定的广播，filter是广播消息的过滤器
                this.context.registerReceiver(outer.resultReceiver, this.filter);
                SimpleLogger.debug(TAG, "sendSms ======registerSmsReceiver");

            }
        }

        /**
         * 发送下一条短信
         */
        public final void sendNext() {
            SimpleLogger.debug(TAG, "sendSms =====startSend");
            // This guard keeps at most one message outstanding, whose result the receiver knows
            // by its key_seq.
            if (this.sending) {
                SimpleLogger.debug(TAG, "sendSms =====isSending");
            } else {
                // 获取要发送的短信内容
                if (this.pending != null && this.pending.size() > 0) {
                    try {
                        this.sending = true;

                        // 先移出队列，跳过无效项时不会重复处理同一项
                        final SmsTask smsTask = this.pending.remove(0);
                        final String phoneNum = smsTask.phoneNumber;
                        final String name = smsTask.name;
                        final String smsText = smsTask.text;

                        // 发送消息.
                        if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(smsText)) {
                            final Intent sentIntent = new Intent("com.snail.mobile.SEND_REG_SMS");
                            // Limiting the broadcast to this app's package means only this app's
                            // receiver gets the result.
                            sentIntent.setPackage(this.context.getPackageName());

                            // 传递数据
                            sentIntent.putExtra("key_num", phoneNum);
                            sentIntent.putExtra("key_name", name);
                            this.sendSeq++;
                            sentIntent.putExtra("key_seq", this.sendSeq);
                            // 定义延迟发送的意图，当数据被发送出去时，sentIntent指定的意向BroadcastReceiver会被执行
                            final PendingIntent sentPi = PendingIntent.getBroadcast(this.context,
                                    this.sendSeq, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                            // No delivery intent is passed, so only the sent outcome is reported,
                            // not receipt by the phone.
                            this.smsManager.sendTextMessage(phoneNum, null, smsText, sentPi, null);
                            // The timeout starts only after sendTextMessage returns; if that call
                            // throws, the catch aborts the batch instead.
                            startTimeout();
                        } else {
                            skipToNext();
                        }
                    } catch (Exception e) {
                        Logger.warn(TAG, "sendSms err");
                        Logger.warn(TAG, e);
                        DeviceUtils.showToast("短信发送失败");
                        abortAll();
                    }
                } else {
                    // The queue is empty here, so this is where a release requested during the
                    // batch takes effect.
                    this.sending = false;
                    SimpleLogger.debug(TAG, "sendSms =====startSend=====End");
                    releaseIfRequested();
                }
            }
        }

        // 停止当前发送项，继续发送下一项
        public final void skipToNext() {
            this.sending = false;
            SimpleLogger.debug(TAG, "sendSms =====continueSend");
            sendNext();
        }

        private void startTimeout() {
            handler.postDelayed(timeoutRunnable, 15000L);
        }

        public final void cancelTimeout() {
            handler.removeCallbacks(timeoutRunnable);
        }

        /**
         * Clears every pending task, so one failure or timeout drops the rest of the batch; a new
         * sendTeamSms call is needed to retry.
         */
        public final void abortAll() {
            cancelTimeout();
            this.sending = false;
            if (this.pending != null && this.pending.size() > 0) {
                this.pending.clear();
            }
            releaseIfRequested();
        }

        private void sendTask(final SmsTask smsTask) {
            final String phoneNum = smsTask.phoneNumber;
            final String name = smsTask.name;
            final String smsText = smsTask.text;

            // 发送消息.
            if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(smsText)) {
                final Intent sentIntent = new Intent("com.snail.mobile.SEND_REG_SMS");

                // 传递数据
                sentIntent.putExtra("key_num", phoneNum);
                sentIntent.putExtra("key_name", name);
                // 定义延迟发送的意图，当数据被发送出去时，sentIntent指定的意向BroadcastReceiver会被执行
                final PendingIntent sentPi = PendingIntent.getBroadcast(this.context, 0,
                        sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                this.smsManager.sendTextMessage(phoneNum, null, smsText, sentPi, null);
                handler.postDelayed(timeoutRunnable, 15000L);
            } else {
                skipToNext();
            }
        }

        /**
         * 发送短信文本.
         * 
         * @param phoneNum
         *            电话号码
         * @param name
         *            姓名
         * @param smsText
         *            短信文本.
         */
        private void sendSmsText(final String phoneNum, final String name, final String smsText) {
            if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(smsText)) {
                final Intent sentIntent = new Intent("com.snail.mobile.SEND_REG_SMS");

                // 传递数据
                sentIntent.putExtra("key_num", phoneNum);
                sentIntent.putExtra("key_name", name);
                // 定义延迟发送的意图，当数据被发送出去时，sentIntent指定的意向BroadcastReceiver会被执行
                final PendingIntent sentPi = PendingIntent.getBroadcast(this.context, 0,
                        sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                this.smsManager.sendTextMessage(phoneNum, null, smsText, sentPi, null);
                handler.postDelayed(timeoutRunnable, 15000L);
            } else {
                skipToNext();
            }
        }

        /**
         * Catching the exception covers a receiver that is no longer registered, which
         * Context.unregisterReceiver reports with IllegalArgumentException.
         */
        public final void unregisterReceiver() {
            SimpleLogger.debug(TAG, "sendSms =====unRegisterSmsReceiver ===begin");
            try {
                if (outer.resultReceiver != null && this.context != null) {
                    this.context.unregisterReceiver(outer.resultReceiver);
                    SimpleLogger.debug(TAG, "sendSms ===do===unRegisterSmsReceiver");
                }
            } catch (Exception e) {
                Logger.warn(TAG, "unRegisterSmsReceiver has exception");
                Logger.warn(TAG, e);

            }
        }
    }
}
