/*
 * Opens the live pager, the live page and the mall list through Run.voice with live-1 or live-2,
 * and checks their views together with the requests recorded by the shared SpeechServer. Time
 * moves only through Run.settle, and input comes from view clicks or from Run.click by text.
 * lastEvent returns the final reported event with a given name. The server is reset before each
 * test.
 */
package com.meltara.speech.voicereadsdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cocos.game.Run;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import speechserver.SpeechServer;

/** The live screens (pager, live page, mall list), each opened as Run opens them, on the stand-in ad service's ads. */
@RunWith(RobolectricTestRunner.class)
public class LiveScreensTest {
    /**
     * Shared across tests through Run, so reset must clear its recorded calls first.
     */
    private final SpeechServer server = Run.SPEECH;

    @Before
    public void reset() {
        server.reset();
        Run.playsVideos();
    }

    @Test
    public void pagerPlaysPagesLoadsMoreUntilNoMoreAdsAndPausesWithTheScreen() throws Exception {
        SpeechVoiceLiveVideoV2Activity pager = (SpeechVoiceLiveVideoV2Activity) Run.voice("SpeechVoiceLiveVideoV2Activity", "live-1");
        // the first page plays its live; the pager asked ahead for the next ad (live-2) and appended its page
        assertTrue(pager.videoPlayer.isPlaying());
        // The current page plus the page fetched ahead.
        assertEquals(2, pager.adapter.getItemCount());
        assertEquals("live-2", pager.videoList.get(1).getAdDetail().logId);

        List<Integer> inserted = new ArrayList<>();
        // Registered after the first load, so only pages added by later scrolls are recorded.
        pager.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        pager.recyclerView.smoothScrollToPosition(1);
        Run.settle();
        assertEquals(1, pager.currentPosition);
        assertEquals(3, pager.videoList.size());
        // Each new page is appended after the existing ones, here at index 2.
        assertEquals(List.of(2), inserted); // the new page is the last one

        pager.recyclerView.smoothScrollToPosition(2);
        Run.settle();
        // the service has no more ads (8018): loading more stops, and a later attempt only shows why
        assertEquals(3, server.calls("ad/next").size());
        assertFalse(pager.loadMoreEnabled);
        pager.requestAd();
        // The count is unchanged: with loading off, requestAd only shows a toast.
        assertEquals(3, server.calls("ad/next").size());
        assertEquals("没有更多广告了", ShadowToast.getTextOfLatestToast());

        // Playback follows the screen's lifecycle, stopping on pause and stop and resuming once
        // the looper settles after start and resume.
        Run.controller.pause().stop();
        assertFalse(pager.videoPlayer.isPlaying());
        Run.controller.start().resume();
        Run.settle();
        assertTrue(pager.videoPlayer.isPlaying());

        // a tap on the live pauses it, a second plays it again
        View page = pager.recyclerView.getLayoutManager().findViewByPosition(pager.currentPosition);
        page.performClick();
        assertFalse(pager.videoPlayer.isPlaying());
        page.performClick();
        Run.settle();
        assertTrue(pager.videoPlayer.isPlaying());
    }

    @Test
    public void livePageWatchedLongEnoughMayBeClosedAndReportsItsLikes() throws Exception {
        SpeechVoiceLiveVideoH5Activity live = (SpeechVoiceLiveVideoH5Activity) Run.voice("SpeechVoiceLiveVideoH5Activity", "live-1");
        assertEquals("Demo Live Shop", live.liveNameView.getText().toString());
        assertEquals(3, live.commentRecyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, live.countDownView.getVisibility());
        assertEquals(View.GONE, live.closeView.getVisibility());

        live.loveLayout.performClick();
        live.loveLayout.performClick();
        // Each tap on the love button adds one like.
        assertEquals("2", live.loveNumberView.getText().toString());
        live.sendMsgHintView.performClick();
        live.sendMsgEditText.setText("hello");
        live.sendView.performClick();
        Run.click("👍");
        // The live page starts with three comments, so the two sent here land at indexes 3 and 4.
        List<String> comments = ((com.meltara.speech.y.BaseRecyclerAdapter<String>) live.commentRecyclerView.getAdapter()).items;
        assertEquals("我：hello", comments.get(3));
        assertEquals("我：👍", comments.get(4));

        Run.settle(); // ten seconds of the live in all
        assertEquals(View.VISIBLE, live.closeView.getVisibility());
        live.closeView.performClick();
        // The like count reaches the service only after the screen is destroyed and the looper
        // settles.
        Run.controller.destroy();
        Run.settle();
        JsonObject report = server.calls("live/num").get(0);
        assertEquals("live-1", report.get("logId").getAsString());
        assertEquals(2, report.get("num").getAsInt());
    }

    @Test
    public void livePageShowsItsGoodsAndOpensTheListOrAGood() throws Exception {
        SpeechVoiceLiveVideoH5Activity live = (SpeechVoiceLiveVideoH5Activity) Run.voice("SpeechVoiceLiveVideoH5Activity", "live-1");
        assertEquals(2, live.goodsAdapter.getItemCount());
        assertEquals("2", live.goodsCountView.getText().toString());

        // The second goods row opens good 602's page, and the click is reported as coming from the
        // bottom bar.
        live.goodsRecyclerView.getChildAt(1).performClick();
        assertTrue(Run.lastStarted().getStringExtra("url").endsWith("/page/good-602.html"));
        assertEquals("bottom", lastEvent("live_goods_click").getAsJsonObject("params").get("page_source").getAsString());

        live.goodsCountView.performClick();
        Run.settle();
        // Run.controller now holds the mall list opened by the goods count.
        SpeechVoiceLiveMallListActivity mall = (SpeechVoiceLiveMallListActivity) Run.controller.get();
        // the list came with the goods the live page had: no request of its own
        assertEquals(2, mall.goodsList.size());
        // The only goods request is the one the live page made.
        assertEquals(1, server.calls("live/goods").size());

        // live-2 shows its goods list as a web page
        live = (SpeechVoiceLiveVideoH5Activity) Run.voice("SpeechVoiceLiveVideoH5Activity", "live-2");
        Run.settle();
        live.goodsCountView.performClick();
        assertTrue(Run.lastStarted().getStringExtra("url").endsWith("/page/goods-502.html"));
    }

    @Test
    public void mallListRequestsItsGoodsWhenNoneCameAndATapOpensTheGood() throws Exception {
        SpeechVoiceLiveMallListActivity mall = (SpeechVoiceLiveMallListActivity) Run.voice("SpeechVoiceLiveMallListActivity", "live-1");
        // Opened directly, the list makes its own goods request, with source "normal".
        assertEquals("normal", server.calls("live/goods").get(0).get("source").getAsString());
        assertEquals("Demo Live Shop 的商品", mall.adNameView.getText().toString());
        assertEquals(2, mall.goodsAdapter.getItemCount());

        Run.click("Tea cup");
        Intent page = Run.lastStarted();
        assertTrue(page.getStringExtra("url").endsWith("/page/good-601.html"));
        // 0.001 is the float tolerance.
        assertEquals(0.7f, page.getFloatExtra("height_proportion", 0), 0.001);
        JsonObject params = lastEvent("live_goods_click").getAsJsonObject("params");
        assertEquals(601, params.get("accessory_ad_id").getAsInt());
        assertEquals("list", params.get("page_source").getAsString());
    }

    /**
     * Scans every recorded event and keeps the last one with this name; the test fails, naming the
     * event, if none was reported.
     */
    private JsonObject lastEvent(String name) {
        JsonObject found = null;
        for (JsonObject event : server.calls("event")) if (event.get("event").getAsString().equals(name)) found = event;
        assertNotNull(name, found);
        return found;
    }
}
