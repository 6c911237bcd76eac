/*
 * Writes a host patch jar into its own directory under the shared plugin directory, guarded by a
 * marker file.
 */
package com.sohu.android.plugin.sohufix;

import android.content.Context;

import com.sohu.android.plugin.utils.FileUtils;
import com.sohu.android.plugin.utils.STeamerUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 宿主补丁：与插件一样保存在 STeamer 目录下名为 "宿主包名.fix.patch" 的子目录中
 */
public class SHPatchLoader {
    private final Context context;

    private SHPatchLoader(Context context) {
        this.context = context;
    }

    public static SHPatchLoader newInstance(Context context) {
        return new SHPatchLoader(context);
    }

    public void installPatch(InputStream is) throws IOException {
        File patchDir = new File(STeamerUtils.getSTeamerDir(context), context.getPackageName() + ".fix.patch");
        File marker = new File(patchDir, "deploy_plugin_v2.ok");
        // Order matters: the marker is removed before the jar is rewritten and created only after
        // the copy finishes. It therefore exists only beside a fully written jar, and if copying
        // throws, no marker is left.
        marker.delete();
        // Overwrites rather than appends, creating the directory if needed; the input stream is
        // not closed here.
        FileUtils.copyToFile(is, new File(patchDir, "deploy_plugin_v2.jar"));
        marker.createNewFile();
    }
}
