// Stand-in for the GDT / YLH ad SDK (com.qq.e): global settings.
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
    /**
     * Ignored here; the GDT SDK records the channel.
     */
    public static void setChannel(int channel) {}
}
