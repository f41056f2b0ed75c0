// Stand-in for the GroMore ad SDK (com.bytedance.msdk): an ad request for an InterstitialFull ad.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotInterstitialFull {
    int width, height, orientation;
    public String userId;

    public static class Builder {
        private final GMAdSlotInterstitialFull s = new GMAdSlotInterstitialFull();

        public Builder setImageAdSize(int w, int h) { s.width = w; s.height = h; return this; }
        public Builder setUserID(String v) { s.userId = v; return this; }
        public Builder setOrientation(int v) { s.orientation = v; return this; }

        public GMAdSlotInterstitialFull build() { return s; }
    }
}
