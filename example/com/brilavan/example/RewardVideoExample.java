/*
 * Drives one reward-video request through load, show and close under Robolectric, printing each
 * stats event as it arrives and the request's status after each stage. SDKManager.init runs first
 * because it hands the application to CoreManager, and ADParam.send passes that application along
 * with every event. Work posted through HandlerUtil goes to the main looper, so the test idles
 * that looper before each status print.
 */
package com.brilavan.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.brilavan.ad.ADAgents.KSInit;
import com.brilavan.ad.ADAgents.KSVideoAgent;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.router.ManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Plays the caller's part once: loads a Kuaishou reward video, shows it in an ADContainer and
 * prints each stats event and the request's status at each step.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoExample {

    @Test
    public void run() {
        Application application = (Application) RuntimeEnvironment.getApplication();
        SDKManager.getInstance().init(application);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The stats hook is a static field shared by every ADParam, so setting it here routes all
        // later events to this printer.
        ManagerService.TjManagerServiceImp = (context, eventId, values) ->
                System.out.println("  event " + eventId + " " + values);
        KSInit.initKsSDK(application, "example-app");

        HashMap<String, String> values = new HashMap<>();
        values.put("code", "1008");
        values.put("sid", "example-sid");
        values.put("type", "video");
        ADParam param = new ADParam(values);
        KSVideoAgent agent = new KSVideoAgent();

        System.out.println("load");
        agent.loadVideo(param);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("status " + param.getStatus() + " (2 = loaded)");

        System.out.println("show");
        agent.openVideo(param, new ADContainer(activity));
        // Moves the looper's clock 2 seconds so that delayed posts due in that span also run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        System.out.println("status " + param.getStatus() + " (5 = on screen)");

        System.out.println("play to the end and close");
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        System.out.println("status " + param.getStatus() + " (6 = closed)");
        // Cleared so later tests in the same process print nothing through this hook.
        ManagerService.TjManagerServiceImp = null;
    }
}
