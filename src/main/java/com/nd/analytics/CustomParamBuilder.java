/*
 * Plain holder of host overrides: only channel has a setter, while model and deviceType are public
 * fields assigned directly.
 */
package com.nd.analytics;

/**
 * 宿主自定义的上报参数：渠道、机型、网络类型；未设置时(渠道为空、机型为null、类型为-1)上报用读出的值
 */
public class CustomParamBuilder {
    public String channel = "";
    public String model;
    public int deviceType = -1;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public String getModel() {
        return model;
    }

    public int getDeviceType() {
        return deviceType;
    }
}
