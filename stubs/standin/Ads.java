// Not an SDK: the switchboard shared by the ad SDK stand-ins (com.bytedance.*, com.qq.e.*, com.kwad.sdk.*).
package standin;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

/**
 * Each ad kind ("csj/reward", "gdt/interstitial", "ks/reward", ...) loads asynchronously on the main
 * looper with the eCPM set in ECPM (100 when unset; below 0 the load fails). A shown ad plays through
 * to its reward (unless watchToEnd is false) and close. Loads, shows and bidding notices are printed
 * and kept in LOG.
 */
public final class Ads {
    public static final Map<String, Integer> ECPM = new HashMap<>();
    public static final List<String> LOG = new ArrayList<>();
    public static boolean watchToEnd = true;

    public static void reset() {
        ECPM.clear();
        LOG.clear();
        watchToEnd = true;
    }

    public static void log(String line) {
        System.out.println("ad: " + line);
        LOG.add(line);
    }

    public static void load(String kind, String request, IntConsumer loaded, Consumer<String> failed) {
        log(kind + " load" + request);
        int ecpm = ECPM.getOrDefault(kind, 100);
        post(() -> {
            if (ecpm < 0) failed.accept("no fill");
            else loaded.accept(ecpm);
        });
    }

    /** Shows an ad: shown, then (watched to the end) rewarded, then closed; rewarded may be null. */
    public static void show(String kind, Runnable shown, Runnable rewarded, Runnable closed) {
        log(kind + " show");
        post(() -> {
            shown.run();
            if (rewarded != null && watchToEnd) rewarded.run();
            closed.run();
        });
    }

    /** The ad's picture: a solid block with a word on it. */
    public static View view(Context context, String word, int color) {
        TextView view = new TextView(context);
        view.setText(word);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
