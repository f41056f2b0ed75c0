/*
 * Drives one live page. The ad comes from the intent's "data"; the page data comes either from
 * "EXTRA_OVER_PAGE" or, when that extra is absent, from a GoodsRequester call. Once both are
 * known, showLive fills the views, starts the stream and starts a one-second timer. That timer
 * counts down the required watch time, but only while the player is actually playing. Taps on the
 * hearts, the message box and the emoji set up their listeners in onCreate, after initView has
 * bound the views. Lifecycle callbacks pause and resume the player and release it with the timer.
 */
package com.meltara.speech.live;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltara.speech.base.BaseVoiceActivity;
import com.meltara.speech.callback.ApiCallback;
import com.meltara.speech.request.GoodsRequester;
import com.meltara.speech.util.ImageLoader;
import com.meltara.speech.util.TickTimer;
import com.meltara.speech.util.WindowUtils;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.OverPageResult;
import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;
import com.meltara.speech.voicereadsdk.component.media.video.IVideoPlayer;
import com.meltara.speech.voicereadsdk.component.media.video.VideoPlayerFactory;
import com.meltara.speech.voicereadsdk.ui.widget.AspectRatioFrameLayout;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceLoveLayout;
import com.meltara.speech.y.BaseRecyclerAdapter;

import java.util.ArrayList;

/**
 * A live page: the ad's stream ("data", and its page "EXTRA_OVER_PAGE" or requested), its host,
 * audience, tags and comments. The user likes (a tap on the hearts), writes messages, picks or sends
 * emoji; the page may be closed once the live was watched for its request time. Subclasses look up
 * the views (initView).
 */
public abstract class BaseLiveActivity extends BaseVoiceActivity {
    public TextureView playerTextureView;
    public AspectRatioFrameLayout ratioFrameLayout;
    public RecyclerView commentRecyclerView;
    public ImageView liveIconView;
    public TextView liveNameView;
    public TextView watchCountView;
    public View rootLayout;
    public TextView commonWordsView;
    public View sendMsgLayout;
    public EditText sendMsgEditText;
    public TextView sendView;
    public TextView sendMsgHintView;
    public XlxVoiceLoveLayout loveLayout;
    public TextView loveNumberView;
    public TextView countDownView;
    public View dividerLine;
    public View closeView;
    public ViewGroup tagLayout;
    public View bufferingLayout;
    public ViewGroup emojiContainer;
    public SingleAdDetailResult adDetail;
    public OverPageResult overPageResult;
    /** Likes the user gave; reported when the page closes. */
    public int reportNum;
    public IVideoPlayer videoPlayer;
    /**
     * Created once per activity; showLive starts it with a one-second period, and showCountDown or
     * onDestroy cancel it.
     */
    private final TickTimer timer = new TickTimer();
    private BaseRecyclerAdapter<String> commentAdapter;
    /**
     * Holds the result of videoPlayer.pause() taken in onStop, so onStart knows whether to
     * restart.
     */
    private boolean resumeOnStart;
    /** Seconds of the live still to watch before it may be closed. */
    private int remaining;

    /**
     * Must assign every view field above, because onCreate sets listeners on them right after this
     * call.
     */
    public abstract void initView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WindowUtils.setFullScreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlx_voice_activity_live_video);
        adDetail = getIntent().getParcelableExtra("data");
        overPageResult = getIntent().getParcelableExtra("EXTRA_OVER_PAGE");
        // Runs after setContentView, since the views it finds come from that layout.
        initView();
        videoPlayer = VideoPlayerFactory.create(this);
        closeView.setOnClickListener(v -> finish());
        // Each tap adds one like and shows the total; three taps show "3", and that count is what
        // reportNum holds.
        loveLayout.setOnClickListener(v -> {
            reportNum++;
            loveLayout.addLove();
            loveNumberView.setText(String.valueOf(reportNum));
        });
        sendMsgHintView.setOnClickListener(v -> openMessage(""));
        sendView.setOnClickListener(v -> {
            sendMessage(sendMsgEditText.getText());
            sendMsgEditText.setText("");
            sendMsgLayout.setVisibility(View.GONE);
        });
        commonWordsView.setOnClickListener(v -> sendMessage(commonWordsView.getText()));
        // Every child of emojiContainer is cast to TextView, so the container must hold only
        // TextViews. A tap appends that emoji to the message box.
        for (int i = 0; i < emojiContainer.getChildCount(); i++) {
            TextView emoji = (TextView) emojiContainer.getChildAt(i);
            emoji.setOnClickListener(v -> openMessage(emoji.getText()));
        }
        // Without a passed page, it is requested by the ad's logId and showLive runs only on
        // success. Until then commentAdapter stays null, so sendMessage ignores input.
        if (overPageResult == null) {
            new GoodsRequester().requestDetail(adDetail.logId, new ApiCallback<OverPageResult>() {
                @Override
                public void onSuccess(OverPageResult overPage) {
                    overPageResult = overPage;
                    showLive();
                }
            });
        } else {
            showLive();
        }
    }

    private void showLive() {
        liveNameView.setText(adDetail.adName);
        ImageLoader.getInstance().loadImage(this, adDetail.iconUrl, liveIconView);
        watchCountView.setText(overPageResult.getWatchCount());
        commonWordsView.setText(overPageResult.getCommonWords());
        if (overPageResult.getAdvertTags() != null) {
            for (String tag : overPageResult.getAdvertTags()) {
                TextView tagView = (TextView) getLayoutInflater().inflate(R.layout.xlx_voice_item_live_tag, tagLayout, false);
                tagView.setText(tag);
                tagLayout.addView(tagView);
            }
        }
        // The comments are copied into a new ArrayList, so messages the user adds go into this
        // copy and not into overPageResult's list.
        commentAdapter = new BaseRecyclerAdapter<String>(R.layout.xlx_voice_item_live_comment,
                overPageResult.getComments() == null ? null : new ArrayList<>(overPageResult.getComments())) {
            @Override
            public void bindItem(ViewHolder holder, String comment) {
                holder.setText(R.id.xlx_voice_tv_comment, comment);
            }
        };
        commentRecyclerView.setAdapter(commentAdapter);

        videoPlayer.setVideoTextureView(playerTextureView);
        videoPlayer.attachRatioFrameLayout(ratioFrameLayout);
        // The buffering layout shows while the player reports buffering and hides otherwise.
        videoPlayer.setAudioListener(buffering -> bufferingLayout.setVisibility(buffering ? View.VISIBLE : View.GONE));
        videoPlayer.setMediaUrl(overPageResult.getLiveStream());
        videoPlayer.play();

        remaining = overPageResult.getRequestTime();
        showCountDown(remaining);
        timer.tickCallback = () -> {
            // Paused or stopped playback does not count down. With a request time of 15, the page
            // shows "15s" and needs fifteen playing ticks to reach 0.
            if (videoPlayer.isPlaying()) showCountDown(--remaining);
        };
        timer.start(1000L);
    }

    /**
     * Closable once remaining is at most 0. A request time of 0 makes the close view show at once;
     * the timer still starts afterwards, and its first playing tick shows "-1s" hidden and cancels
     * it again.
     */
    private void showCountDown(int remaining) {
        boolean closable = remaining <= 0;
        countDownView.setText(remaining + "s");
        countDownView.setVisibility(closable ? View.GONE : View.VISIBLE);
        dividerLine.setVisibility(closable ? View.VISIBLE : View.GONE);
        closeView.setVisibility(closable ? View.VISIBLE : View.GONE);
        if (closable) timer.cancel();
    }

    /** Opens the message box with the given text in it. */
    public void openMessage(CharSequence text) {
        emojiContainer.setVisibility(View.GONE);
        sendMsgLayout.setVisibility(View.VISIBLE);
        // Appends rather than replaces, so an emoji picked later adds to the text already typed.
        sendMsgEditText.append(text);
        sendMsgEditText.requestFocus();
    }

    /** Adds the user's message to the comments. */
    public void sendMessage(CharSequence message) {
        // Ignores empty text, and any message sent before showLive has built the adapter.
        if (TextUtils.isEmpty(message) || commentAdapter == null) return;
        commentAdapter.items.add("我：" + message);
        // Notifies the insertion at the last index and scrolls there, so the newest message is
        // visible.
        commentAdapter.notifyItemInserted(commentAdapter.items.size() - 1);
        commentRecyclerView.scrollToPosition(commentAdapter.items.size() - 1);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only when onStop's pause returned true; clearing the flag keeps a later start
        // without a stop from restarting again.
        if (resumeOnStart) {
            videoPlayer.restart();
            resumeOnStart = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        resumeOnStart = videoPlayer.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further ticks before the player is released, since ticks query
        // videoPlayer.isPlaying().
        timer.cancel();
        videoPlayer.release();
    }
}
