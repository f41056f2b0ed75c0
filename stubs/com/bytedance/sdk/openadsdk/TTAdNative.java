// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): the ad loader (the code loads through the GroMore SDK instead).
package com.bytedance.sdk.openadsdk;

public class TTAdNative {
}
