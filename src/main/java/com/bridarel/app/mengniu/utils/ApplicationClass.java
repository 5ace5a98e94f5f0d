/*
 * Application subclass that runs SDK setup at process start and keeps static registries of open
 * activities, so other code can finish groups of them or exit. onCreate stores the instance and
 * creates the three activity lists; until then the add methods do nothing, because each checks for
 * a null list. Static fields hold the two WeChat API handles, and instance fields hold a handler
 * and a download flag that callers read and set.
 */
package com.bridarel.app.mengniu.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ApplicationClass extends Application {
    /**
     * Assigned in onCreate, so from then on getInstance returns the running application.
     */
    private static ApplicationClass instance;
    private static List<Activity> activityList;
    private static List<Activity> activityList_g;
    private static List<Activity> KlineActivityList;

    /**
     * Keyed by a caller-chosen name, so adding a second activity under the same name replaces the
     * first.
     */
    private static Map<String, Activity> destoryMap = new HashMap<String, Activity>();

    public SQLiteDatabase db;
    private Cursor cursor;

    private Handler handler;

    public static String pak_Name;

    public SharedPreferences mSharedPreferences;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the extra dex files before any class in them is loaded.
        MultiDex.install(this);
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    public static ApplicationClass getInstance() {
        if (instance == null) {
            instance = new ApplicationClass();
        }
        return instance;
    }

    /**
     * 添加到销毁队列
     *
     * @param activity 要销毁的activity
     */
    public static void addDestoryActivity(Activity activity, String activityName) {
        destoryMap.put(activityName, activity);
    }

    /**
     * 销毁队列中的所有Activity
     */
    public static void destoryActivity(String activityName) {
        // Finishes each activity stored in the map; entries are not removed, so the map keeps its
        // references afterwards.
        Iterator iter = destoryMap.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            destoryMap.get(key).finish();
        }
    }


    public void addActivityList_g(Activity ac) {
        if (activityList != null) {
            if (!activityList_g.contains(ac)) {
                activityList_g.add(ac);
            }
        }
    }

    public void addActivity(Activity ac) {
        if (activityList != null) {
            // Duplicate adds are ignored, so each activity appears at most once.
            if (!activityList.contains(ac)) {
                activityList.add(ac);
            }
        }
    }

    public String getActivityNumber() {
        if (KlineActivityList != null) {
            // Example: three registered activities give "3", and before onCreate the result is an
            // empty string.
            return String.valueOf(KlineActivityList.size());
        } else {
            return "";
        }
    }


    public void AddKlineActivity(Activity activity) {
        if (KlineActivityList != null) {
            // Unlike addActivity, this keeps duplicates, so the same activity can be counted
            // twice.
            KlineActivityList.add(activity);
        }
    }

    public void activityList_g_exit() {
        if (activityList_g != null) {
            for (Activity ac : activityList_g) {
                ac.finish();
            }
        }
    }

    public void exit() {
        if (activityList != null) {
            for (Activity ac : activityList) {
                ac.finish();
            }
        }
        // Ends the whole process after finishing the listed activities.
        System.exit(0);
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private boolean isDownload;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so getInstance returns this object from here on.
        instance = this;

//        调用setVmPolicy获取传入的VM_POLICY的对象，传入的对象就是detectFileUriExposure()返回的对象
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // Creating the lists here enables the add and exit methods, which skip null lists.
        activityList = new ArrayList<>();
        activityList_g = new ArrayList<>();
        KlineActivityList = new ArrayList<>();

        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "umeng", 1, "");

        /**
         * 设置组件化的Log开关
         * 参数: boolean 默认为false，如需查看LOG设置为true
         */
        UMConfigure.setLogEnabled(true);

        PlatformConfig.setWeixin("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");

        // The download flag starts false on every process start.
        isDownload = false;

        registToWX();

        OkGo.getInstance().init(this);

        // The final argument turns off the crash SDK's debug mode.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }




    public static boolean isServiceRunning(Context context, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most 30 running services, so a matching service beyond those is reported as
        // not running.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            // Compares against the full class name; for example, "com.x.MyService" matches only
            // that exact string.
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    /**
     * 这里实际就是new了个IWXAPI
     */
    public static IWXAPI msgApi;
    public static IWXAPI mWxApi;
    public static boolean isFirstBC = true;

    public void registToWX() {
        // Creates the handle with signature checking off and registers the app id, so later WeChat
        // calls are accepted.
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // 将应用的appId注册到微信
        mWxApi.registerApp("YOUR_WX_APP_ID");
        // A second handle is built, registered with the same id and kept in its own static field.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * 应用程序将要退出
     */
    @Override
    public void onTerminate() {
        Log.d("ContentValues", "onTerminate");
        super.onTerminate();
    }

    /**
     * 系统内存不足
     */
    @Override
    public void onLowMemory() {
        // Logs, then requests a garbage collection, which the VM may run or ignore.
        Log.d("ContentValues", "onLowMemory");
        super.onLowMemory();
        // 最坏的情况就是将所有的内存都释放掉，但这样会影响系统的整体性能，因为如果程序再回到前台的话就需要重新加载了。
        System.gc();
    }

    /**
     * 针对不同的内存状态来进行不同的内存释放策略
     *
     * @param level
     */
    @Override
    public void onTrimMemory(int level) {
        // Only logs; no release specific to the level happens.
        Log.d("ContentValues", "onTrimMemory");
        super.onTrimMemory(level);
    }
}
