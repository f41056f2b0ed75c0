// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): an ad request for one ad position.
package com.kwad.sdk.api;

public class KsScene {
    final long posId;

    KsScene(long posId) { this.posId = posId; }

    public static class Builder {
        private final long posId;

        public Builder(long posId) { this.posId = posId; }

        public KsScene build() { return new KsScene(posId); }
    }
}
