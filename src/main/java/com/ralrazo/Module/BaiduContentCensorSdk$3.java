package com.ralrazo.Module;

import com.baidu.aip.contentcensor.AipContentCensor;

import java.util.List;

public final class BaiduContentCensorSdk$3 implements Runnable {
    public List paths;
    public BaiduContentCensorSdk.Listener listener;

    @Override
    public void run() {
        AipContentCensor client = new AipContentCensor("", "",
                "");
        for (String path : (List<String>) this.paths) {
            BaiduContentCensorSdk.checkImage(client, path, this.listener);
        }
    }
}
