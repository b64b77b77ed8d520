/*
 * Wraps one ad request around the caller's string map. The agents drive its status from Idle
 * through loading to shown and closed with these setters, and most setters also emit a stats
 * event. Every event goes through event and send, which add the request's id and key fields, log
 * the event and forward it to ManagerService's stats hook when one is registered. Bidding results
 * and the native close listener are held here and called back once.
 */
package com.brilavan.ad.common;

import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.router.ManagerService;
import com.brilavan.core.common.router.service.TjManagerService;
import com.brilavan.core.common.utils.HandlerUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One ad request: the caller's string values, its status and the events it reports.
 */
public class ADParam {

    private static final String TAG = "ADParam";

    /**
     * Load outcomes come from startLoad, setStatusLoadSuccess and setStatusLoadFail. onADShow sets
     * Opened and setStatusClosed sets Closed. Nothing here stops a step from being skipped or
     * repeated.
     */
    public static final int ADItemStaus_Idle = 0;
    public static final int ADItemStaus_Loading = 1;
    public static final int ADItemStaus_LoadSuccess = 2;
    public static final int ADItemStaus_LoadFail = 3;
    public static final int ADItemStaus_Opening = 4;
    public static final int ADItemStaus_Opened = 5;
    public static final int ADItemStaus_Closed = 6;

    /**
     * splashTrack puts the constant's name() into the event's status field.
     */
    public enum EVENTStatus {
        LOADDATA, LOADSUCC, LOADFAIL, SHOW, CLICKED, CLOSE
    }

    /**
     * Called once the task posted by biddingLoaded runs on the main thread.
     */
    public interface BiddingResult {
        void onWin();

        void onFail();
    }

    public interface NativeDataColseListener {
        void nativeClose();
    }

    /**
     * A counter shared by all instances, so every request gets its own id. The first one gets 1.
     */
    private static final AtomicInteger ids = new AtomicInteger();

    private final int id = ids.incrementAndGet();
    private final HashMap<String, String> params;
    private final HashMap<String, String> extraInfo = new HashMap<>();
    private int status = ADItemStaus_Idle;
    private int rewardStatus;
    private boolean playAgainStatus;
    private int price;
    private BiddingResult biddingResult;
    private NativeDataColseListener mNativeDataColseListener;
    private NativeAdData nativeData;

    public ADParam(HashMap<String, String> params) {
        // A null map becomes an empty one, so the getters return null rather than throw.
        this.params = params == null ? new HashMap<String, String>() : params;
    }

    public int getId() {
        return id;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public String getValue(String key) {
        return params.get(key);
    }

    /**
     * A missing key passes null to parseInt, which throws NumberFormatException, so the result is
     * 0. The same happens for text such as "12a", while "7" gives 7.
     */
    public int getIntValue(String key) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getCode() {
        return getValue("code");
    }

    public String getSid() {
        return getValue("sid");
    }

    public String getType() {
        return getValue("type");
    }

    public String getOpenType() {
        return getValue("openType");
    }

    public String getPositionName() {
        return getValue("positionName");
    }

    public String getTradeId() {
        return getValue("tradeId");
    }

    /**
     * Only the exact string "1" counts. "true" or "01" give false.
     */
    public boolean isBidding() {
        return "1".equals(getValue("bidding"));
    }

    public int getStatus() {
        return status;
    }

    public int getRewardStatus() {
        return rewardStatus;
    }

    public boolean getPlayAgainStatus() {
        return playAgainStatus;
    }

    public int getPrice() {
        return price;
    }

    public NativeAdData getNativeData() {
        return nativeData;
    }

    public void setExtraInfo(String key, String value) {
        extraInfo.put(key, value);
    }

    public void setRewardStatus(int rewardStatus) {
        this.rewardStatus = rewardStatus;
        event("rewardStatus", String.valueOf(rewardStatus));
    }

    public void setPlayAgainStatus(boolean playAgainStatus) {
        this.playAgainStatus = playAgainStatus;
    }

    public void setBiddingResult(BiddingResult biddingResult) {
        this.biddingResult = biddingResult;
    }

    public void setmNativeDataColseListener(NativeDataColseListener listener) {
        this.mNativeDataColseListener = listener;
    }

    public void startLoad() {
        status = ADItemStaus_Loading;
    }

    public void setStatusLoadSuccess() {
        status = ADItemStaus_LoadSuccess;
        event("loadSuccess", "");
    }

    public void setNativeDataLoadSuccess(NativeAdData data) {
        nativeData = data;
        setStatusLoadSuccess();
    }

    public void setStatusLoadFail(String code, String msg) {
        status = ADItemStaus_LoadFail;
        event("loadFail", code + ":" + msg);
    }

    /**
     * A load failure that also names the network's own error field and value.
     */
    public void setStatusLoadFail(String code, String msg, String platformKey, String platformValue) {
        // Folds the network's field into the message. For example, code "1", msg "no ad", key
        // "errCode" and value "5" give the event value "1:no ad errCode=5".
        setStatusLoadFail(code, msg + " " + platformKey + "=" + platformValue);
    }

    public void setStatusClosed() {
        status = ADItemStaus_Closed;
        event("close", "");
        // The listener is cleared before it is called, so a second close, even one made from
        // inside nativeClose, does not call it again.
        NativeDataColseListener listener = mNativeDataColseListener;
        mNativeDataColseListener = null;
        if (listener != null) {
            listener.nativeClose();
        }
    }

    /**
     * The request's own bid against a floor of 0: a price above it wins.
     */
    public void biddingLoaded(int price) {
        this.price = price;
        event("biddingLoaded", String.valueOf(price));
        // The decision is posted to the main thread, so onWin or onFail runs there. It reads price
        // when it runs, so a later biddingLoaded made before then decides both outcomes. A price
        // of 0 or below fails.
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                // A result setter registered after this call but before the post runs is still
                // answered.
                if (biddingResult == null) {
                    return;
                }
                if (ADParam.this.price > 0) {
                    biddingResult.onWin();
                } else {
                    biddingResult.onFail();
                }
            }
        });
    }

    public void onDataLoaded() {
        event("dataLoaded", "");
    }

    /**
     * Marks the request as on screen. onShow and onSelfShow both lead here.
     */
    public void onADShow() {
        status = ADItemStaus_Opened;
        event("show", "");
    }

    public void onShow() {
        onADShow();
    }

    public void onSelfShow() {
        onADShow();
    }

    public void onClicked() {
        event("click", "");
    }

    public void onADReward() {
        event("reward", "");
    }

    public void openSuccess() {
        event("openSuccess", "");
    }

    public void openFail(String code, String msg) {
        event("openFail", code + ":" + msg);
    }

    public void onADPlayAgainShow() {
        event("playAgainShow", "");
    }

    public void onADPlayAgainClick() {
        event("playAgainClick", "");
    }

    private void event(String name, String value) {
        // Starts from a copy of the extra info so those keys ride along. The fixed keys are put
        // afterwards, so they overwrite extra keys with the same name. A missing code, sid or type
        // becomes the text "null". The name "close" is sent as "ad_close".
        HashMap<String, String> map = new HashMap<>(extraInfo);
        map.put("id", String.valueOf(id));
        map.put("code", String.valueOf(getCode()));
        map.put("sid", String.valueOf(getSid()));
        map.put("type", String.valueOf(getType()));
        map.put("value", value);
        send("ad_" + name, map);
    }

    /**
     * Sends a splash event with no request id and no extra info, only the platform, status name
     * and code.
     */
    public static void splashTrack(String platform, EVENTStatus status, String code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("platform", platform);
        map.put("status", status.name());
        map.put("code", String.valueOf(code));
        send("ad_splash", map);
    }

    private static void send(String event, HashMap<String, String> map) {
        LogUtil.i(TAG, event + " " + map);
        TjManagerService service = ManagerService.TjManagerServiceImp;
        if (service != null) {
            // Passes CoreManager's application, which stays null until CoreManager.init, done by
            // SDKManager.init, has run.
            service.event(CoreManager.getInstance().getApplication(), event, map);
        }
    }
}
