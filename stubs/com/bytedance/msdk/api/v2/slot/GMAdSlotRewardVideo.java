// Stand-in for the GroMore ad SDK (com.bytedance.msdk): an ad request for a RewardVideo ad.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotRewardVideo {
    int orientation; boolean bidNotify;
    public String userId;

    public static class Builder {
        private final GMAdSlotRewardVideo s = new GMAdSlotRewardVideo();

        public Builder setUserID(String v) { s.userId = v; return this; }
        public Builder setOrientation(int v) { s.orientation = v; return this; }
        public Builder setBidNotify(boolean v) { s.bidNotify = v; return this; }

        public GMAdSlotRewardVideo build() { return s; }
    }
}
