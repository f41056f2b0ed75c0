// Stand-in for the GroMore ad SDK (com.bytedance.msdk): an ad request for a Banner ad.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotBanner {
    int bannerSize, width, height;

    public static class Builder {
        private final GMAdSlotBanner s = new GMAdSlotBanner();

        public Builder setBannerSize(int v) { s.bannerSize = v; return this; }
        public Builder setImageAdSize(int w, int h) { s.width = w; s.height = h; return this; }

        public GMAdSlotBanner build() { return s; }
    }
}
