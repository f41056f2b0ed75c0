/*
 * Tests the SDK's dialog fragments: ErrorDialogFragment, NoticeDialog and AntiWebDialog. Each test
 * shows a dialog on a started Activity, then idles the main looper so the fragment transaction
 * commits and its views exist before they are read. Button callbacks come from click(name), which
 * appends the name to clicks, so the list's order shows which callbacks fired and in what order.
 * The error dialog's texts come from SdkConfig's app name and server key, which must be set before
 * show2.
 */
package com.m3839.sdk.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.m3839.sdk.anti.AntiWebDialog;
import com.m3839.sdk.common.R;
import com.m3839.sdk.common.SdkConfig;
import com.m3839.sdk.common.SdkTestSupport;
import com.m3839.sdk.common.jsbridge.JsBridge;
import com.m3839.sdk.common.util.LoginCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private Activity activity;
    /**
     * A new instance is made for each test, so every test starts with an empty list.
     */
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        SdkTestSupport.init();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Showing a dialog only queues a fragment transaction; this runs the queued main-looper tasks
     * so the dialog and its views exist.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View.OnClickListener click(String name) {
        return v -> clicks.add(name);
    }

    @Test
    public void errorDialogShowsAppAndServerTextAndItsTwoButtonsAct() {
        SdkConfig.getInstance().setAppName("Game X");
        SdkConfig.getInstance().setServerKey("维护中");
        ErrorDialogFragment dialog = new ErrorDialogFragment();
        // The setters return the dialog, so they can be chained. Setting a cancel text makes the
        // second button appear.
        dialog.setCancelText("取消").setCancelListener(click("cancel")).setConfirmListener(click("confirm"));
        dialog.show2(activity);
        idle();

        assertTrue(dialog.isDialogVisible());
        assertEquals("Game X", ((TextView) dialog.findView(R.id.k)).getText().toString());
        assertEquals("维护中", ((TextView) dialog.findView(R.id.l)).getText().toString());
        // Without a confirm text of its own, the button shows the string resource R.string.a.
        assertEquals(activity.getString(R.string.a), dialog.confirmButton.getText().toString());
        assertEquals("取消", dialog.cancelButton.getText().toString());
        dialog.confirmButton.performClick();
        dialog.cancelButton.performClick();
        // Each listener fired once, in the order its button was clicked.
        assertEquals(List.of("confirm", "cancel"), clicks);
    }

    @Test
    public void errorDialogComesBackAfterTheActivityIsRecreated() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        new ErrorDialogFragment().show2(controller.get());
        idle();
        // recreate destroys the activity and builds a new one. The dialog has to be restored under
        // its tag in the new activity's fragment manager.
        controller.recreate();
        idle();
        // controller.get() now returns the recreated activity, not the one the dialog was first
        // shown on.
        assertTrue(((ErrorDialogFragment) controller.get().getFragmentManager().findFragmentByTag("ErrorDialogFragment")).isDialogVisible());
    }

    @Test
    public void errorDialogWithoutServerTextOrCancelShowsOneButton() {
        // A null server key hides the server-text view. It is set here because SdkConfig keeps its
        // value between tests.
        SdkConfig.getInstance().setServerKey(null);
        ErrorDialogFragment dialog = new ErrorDialogFragment();
        dialog.show2(activity);
        idle();

        assertEquals(View.GONE, dialog.findView(R.id.l).getVisibility());
        // No cancel text was set, so both the cancel button and the divider are gone, leaving the
        // confirm button alone.
        assertEquals(View.GONE, dialog.cancelButton.getVisibility());
        assertEquals(View.GONE, dialog.divider.getVisibility());
        assertEquals(View.VISIBLE, dialog.confirmButton.getVisibility());
    }

    @Test
    public void noticeDialogShowsTitleRichContentAndItsButtonActs() {
        NoticeDialog dialog = new NoticeDialog();
        // The content is HTML. The tags are dropped from the text, and the anchor becomes a
        // URLSpan over the link text.
        dialog.setTitle("提示").setContent("<p>请阅读<a href=\"https://example.org/terms\">协议</a></p>");
        dialog.setButtonText("确定").setButtonListener(click("ok"));
        dialog.show2(activity);
        idle();

        assertEquals("提示", dialog.titleView.getText().toString());
        assertEquals("请阅读协议", dialog.contentView.getText().toString());
        // The visible text has five characters, so the range 0 to 5 covers the whole text, link
        // included.
        URLSpan[] links = ((Spanned) dialog.contentView.getText()).getSpans(0, 5, URLSpan.class);
        assertEquals("https://example.org/terms", links[0].getURL());
        assertEquals("确定", dialog.buttonView.getText().toString());
        dialog.buttonView.performClick();
        assertEquals(List.of("ok"), clicks);
        // The dialog keeps a confirmButton field, but only buttonView is shown.
        assertFalse(dialog.confirmButton.isShown());
    }

    @Test
    public void webDialogLoadsThePageAndPassesBridgeCallsAndBackOn() {
        // The saved uid, type and token are what the page URL must carry.
        LoginCache.saveLogin("u42", "phone", "tok");
        AntiWebDialog dialog = new AntiWebDialog();
        dialog.callback = new AntiWebDialog.DialogCallback() {
            @Override
            public void onResult(int code, String message) {
                clicks.add("result " + code);
            }

            @Override
            public void onSuccess(int code, String message) {
                clicks.add("status " + code + " " + message);
            }
        };
        dialog.show(activity);
        idle();

        String url = shadowOf(dialog.webView).getLastLoadedUrl();
        // The page base comes from the m3839.server system property, followed by the idcard page
        // and its query.
        assertTrue(url, url.startsWith(System.getProperty("m3839.server") + "sdk/idcard.php?"));
        // gameId 1001 was set by SdkTestSupport.init. The rest comes from the saved login.
        assertTrue(url, url.contains("gameId=1001&uid=u42&type=phone&token=tok"));
        JsBridge bridge = (JsBridge) shadowOf(dialog.webView).getJavascriptInterface("HykbJsInterface");
        // Bridge calls are delivered to the dialog's callback. Idling afterwards lets any posted
        // delivery run.
        bridge.onRealNameCallback(1, "verified");
        bridge.onRealNameClose(0, "closed");
        idle();
        // The back key sent to the dialog window reports -2 through onResult.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Bridge callback first, then the close as result 0, then the back key as result -2.
        assertEquals(List.of("status 1 verified", "result 0", "result -2"), clicks);
    }
}
