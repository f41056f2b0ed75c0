/*
 * Starts the single-player SDK login as soon as an Addiction is built: the constructor sets up a
 * LoginConfig and passes it with the activity to SingleSdk.login, whose callback only logs the
 * result, and no login state is kept.
 */
package com.cocos.game;

import android.util.Log;

import com.m3839.sdk.single.LoginConfig;
import com.m3839.sdk.single.SingleLoginCallback;
import com.m3839.sdk.single.SingleSdk;
import com.m3839.sdk.single.UserInfo;

public class Addiction {
    private final AppActivity context;

    public Addiction(AppActivity context) {
        this.context = context;

        LoginConfig.Builder builder = new LoginConfig.Builder();
        builder.setGameId("YOUR_GAME_ID");
        builder.setLoginType(0);

        SingleLoginCallback loginCallback = new SingleLoginCallback() {
            @Override
            public void onSuccess(UserInfo loginResult) {
                Log.d("Addiction----------", loginResult.getUserId());
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                // An int plus a String concatenates, so code 5 with message x logs 5x.
                Log.d("Addiction----------", errCode + errMsg);
            }

        };
        SingleSdk.login(context, builder.build(), loginCallback);
    }
}
