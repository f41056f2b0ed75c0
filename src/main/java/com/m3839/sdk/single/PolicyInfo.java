/*
 * Policy text and a validity period in days, parsed from the login-switch reply.
 */
package com.m3839.sdk.single;

public class PolicyInfo {
    public String content;
    public int validity;

    public PolicyInfo() {
    }

    public PolicyInfo(int status, String content, String contentNet, int validity) {
        this.content = contentNet;
        this.validity = validity;
    }
}
