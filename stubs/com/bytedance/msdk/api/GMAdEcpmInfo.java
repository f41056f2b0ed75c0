// Stand-in for the GroMore ad SDK (com.bytedance.msdk): the eCPM of a shown ad.
package com.bytedance.msdk.api;

public class GMAdEcpmInfo {
    private final int ecpm;

    public GMAdEcpmInfo(int ecpm) { this.ecpm = ecpm; }

    public String getPreEcpm() { return String.valueOf(ecpm); }
}
