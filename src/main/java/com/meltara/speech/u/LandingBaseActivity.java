package com.meltara.speech.u;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltara.speech.base.BaseVoiceActivity;
import com.meltara.speech.util.ImageLoader;
import com.meltara.speech.v0.AdTracker;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.OverPageResult;
import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;
import com.meltara.speech.voicereadsdk.ui.widget.CountDownCloseImg;

/**
 * Base of the landing screens the interactive video opens when it is left ("data", "EXTRA_OVER_PAGE",
 * "EXTRA_BACKGROUND_FILE": the video's last picture, shown behind): the ad's icon, name and title,
 * for an app ad a button that downloads, installs or opens the app through the ad's AdTracker, a
 * close that counts the ad's delaySecondClose down first, and the screen's own layout
 * (getLandingLayoutId), filled from the page (onOverPageLoaded).
 */
public abstract class LandingBaseActivity extends BaseVoiceActivity implements AdTracker.AdTrackerListener {
    /**
     * Indexed by adTracker.status, so the order must match the tracker's states. "%d%%" shows the
     * percent: 42 gives "42%".
     */
    private static final String[] ACTIONS = {"立即下载", "%d%%", "继续下载", "立即安装", "打开应用"};

    public SingleAdDetailResult adDetail;
    public ImageView backgroundImage;
    public TextView actionButton;
    public CountDownCloseImg closeView;
    public AdTracker adTracker;

    public abstract int getLandingLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlx_voice_activity_interact_video_landing);
        // The screen's own layout goes inside the shared landing frame.
        getLayoutInflater().inflate(getLandingLayoutId(), (ViewGroup) findViewById(R.id.xlx_voice_layout_landing));
        // Read before onOverPageLoaded, which fills the screen from it.
        adDetail = getIntent().getParcelableExtra("data");
        initView();
        onOverPageLoaded(getIntent().getParcelableExtra("EXTRA_OVER_PAGE"));
    }

    public void initView() {
        backgroundImage = findViewById(R.id.xlx_voice_iv_bg);
        actionButton = findViewById(R.id.xlx_voice_tv_action);
        closeView = findViewById(R.id.xlx_voice_iv_close);
        closeView.setOnClickListener(new CloseClickListener(this));
    }

    public void onOverPageLoaded(OverPageResult overPageResult) {
        ImageLoader.getInstance().loadImage(this, getIntent().getStringExtra("EXTRA_BACKGROUND_FILE"), backgroundImage);
        ImageLoader.getInstance().loadImage(this, adDetail.iconUrl, (ImageView) findViewById(R.id.xlx_voice_iv_icon));
        ((TextView) findViewById(R.id.xlx_voice_tv_name)).setText(adDetail.adName);
        ((TextView) findViewById(R.id.xlx_voice_tv_title)).setText(adDetail.adTitle);
        // The close counts delaySecondClose down before it can be used.
        closeView.startCountDown(adDetail.delaySecondClose, true, false, "s");
        // Without a package name there is no action button and no tracker.
        if (TextUtils.isEmpty(adDetail.packageName)) {
            actionButton.setVisibility(View.GONE);
            return;
        }
        adTracker = AdTracker.obtain(this, adDetail.adId, adDetail.logId, adDetail.packageName);
        adTracker.addListener(this);
        // Gives the button its first text from the tracker's current state.
        onDownloadProgress(0);
        actionButton.setOnClickListener(v -> adTracker.next(adDetail.downloadUrl));
    }

    /** The action button tells the tracker's state (the download's percent while it runs). */
    @Override
    public void onDownloadProgress(int percent) {
        // Texts without %d ignore the percent, since String.format drops extra arguments.
        actionButton.setText(String.format(ACTIONS[adTracker.status], percent));
    }

    @Override
    public void onDownloadPaused() {
        // The 0 only shows if status still points at the percent text.
        onDownloadProgress(0);
    }

    @Override
    public void onDownloadComplete() {
        onDownloadProgress(100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adTracker is null when the ad had no package name.
        if (adTracker != null) adTracker.removeListener(this);
    }
}
