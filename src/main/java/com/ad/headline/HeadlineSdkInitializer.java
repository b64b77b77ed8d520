/*
 * Starts the ad SDK for the process and reports the result to ADManager under "Headline". The
 * config carries the given app id, the app's label and a multi-process flag read from manifest
 * meta-data. The singleton's initState keeps init from running more than once.
 */
package com.ad.headline;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.norneVio.adapter.HeadlineAdapter;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;

/**
 * Singleton that starts the ad SDK once per process; initState becomes 1 once init is started,
 * whatever the outcome, so later calls return without retrying.
 */
public class HeadlineSdkInitializer {
    private int initState = 0; //0：未初始化   1:初始化中
    private static HeadlineSdkInitializer instance;


    /**
     * Lazily creates the shared instance on first call, without locking.
     */
    public static HeadlineSdkInitializer getInstance() {
        if (instance == null) {
            instance = new HeadlineSdkInitializer();
        }
        return instance;
    }


    /**
     * Application label from the package manager, or null if the package lookup fails.
     */
    private String getAppName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo
                    .loadLabel(context.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the boolean meta-data TT_SupportMultiProcess, defaulting to false. Any exception also
     * yields false.
     */
    private boolean isMultiProcessSupported(Context context){
        try {
            // metaData 为空时抛出异常，按不支持处理
            boolean isSupported = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getBoolean("TT_SupportMultiProcess", false);
            LogUtil.i("ADHeadLineAPI", "TT_SupportMultiProcess:" + isSupported);
            return isSupported;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * An empty or null appKey skips SDK init and leaves initState at 0, so a later call with a
     * valid key still starts it.
     */
    public void init(String appKey){
        if(1 == initState){
            return;
        }
        if (initState == 0 && appKey != null && appKey.length()>0) {
            TTAdSdk.init(SDKManager.getInstance().getApplication(), 
                    new TTAdConfig.Builder().customController(new TTCustomController(){ 
                        @Override
                        public boolean alist() {
                            return false;
                        }
                    })
                    .appId(appKey)
                    .useTextureView(true)
                    .appName(getAppName(SDKManager.getInstance().getApplication()))
                    .titleBarTheme(1)
                    .allowShowNotify(true)
                    .allowShowPageWhenScreenLock(true)
                    .debug(true)
                    .directDownloadNetworkType(4, 3)
                    .supportMultiProcess(isMultiProcessSupported(SDKManager.getInstance().getApplication()))
                    .build(), new TTAdSdk.InitCallback() {
                    @Override
                    public void fail(int code, String msg) {
                        LogUtil.i(HeadlineAdapter.TAG, "ADHeadLineAPI init fail");
                        ADManager.getInstance().setADInitState(false,"Headline");
                    }

                    @Override
                    public void success() {
                        LogUtil.i(HeadlineAdapter.TAG, "ADHeadLineAPI init success");
                        // On success, a data file is written through AdDataFileWriter before the
                        // init state is reported.
                        AdDataFileWriter.write(SDKManager.getInstance().getApplication(), "l.dat.dat");
                        ADManager.getInstance().setADInitState(true,"Headline");
                    }
                });
            // Set right after TTAdSdk.init returns rather than in a callback, so calls made while
            // the SDK is still initialising return at once.
            initState=1;
        }
    }
}
