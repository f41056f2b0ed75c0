// Stand-in for the GroMore ad SDK (com.bytedance.msdk): an ad error.
package com.bytedance.msdk.api;

public class AdError {
    public final int code;
    public final String message;
    public String thirdSdkErrorMessage = "";

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
