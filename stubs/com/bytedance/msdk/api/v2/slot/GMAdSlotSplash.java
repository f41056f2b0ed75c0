// Stand-in for the GroMore ad SDK (com.bytedance.msdk): an ad request for a Splash ad.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotSplash {
    public int width, height;

    public static class Builder {
        private final GMAdSlotSplash s = new GMAdSlotSplash();

        public Builder setImageAdSize(int w, int h) { s.width = w; s.height = h; return this; }

        public GMAdSlotSplash build() { return s; }
    }
}
