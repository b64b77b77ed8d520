/*
 * Checks that HeadlineSdkInitializer ignores an empty key, leaving the init flag unset and writing
 * no data file. A later valid key marks Headline initialised, but only after the main looper runs.
 * It then writes the current time in milliseconds to l.dat.dat in the app's files directory.
 */
package com.ad.headline;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brilavan.ad.common.ADManager;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class HeadlineSdkInitializerTest extends HeadlineTestBase {

    @Test
    public void anEmptyKeyDoesNotStartTheSdkAndALaterValidKeyDoes() throws Exception {
        File dataFile = new File(activity.getFilesDir(), "l.dat.dat");
        HeadlineSdkInitializer.getInstance().init("");
        idle();
        assertFalse(ADManager.getInstance().isADInit("Headline"));
        assertFalse(dataFile.exists());

        long before = System.currentTimeMillis();
        // The flag is still false straight after init, so the start only completes in a posted
        // task that idle() runs.
        HeadlineSdkInitializer.getInstance().init("5001");
        assertFalse(ADManager.getInstance().isADInit("Headline"));
        idle();
        assertTrue(ADManager.getInstance().isADInit("Headline"));
        long written = Long.parseLong(new String(Files.readAllBytes(dataFile.toPath()), "UTF-8"));
        assertTrue(written >= before && written <= System.currentTimeMillis());
    }
}
