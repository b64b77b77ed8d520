/*
 * Builds an ad-data report on a background thread and sends it as the "ad_gdt_data" event through
 * the registered TjManagerService. A switch read from the channel config value "customer" decides
 * the report's content. When the switch is on, the report carries the package name parsed from the
 * URL, a title scraped from the page that URL returns, and interactionType "3". When it is off,
 * both fields are blank and interactionType is "0". Nothing is sent when the URL is empty.
 */
package com.norneVio.ADAgents;

import android.text.TextUtils;

import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.net.HttpClientManager;
import com.brilavan.core.common.router.ManagerService;
import com.brilavan.core.common.router.service.TjManagerService;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.jni.MmChnlManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdReportUtil {
    /**
     * Runs on a new thread because fetchTitle makes a blocking page request. The method returns at
     * once, and the caller gets no result or error. adParam must be non-null, since getType and
     * getCode are read inside run.
     */
    public static void reportEvent(final ADParam adParam, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<>();
                if (!TextUtils.isEmpty(url)) {
                    // The switch is read again for every event. adType and posId come from adParam
                    // in both branches.
                    if (isReportEnabled()) {
                        map.put("pkgName", extractPkgName(url));
                        map.put("title", fetchTitle(url));
                        map.put("adType", adParam.getType());
                        map.put("interactionType", "3");
                        map.put("posId", adParam.getCode());
                        LogUtil.i("ad-gdt", "map = " + map);
                    } else {
                        map.put("pkgName", "");
                        map.put("title", "");
                        map.put("adType", adParam.getType());
                        map.put("interactionType", "0");
                        map.put("posId", adParam.getCode());
                        LogUtil.i("ad-gdt", "map = " + map);
                    }
                    // The service reference is static and may be null; then the map is built and
                    // logged but not sent.
                    TjManagerService service = ManagerService.TjManagerServiceImp;
                    if (service != null) {
                        service.event(CoreManager.getInstance().getApplication(), "ad_gdt_data", map);
                    }
                }
            }
        }).start();
    }

    //判断是否开启x2上报
    public static boolean isReportEnabled() {
        // Only a JSON object whose a_info_flag reads as the integer 1 turns reporting on. An empty
        // value, a missing key, malformed JSON or a value getInt cannot read all give false. For
        // example, {"a_info_flag":1} gives true and {"a_info_flag":0} gives false.
        String customer = MmChnlManager.getValueForKey("customer");
        if (!TextUtils.isEmpty(customer)) {
            try {
                JSONObject obj = new JSONObject(customer);
                if (obj.has("a_info_flag")) {
                    int reportValue = obj.getInt("a_info_flag");
                    LogUtil.d("ad-gdt", "x2 上报开关 ：" + reportValue);
                    return reportValue == 1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.d("ad-gdt", "x2 上报开关没有配置");
        }
        return false;
    }

    //获取包名Pkgname
    public static String extractPkgName(String url) {
        String pkgname = "";
        try {
            // Takes the text after "pkgName=" up to the next "&" when present. For example,
            // "x?pkgName=a.b&channelId=9" gives "a.b". Without pkgName, the exception path returns
            // "".
            String pkgParam = url.substring(url.indexOf("pkgName="));
            LogUtil.i("GDT url", "pkgParam = " + pkgParam);
            if (pkgParam.contains("&")) {
                pkgParam = pkgParam.substring(0, pkgParam.indexOf("&"));
            }
            // pkgParam always starts with "pkgName=", so the first "=" is the one right after the
            // key.
            pkgname = pkgParam.substring(pkgParam.indexOf("=") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgname;
    }

    //提取title
    public static String fetchTitle(String url) {
        String title = "";
        HttpClientManager clientManager = HttpClientManager.getInstance();
        // The page is fetched on the calling thread; reportEvent calls this from its own worker
        // thread.
        StringBuilder result = clientManager.getDataByUrlsync(url);
        String html = result.toString();
        try {
            // The title is the text between the closing '>' of the first '<div
            // class="list-value">' and the next "</div>". For example, '<div
            // class="list-value">Game</div>' gives "Game". If the marker is absent, indexOf
            // returns -1, substring throws, and "" is returned.
            int start = html.indexOf("<div class=\"list-value\">");
            String fromDiv = html.substring(start);
            String div = fromDiv.substring(0, fromDiv.indexOf("</div>"));
            title = div.substring(div.indexOf(">") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return title;
    }
}
