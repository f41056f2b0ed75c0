package app.jump;

import android.content.Context;

/**
 * 应用跳转service
 */
public interface JumpService {

    /**
     * 应用跳转
     */
    void launch(Context context,String scheme, int id);
}
