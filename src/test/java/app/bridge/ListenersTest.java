/*
 * Drives the listeners of two SDK activities under Robolectric and checks what each one triggers.
 * For WebViewActivity it fires the swipe-refresh listener, the title click counter, the tag view's
 * click hook and a package-removed broadcast, then checks the reload, clipboard, SdkCore callback
 * and evaluated script that result. For PlayGameActivity it presses back, answers the dialog and
 * clicks the buttons of the window that appears. Each activity is built fresh by page() or game(),
 * so state such as the click counter starts at zero in every test.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvilia.task.sdk.PlayGameActivity;
import com.melvilia.task.sdk.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import app.task.sdk.internal.core.SdkCore;

@RunWith(RobolectricTestRunner.class)
public class ListenersTest {

    /**
     * Builds a resumed WebViewActivity from the url extra it reads; that same url is what the copy
     * and tag assertions expect back.
     */
    WebViewActivity page() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", "http://localhost/task.html");
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void refreshCopyTagAndUninstall() throws Exception {
        WebViewActivity activity = page();
        // SwipeRefreshLayout has no public getter for its listener, so it is read from the private
        // mListener field and onRefresh is called directly instead of simulating a swipe.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.refreshLayout)).onRefresh();
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Seven clicks leave the clipboard empty and the eighth copies the url, shows the toast
        // and resets clickCount to 0, so the threshold is exactly eight clicks.
        for (int i = 0; i < 7; i++) {
            activity.titleView.performClick();
        }
        assertFalse(clipboard.hasPrimaryClip());
        activity.titleView.performClick();
        assertEquals("http://localhost/task.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.clickCount);

        Object[] tag = new Object[1];
        // The lambda stands in for SdkCore's clickListener and records the tag of the clicked
        // view, which for tagView is the page url.
        SdkCore.getInstance().clickListener = v -> tag[0] = v.getTag();
        activity.tagView.performClick();
        assertEquals("http://localhost/task.html", tag[0]);

        // The broadcast is delivered on the main looper, so the looper must be idled before the
        // evaluated script can be checked.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.melvilia.demo.game")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onAppUninstalled()", shadowOf(activity.webView).getLastEvaluatedJavascript());
    }

    /**
     * The game extra is a JSON string with title, url and config, from which the activity is built
     * the same way page() builds the web page.
     */
    PlayGameActivity game() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayGameActivity.class)
                .putExtra("game", "{\"title\":\"Demo\",\"url\":\"http://localhost/game.html\",\"config\":{\"tip\":\"3 min\"}}");
        return Robolectric.buildActivity(PlayGameActivity.class, intent).setup().get();
    }

    @Test
    public void backAsksForTheRewardThenShowsTheGameWindow() {
        PlayGameActivity activity = game();
        activity.onBackPressed();
        // Back does not finish at once: it opens an alert dialog, and isFinishing stays false
        // until a button is pressed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The positive button adds a window as the second child of the content view; its children
        // at 1 and 2 are the buttons that evaluate refreshGame() and callBindMobileWindow().
        ViewGroup window = (ViewGroup) content.getChildAt(1);
        window.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("refreshGame()", shadowOf(activity.webView).getLastEvaluatedJavascript());
        window.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("callBindMobileWindow()", shadowOf(activity.webView).getLastEvaluatedJavascript());
        assertFalse(activity.isFinishing());

        // A second activity checks the other answer, where the negative button finishes it.
        PlayGameActivity leaving = game();
        leaving.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(leaving.isFinishing());
    }
}
