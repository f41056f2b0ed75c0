package com.cocos.game;

import android.util.Log;

import com.m3839.sdk.single.b_2;
import com.m3839.sdk.single.c_2;
import com.m3839.sdk.single.d;
import com.m3839.sdk.single.e;

public class Addiction {
    private final AppActivity context;

    public Addiction(AppActivity context) {
        this.context = context;

        b_2.a_2 builder = new b_2.a_2();
        builder.b("YOUR_GAME_ID");
        builder.c(0);

        e loginCallback = new e() {
            @Override
            public void a(d loginResult) {
                Log.d("Addiction----------", loginResult.a());
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                Log.d("Addiction----------", errCode + errMsg);
            }

        };
        c_2.b(context, builder.a(), loginCallback);
    }
}
