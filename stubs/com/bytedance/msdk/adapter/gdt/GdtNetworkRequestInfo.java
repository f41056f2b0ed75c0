// Stand-in for the GroMore ad SDK (com.bytedance.msdk): the GDT network the splash ad falls back on.
package com.bytedance.msdk.adapter.gdt;

public class GdtNetworkRequestInfo {
    public final String appId, codeId;

    public GdtNetworkRequestInfo(String appId, String codeId) {
        this.appId = appId;
        this.codeId = codeId;
    }
}
