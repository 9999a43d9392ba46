/*
 * Shows a small translucent overlay at the bottom centre of the app's window that counts up to the
 * share of device memory in use, then offers a one-tap cleanup. After the count ends, AnimateTask
 * either removes the overlay three seconds later or, if the overlay is tapped first, starts
 * ProcessKillTask. That task calls getProcessItems and killProcesses, refreshes the figure and
 * posts runnable to remove the overlay. The window fields, the percentages and cleaned are
 * package-visible state shared by the constructor, AnimateTask and ProcessKillTask.
 */
package com.tortetro.mobilesdk.process;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.tortetro.sdkcore.util.BBSLoginUtil;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 加速悬浮窗
 * 
 */
public class ProcessBooster {

    private static final String TAG = ProcessBooster.class.getCanonicalName();
    
    /********************** 加速执行相关数据 *******************************/
    /**
     * 正在运行的进程列表
     */
    private List<RunningAppProcessInfo> runningProcesses;
    
    /**
     * 进程列表
     */
    private List<ProcessInfo> processes;

    /**
     *ActivityManager的实例，是一个系统级别服务。  
     */
    private ActivityManager activityManager = null;

    /** 内存数据 **/
    private MemoryInfo memoryInfo;

    /**  上下文  **/
    Context context;

    /** 浮层 **/
    View quickenView;

    /** 悬浮窗 **/
    WindowManager mWindowManager;

    /** 文字 **/
    TextView dataText;

    /** 文字 **/
    TextView tipText;

    /** 扇形 **/
    View fanView;

    /** 按钮 **/
    View quickButton;

    /** 目标百分比 **/
    int targetPercent;

    /** 当前百分比 **/
    int currentPercent;

    /** 是否已经清理 */

    boolean cleaned = false;

    /** 移除悬浮窗 **/
    Runnable runnable;

    /**
     * The constructor does all the work: creating an instance builds the overlay, shows it and
     * starts the count. Any exception along the way is caught and logged, which leaves the fields
     * assigned up to that point and no overlay if addView was not reached.
     */
    public ProcessBooster(Context context) {
        // Removes the overlay immediately; ProcessKillTask posts it three seconds after cleanup.
        // The null checks cover construction that failed early, and exceptions from removal are
        // printed and swallowed.
        runnable = new Runnable() {

            @Override
            public final void run() {
                try {
                    if (mWindowManager != null && quickenView != null) {
                        mWindowManager.removeViewImmediate(quickenView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        try{
            this.context = context;
            
            // This runs first, so an exception from it skips the whole overlay setup.
            BBSLoginUtil.loadComponentLists(context);

            //初始化Manager
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            memoryInfo = new ActivityManager.MemoryInfo();

            mWindowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
            // The overlay is a 56 dp square converted to pixels; height copies width so the two
            // stay equal.
            wmParams.width = DeviceUtils.dip2px(this.context, 56.0F);
            wmParams.height = wmParams.width;
            wmParams.format = PixelFormat.TRANSLUCENT;
            // TYPE_APPLICATION ties the overlay to the app's own window, and FLAG_NOT_FOCUSABLE
            // keeps key input going to the window beneath it.
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            wmParams.gravity = Gravity.LEFT | Gravity.TOP;
            wmParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            int width = context.getResources().getDisplayMetrics().widthPixels;
            int height = context.getResources().getDisplayMetrics().heightPixels;
            // With LEFT|TOP gravity, x and y are offsets from the top-left corner. On a
            // 1080-pixel-wide screen with a 168-pixel square, x = (1080 - 168) / 2 = 456 centres
            // it, and y = height - 168 places its top edge one square above the bottom.
            wmParams.x = (width - wmParams.width) / 2;
            wmParams.y = height - wmParams.width;
            quickenView = LayoutInflater.from(this.context).inflate(DeviceUtils.getLayoutId(this.context, "snail_quicken_layout"), null);
            quickButton = quickenView.findViewById(DeviceUtils.getResId(this.context, "snail_quick_btn", "id"));
            fanView = quickenView.findViewById(DeviceUtils.getResId(this.context, "snail_quicken_fan", "id"));
            dataText =  (TextView)quickenView.findViewById(DeviceUtils.getResId(this.context, "snail_quicken_data", "id"));
            tipText=(TextView) quickenView.findViewById(DeviceUtils.getResId(this.context, "snail_quicked_tip", "id"));
            // Memory in use as a whole percent, from two byte counts. With 1 GiB available out of
            // 4 GiB total, 1 GiB * 100 / 4 GiB = 25, so targetPercent = 75; integer division
            // truncates any fraction.
            targetPercent = 100 - (int) (getAvailMemory() * 100 / getTotalMemory());
            // The count starts from zero, so the check below picks the green background;
            // onProgressUpdate switches to red once the count reaches 75.
            currentPercent = 0;

            if (currentPercent >= 75) {
                quickenView.setBackgroundResource(DeviceUtils.getDrawableId(this.context, "snail_quicken_red_bg"));
            } else {
                quickenView.setBackgroundResource(DeviceUtils.getDrawableId(this.context, "snail_quicken_green_bg"));
            }

            dataText.setText(String.valueOf(currentPercent));
            // The view must be attached before AnimateTask starts, because its callbacks update
            // this view and later remove it.
            mWindowManager.addView(quickenView, wmParams);
          
            //生成动画
            new AnimateTask().execute("");

        }catch (Exception e) {
            Logger.warn(TAG, "ProcessUtil start error");
            Logger.warn(TAG, e);
        }
    }
    
    /**
     * 显示悬浮窗
     */
    private void showQuickenWindow() {
        
        // Repeats the constructor's overlay setup without its exception handling, replacing the
        // window manager, view and percentages with new ones; any error here propagates to the
        // caller.
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        wmParams.width = DeviceUtils.dip2px(context, 56.0F);
        wmParams.height = wmParams.width;
        wmParams.format = PixelFormat.TRANSLUCENT;
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        wmParams.x = (width - wmParams.width) / 2;
        wmParams.y = height - wmParams.width;
        quickenView = LayoutInflater.from(context).inflate(DeviceUtils.getLayoutId(context, "snail_quicken_layout"), null);
        quickButton = quickenView.findViewById(DeviceUtils.getResId(context, "snail_quick_btn", "id"));
        fanView = quickenView.findViewById(DeviceUtils.getResId(context, "snail_quicken_fan", "id"));
        dataText =  (TextView)quickenView.findViewById(DeviceUtils.getResId(context, "snail_quicken_data", "id"));
        tipText=(TextView) quickenView.findViewById(DeviceUtils.getResId(context, "snail_quicked_tip", "id"));
        targetPercent = 100 - (int) (getAvailMemory() * 100 / getTotalMemory());
        currentPercent = 0;
        if (currentPercent >= 75) {
            quickenView.setBackgroundResource(DeviceUtils.getDrawableId(context, "snail_quicken_red_bg"));
        } else {
            quickenView.setBackgroundResource(DeviceUtils.getDrawableId(context, "snail_quicken_green_bg"));
        }

        dataText.setText(String.valueOf(currentPercent));
        mWindowManager.addView(quickenView, wmParams);
      
        //开启异步任务
        new AnimateTask().execute("");
    }
    
    /**
     * 开始后台加速
     */
    private void startBackgroundKill() {
        new ProcessKillTask(this).execute("");
    }

    /**
     * 获取运行进城列表
     * @return
     */
    private List<ProcessInfo> loadRunningProcesses() {
        // Builds one ProcessInfo per qualifying package of each running process, then orders the
        // entries by importance. Both fields are replaced on every call.
        runningProcesses = new ArrayList<RunningAppProcessInfo>();
        processes = new ArrayList<ProcessInfo>();
        ProcessInfo processInfo;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        runningProcesses = activityManager.getRunningAppProcesses();

        // An important process is skipped, a single-package process gets one entry, and a
        // multi-package process gets one entry per package whose name starts with the process
        // name. For example, process com.a with packages com.a and com.b yields only com.a.
        for (int i = 0; i < runningProcesses.size(); i++) {
            processInfo = new ProcessInfo();
            for (int j = 0; j < runningProcesses.get(i).pkgList.length; j++) {
                try {
                    // This check does not depend on j, so on the first package it logs the process
                    // with the label of its first package and leaves the inner loop.
                    if (ProcessFilter.isImportant(runningProcesses.get(i).processName)) {
                        Logger.debug(
                                TAG,
                                "important processName：" + runningProcesses.get(i).processName
                                        + "appname："+ packageManager.getApplicationLabel(packageManager.getApplicationInfo(runningProcesses.get(i).pkgList[0], PackageManager.GET_META_DATA)));
                        break;
                    }
                    // With exactly one package, the entry is added and continue ends the inner
                    // loop, because j then reaches the array length.
                    if (runningProcesses.get(i).pkgList.length == 1) {
                        processInfo.setAppName(packageManager.getApplicationLabel(packageManager.getApplicationInfo(runningProcesses.get(i).pkgList[0], PackageManager.GET_META_DATA)) + "");
                        processInfo.setIcon(packageManager.getApplicationIcon(packageManager.getApplicationInfo(runningProcesses.get(i).pkgList[0], PackageManager.GET_META_DATA)));
                        processInfo.setPid(runningProcesses.get(i).pid);
                        processInfo.setPackageName(runningProcesses.get(i).pkgList[0]);
                        processInfo.setImportance(runningProcesses.get(i).importance);
                        processes.add(processInfo);
                        continue;
                    }

                    if (runningProcesses.get(i).pkgList[j].startsWith(runningProcesses.get(i).processName)) {
                        // A new object is made for each matching package so that entries from one
                        // process do not share an instance.
                        processInfo = new ProcessInfo();
                        processInfo.setAppName(packageManager.getApplicationLabel(packageManager.getApplicationInfo( runningProcesses.get(i).pkgList[j], PackageManager.GET_META_DATA)) + "");
                        processInfo.setIcon(packageManager.getApplicationIcon(packageManager.getApplicationInfo(runningProcesses.get(i).pkgList[j], PackageManager.GET_META_DATA)));
                        processInfo.setPid(runningProcesses.get(i).pid);
                        processInfo.setPackageName(runningProcesses.get(i).pkgList[j]);
                        processInfo.setImportance(runningProcesses.get(i).importance);
                        processes.add(processInfo);
                    }
                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        // Bubble sort in descending order of importance value, swapping only adjacent pairs that
        // are out of order, so equal values keep their order. For example, 400, 100, 300 becomes
        // 400, 300, 100.
        for (int i = 0; i < processes.size(); i++) {
            for (int j = 0; j < processes.size() - i - 1; j++) {
                if (processes.get(j).getImportance() < processes.get(j + 1).getImportance()) {
                    ProcessInfo tempInfo = processes.get(j);
                    ProcessInfo tempInfo2 = processes.get(j + 1);
                    processes.set(j, tempInfo2);
                    processes.set(j + 1, tempInfo);
                }
            }
        }
        
        return processes;
    }
    /**
     * 返回完整进程列表
     * @return
     */
    public final List<ProcessInfo2> getProcessItems() {
        // Builds one ProcessInfo2 per recorded process, with its memory and CPU readings.
        ProcessInfo2 item;
        List<ProcessInfo2> myProcessInfos = new ArrayList<ProcessInfo2>();
        List<ProcessInfo> temp= loadRunningProcesses();
        MemoryHelper memoryHelper = new MemoryHelper();
        for (ProcessInfo processInfo : temp) {

            item = new ProcessInfo2();
            item.setIcon(processInfo.getIcon());
            // isSystem ends up true only when PackageFilter excludes the package and its
            // importance is IMPORTANCE_SERVICE, IMPORTANCE_BACKGROUND or IMPORTANCE_EMPTY.
            // killProcesses acts on exactly those entries.
            if (PackageFilter.isPackageExcluded(processInfo.getPackageName(), context)) {
                if (processInfo.getImportance() != ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE && processInfo.getImportance() != ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND && processInfo.getImportance() != ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY) {
                    item.setSystem(false); 
                } else{
                    item.setSystem(true); 
                }
            } else {
                item.setSystem(false);
            }
            item.setMemory(MemoryHelper.getMemoryByPid(processInfo.getPid()));
            item.setName(processInfo.getPackageName());
            item.setPid(processInfo.getPid());
            item.setDescription(processInfo.getAppName());
            // The packageName field of ProcessInfo2 receives the CPU reading as text, divided by
            // 100 and followed by a percent sign: a reading of 250 becomes 2.5%. killProcesses
            // logs this field as the cpu value, and the real package name is stored through
            // setName.
            item.setPackageName(memoryHelper.getCpuByPid(processInfo.getPid()) / 100.0 + "%");
            
            myProcessInfos.add(item);
        }
        
        return myProcessInfos;
    }

    /**
     * @param processes 
     * 杀过程 
     */      
    public final void killProcesses(List<ProcessInfo2> processes) {  
        // SDK_INT above 7 means API 8 or newer, where killBackgroundProcesses exists; older
        // releases use restartPackage. Both are given the package held in the name field, and only
        // entries flagged by getProcessItems are touched.
        if(Build.VERSION.SDK_INT > 7) {  
            for(int i=0;i<processes.size();i++) { 
                if(processes.get(i).isSystem()) {
                    Logger.debug(TAG, "kill process" + processes.get(i).getName() + processes.get(i).getDescription() + " memory:" + processes.get(i).getMemory() + "::cpu:" + processes.get(i).getPackageName());
                    activityManager.killBackgroundProcesses(processes.get(i).getName());  
                }
            }  
        }else {  
            for(int i=0;i<processes.size();i++) { 
                if(processes.get(i).isSystem()) {  
                    Logger.debug(TAG, "kill process" + processes.get(i).getName() + processes.get(i).getDescription());
                    activityManager.restartPackage(processes.get(i).getName());  
                }
            }  
        }  
    }  
    
    /**
     * 获得当前系统可用内存
     * 
     * @return
     */
    public final long getAvailMemory() {
        // Fills the shared memoryInfo object and returns free memory in bytes; getTotalMemory
        // refills the same object.
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }
    
    /**
     * 获得总内存
     * @return
     */
    @SuppressLint("NewApi")
    public final long getTotalMemory() {
        // MemoryInfo has totalMem only from API 16. Earlier releases take the total in kilobytes
        // from MemoryHelper and shift it left by 10 to get bytes: 2,048,000 kB << 10 =
        // 2,097,152,000 bytes.
        if (Build.VERSION.SDK_INT < 16) {
            return MemoryHelper.getTotalMemoryKb() << 10;
        } else {
            activityManager.getMemoryInfo(memoryInfo);
            return memoryInfo.totalMem;
        }
    }
    
    /** 百分比刷新任务 */
    final class AnimateTask extends AsyncTask<String, Integer, Void> {

        @Override
        protected final Void doInBackground(String... params) {
            
            // The condition holds only while currentPercent is below targetPercent. Each step adds
            // 6 and clamps to the target, so a target of 40 publishes 6, 12, 18, 24, 30, 36 and
            // 40, about 60 ms apart. A target of 0 or less publishes nothing.
            while (currentPercent <= targetPercent && currentPercent != targetPercent) {
                currentPercent += 6;
                if (currentPercent > targetPercent) {
                    currentPercent = targetPercent;
                }
                
                // publishProgress hands the value to onProgressUpdate on the UI thread, because
                // doInBackground must not touch views.
                publishProgress(currentPercent);
                try {
                    Thread.sleep(60);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Auto-dismiss: three seconds after the count ends, the overlay is removed unless a
            // tap has set cleaned. After a tap, ProcessKillTask removes it instead through
            // runnable.
            quickButton.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!cleaned) {
                        try {
                            if (mWindowManager != null) {
                                if (quickenView != null) {
                                    mWindowManager.removeViewImmediate(quickenView);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }, 3000);
            // The tap only becomes active once counting is done. It sets cleaned so the
            // auto-dismiss is skipped, swaps the button for the fan view while processes are
            // killed, and clears its own listener so a second tap cannot start another
            // ProcessKillTask.
            quickenView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    cleaned = true;
                    quickButton.setVisibility(View.GONE);
                    fanView.setVisibility(View.VISIBLE);
                    new ProcessKillTask(ProcessBooster.this).execute("");
                    quickenView.setOnClickListener(null);
                }
            });
        }
        
        @Override
        protected final void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The background is red at 75 percent or more and green below; ProcessKillTask uses
            // the same threshold after cleanup.
            if (values[0] >= 75) {
                quickenView.setBackgroundResource(DeviceUtils.getDrawableId(context, "snail_quicken_red_bg"));
            } else {
                quickenView.setBackgroundResource(DeviceUtils.getDrawableId(context, "snail_quicken_green_bg"));
            }
            dataText.setText(String.valueOf(values[0]));
        }

    }
    
    
    
    
}
