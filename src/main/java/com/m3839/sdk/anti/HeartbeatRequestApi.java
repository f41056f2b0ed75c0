/*
 * Supplies the heartbeat endpoint and an extra string map that AntiApiImpl passes to sendPost next
 * to the form params.
 */
package com.m3839.sdk.anti;

import java.util.Map;

public interface HeartbeatRequestApi {
    String getUrl();

    Map<String, String> getParams();
}
