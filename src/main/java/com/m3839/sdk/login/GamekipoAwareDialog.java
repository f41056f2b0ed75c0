/*
 * Error dialog that stays hidden inside one host app: show2 compares the host package name with
 * the single fixed entry in keys and, on a match, returns itself without calling the parent show2;
 * otherwise it shows as usual.
 */
package com.m3839.sdk.login;

import android.app.Activity;

import com.m3839.sdk.common.dialog.ErrorDialogFragment;
import com.m3839.sdk.common.dialog.MessageDialogFragment;

public class GamekipoAwareDialog extends ErrorDialogFragment {

  @Override
  public MessageDialogFragment show2(Activity activity) {
    boolean isGamekipo = false;

    String[] keys = new String[]{"com.gamekipo.play"};
    for (int i = 0; i < keys.length; i++) {
      if (keys[i].equals(activity.getPackageName())) {
        isGamekipo = true;
        break;
      }
    }

    return isGamekipo ? this : super.show2(activity);
  }
}
