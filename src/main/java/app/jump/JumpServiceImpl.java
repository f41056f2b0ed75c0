/*
 * Singleton that implements JumpService by passing each launch to SdkCore.jumpAdList with the same
 * context, scheme and id.
 */
package app.jump;

import android.content.Context;

import app.task.sdk.internal.core.SdkCore;

/**
 * 应用跳转service的实现
 */
public final class JumpServiceImpl implements JumpService {

    private static JumpService instance;

    private JumpServiceImpl(){}

    public static JumpService getInstance(){
        // The instance is created on the first request and reused after that.
        if (instance == null) {
            instance = new JumpServiceImpl();
        }
        return instance;
    }

    @Override
    public void launch(Context context, String scheme, int id) {
        SdkCore.getInstance().jumpAdList(context, scheme, id);
    }

}
