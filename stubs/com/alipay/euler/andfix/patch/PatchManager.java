// Stand-in for the AndFix hot-patch manager (com.alipay.euler.andfix.patch), in the changed form the
// app calls, which no registry serves. It keeps the patch files (copies under files/apatch) and
// their bookkeeping, but it cannot swap methods at run time: loading a patch changes no code.
package com.alipay.euler.andfix.patch;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PatchManager {
    private static final String TAG = "PatchManager";
    private static final String DIR = "apatch";
    private static final String SUFFIX = ".apatch";
    private static final String SP_NAME = "_andfix_";
    private static final String SP_VERSION = "version";

    /** Default for addPatch: a downloaded patch replaces an older one of the same name. */
    public static final boolean COVERSAMENAMEAPATCH = true;

    private final Context mContext;
    private final File mPatchDir;
    private final List<File> mPatchs = new ArrayList<File>();

    public PatchManager(Context context) {
        mContext = context;
        mPatchDir = new File(context.getFilesDir(), DIR);
    }

    /** Records the app version; patches made for another version are deleted. */
    public void init(String appVersion) {
        if (!mPatchDir.exists() && !mPatchDir.mkdirs()) {
            Log.e(TAG, "patch dir create error.");
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String ver = sp.getString(SP_VERSION, null);
        if (ver == null || !ver.equalsIgnoreCase(appVersion)) {
            cleanPatch();
            sp.edit().putString(SP_VERSION, appVersion).apply();
        }
    }

    /** Lists the kept patches (they are not applied: the stand-in cannot change code). */
    public void loadPatch() {
        mPatchs.clear();
        File[] files = mPatchDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().endsWith(SUFFIX)) {
                mPatchs.add(file);
                Log.d(TAG, "patch kept: " + file.getName());
            }
        }
    }

    public void addPatch(String path, boolean coverSameName) throws IOException {
        File src = new File(path);
        File dest = new File(mPatchDir, src.getName());
        if (!src.exists()) {
            throw new IOException("patch not found: " + path);
        }
        if (dest.exists()) {
            if (!coverSameName) {
                Log.d(TAG, "patch [" + path + "] has be loaded.");
                return;
            }
            mPatchs.remove(dest);
            dest.delete();
        }
        if (!mPatchDir.exists() && !mPatchDir.mkdirs()) {
            throw new IOException("patch dir create error: " + mPatchDir);
        }
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        // Only records the copy. AndFix's addPatch also loads the new patch into the running app
        // at once, which this stub cannot do.
        mPatchs.add(dest);
    }

    public void removeAllPatch() {
        cleanPatch();
    }

    private void cleanPatch() {
        File[] files = mPatchDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.delete()) {
                    Log.e(TAG, file.getName() + " delete error.");
                }
            }
        }
        mPatchs.clear();
    }
}
