package com.m3839.sdk.anti;

/**
 * Resources of the anti-addiction popup, written by hand rather than generated: aapt gives every
 * generated R the same ids, and this package's short names (layout a, ids a to e) stand for other
 * resources than com.m3839.sdk.common.R's. Each field points at the app resource it means.
 */
public final class R {
    public static final class layout {
        public static final int a = com.cocos.game.R.layout.anti_pop_content;
    }

    public static final class id {
        public static final int a = com.cocos.game.R.id.anti_link;
        public static final int b = com.cocos.game.R.id.anti_title;
        public static final int c = com.cocos.game.R.id.anti_countdown;
        public static final int d = com.cocos.game.R.id.anti_switch_account;
        public static final int e = com.cocos.game.R.id.anti_tips;
    }
}
