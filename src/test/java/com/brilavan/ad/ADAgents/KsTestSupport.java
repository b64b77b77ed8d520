package com.brilavan.ad.ADAgents;

import android.util.SparseArray;
import android.view.View;

import com.brilavan.ad.common.AdTestBase;
import com.kwad.sdk.api.KsAdSDK;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What the Kuaishou agent tests add to the shared base: the SDK stand-in's reset and finders. */
public abstract class KsTestSupport extends AdTestBase {

    /**
     * Lets work queued during set-up finish before each test starts.
     */
    @Before
    public void idleAfterSetUp() {
        idle();
    }

    /**
     * Restores the defaults the tests rely on (ecpm 100, material type 2, interaction type 1) and
     * clears KSInit's flag, so the next test can initialise again.
     */
    @After
    public void resetStatics() {
        KsAdSDK.ecpm = 100;
        KsAdSDK.materialType = 2;
        KsAdSDK.interactionType = 1;
        KsAdSDK.rewardTaskType = 0;
        KsAdSDK.emptyFill = false;
        KsAdSDK.appId = null;
        KSInit.init = false;
    }

    /** The view on the activity's window showing that text, e.g. an ad's "Skip". */
    View find(String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first match and throws IndexOutOfBoundsException when no view shows the text.
        return found.get(0);
    }

    /** Every ad the agent keeps from now on in its SparseArray field of that name. */
    static <T> List<T> served(Object agent, String field) throws Exception {
        List<T> ads = new ArrayList<>();
        Field f = agent.getClass().getDeclaredField(field);
        f.setAccessible(true);
        // The subclass records each put and still stores the value, so the agent behaves as with a
        // plain array.
        f.set(agent, new SparseArray<T>() {
            @Override
            public void put(int key, T value) {
                ads.add(value);
                super.put(key, value);
            }
        });
        return ads;
    }
}
