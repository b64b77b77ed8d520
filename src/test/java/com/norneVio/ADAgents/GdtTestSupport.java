package com.norneVio.ADAgents;

import com.brilavan.ad.common.AdTestBase;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.After;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * What the GDT tests add to the shared base: the stand-in's reset, served pages and images, and
 * a look at what an agent keeps.
 */
public abstract class GdtTestSupport extends AdTestBase {

    /**
     * These statics outlive a test. The defaults here are what the tests assume, such as a price
     * of 100 in "win 100".
     */
    @After
    public void resetStatics() {
        GDTAdSdk.ecpm = 100;
        GDTAdSdk.patternType = AdPatternType.NATIVE_2IMAGE_2TEXT;
        GDTAdSdk.imageUrl = null;
        GDTAdSdk.apkInfoUrl = null;
        GDTAdSdk.widgetUrl = null;
        GDTAdSdk.splashMillis = 5000;
    }

    protected String serve(String path, String page) throws IOException {
        return serve(path, page.getBytes(StandardCharsets.UTF_8));
    }

    protected static byte[] png() throws IOException {
        // A real PNG, so image decoding works. The path is relative to the working directory,
        // which must be the module's.
        return Files.readAllBytes(Paths.get("src/main/res/drawable/gdt_icon_image_empty.png"));
    }

    /** An agent's own store of the SDK's ads, where a caller can't see them. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        // Only fields declared on the agent's own class are found, not inherited ones.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        // An unchecked cast: a wrong T fails only where the caller uses the value.
        return (T) field.get(owner);
    }
}
