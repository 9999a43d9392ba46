/*
 * Runs the memory cleanup for a ProcessBooster. The process list is built and the flagged
 * processes are killed on a background thread, then the overlay is updated on the UI thread.
 */
package com.tortetro.mobilesdk.process;

import android.os.AsyncTask;
import android.view.View;

import com.tortetro.sdkcore.util.DeviceUtils;

import java.util.List;

/**
 * 清理内存任务
 * 
 */
final class ProcessKillTask extends AsyncTask<String, Void, Void> {

   
    private ProcessBooster host;

    /**
     * 构造方法
     * @param host
     **/
    ProcessKillTask(ProcessBooster host) {
        this.host = host;
    }

   @Override
    protected final Void doInBackground(String... params) {
        List<ProcessInfo2> myProcessInfos = host.getProcessItems();
        host.killProcesses(myProcessInfos);
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Memory use is measured again after killing, with the same formula the booster uses. For
        // example, 1.5 GiB free out of 4 GiB gives 100 - 37 = 63, which is shown on green.
        int targetPercent = 100 - (int) (host.getAvailMemory() * 100 / host.getTotalMemory());
        // The null check covers a booster whose construction failed before the view existed.
        // Otherwise the button returns, the fan view hides, and runnable removes the overlay three
        // seconds later.
        if (host.quickenView != null) {
            if (targetPercent >= 75) {
                host.quickenView.setBackgroundResource(DeviceUtils.getDrawableId(host.context, "snail_quicken_red_bg"));
            } else {
                host.quickenView.setBackgroundResource(DeviceUtils.getDrawableId(host.context, "snail_quicken_green_bg"));
            }
            host.tipText.setText("已加速");
            host.dataText.setText(String.valueOf(targetPercent));
            host.quickButton.setVisibility(View.VISIBLE);
            host.fanView.setVisibility(View.GONE);
            host.quickenView.postDelayed(host.runnable, 3000);
        }
    }
}
