package com.ad.headline;

import android.content.Context;

import com.brilavan.core.common.utils.LogUtil;
import com.norneVio.adapter.HeadlineAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records when the SDK's init succeeded: writes the time, in milliseconds, to a file of that name
 * in the app's files folder.
 */
public class AdDataFileWriter {

    public static void write(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        // Replaces any earlier file of that name. A failed write is only logged, never thrown to
        // the caller.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(String.valueOf(System.currentTimeMillis()).getBytes("UTF-8"));
        } catch (IOException e) {
            LogUtil.e(HeadlineAdapter.TAG, "write " + file + " failed: " + e);
        }
    }
}
