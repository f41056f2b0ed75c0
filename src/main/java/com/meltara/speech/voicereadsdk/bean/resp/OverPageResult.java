package com.meltara.speech.voicereadsdk.bean.resp;

import com.meltara.speech.voicereadsdk.bean.JsonParcelable;

import java.util.List;

/**
 * The page that follows an ad's video (GoodsRequester.requestDetail): for a live ad, its stream,
 * audience, comments and goods list; for an interactive ad, its video, the page shown under it by
 * pageType (3 web page, 4 clock cards, 5 web download page, else app), its question and quit dialog.
 * Times are in seconds.
 */
public class OverPageResult extends JsonParcelable {
    /**
     * Android unparcels this class through the field named CREATOR.
     */
    public static final JsonCreator<OverPageResult> CREATOR = new JsonCreator<>(OverPageResult.class);

    private String liveStream;
    /** Seconds the live is watched before it may be closed. */
    private int requestTime;
    private String watchCount;
    private String commonWords;
    private List<String> comments;
    private List<String> advertTags;
    /** "2": the goods list is a web page at goodsListUrl; otherwise the native mall list. */
    private String goodsListShowType;
    /**
     * This is read only for the web goods list; the native mall list ignores it.
     */
    private String goodsListUrl;

    private String logId;
    /**
     * This is an int, so any value but 3, 4 or 5 falls through to the app page.
     */
    private int pageType;
    private String videoId;
    private String videoPath;
    private String videoPic;
    private String videoTitle;
    private String videoIntroduce;
    /**
     * These are pixel sizes. aspectRatio is a separate field, not worked out from them; for 1080 x
     * 1920 the two agree at 0.5625.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * This is a float; left at 0, dividing by it gives infinity, so check it before use.
     */
    private float aspectRatio;
    /** 1: the video is shown whole (its height fixed), else by its width. */
    private int videoShowType;
    /** 1: the video fills its frame (fixed height or width), 0: it fits inside. */
    private int videoAdaptationMode;
    /**
     * These are int flags, not booleans, so each test must name the value it compares with.
     */
    private int isVideoBlackScreen;
    private int videoIsLoop;
    private int isNeedVideoPause;
    private int isCanGlide;
    /** When the ad counts as watched (interactSuccess). */
    private int videoSuccessTime;
    private int introducePageShowTime;
    private int scrollGuideDelayShowTime;
    /** Skip shows from showExitSecond on (1) or from the success time (2). */
    private int showExitType;
    /**
     * This is read only when showExitType is 1; with type 2 the success time decides when skip
     * shows.
     */
    private int showExitSecond;
    private String skipShowText;
    /** 2: leaving goes to the landing page; otherwise the SDK's pages close. */
    private int exitType;
    /**
     * A right answer here moves videoSuccessTime earlier by the question's referenceTime.
     */
    private InteractVideoQuestion videoQuestion;
    private QuitDialogConfig quitDialogConfig;
    private String adUrl;
    private String advertTip;
    private List<String> imgList;
    /** The app the web landing page downloads, for an ad that names none. */
    private String h5PackageName;
    /** The web landing page's own data, handed to its script as it came (AndroidJsBridge.getData). */
    private String rawData;

    /** The quit dialog's texts; "${duration}" in the content stands for the seconds still to watch. */
    public static class QuitDialogConfig {
        private String title;
        /**
         * "${duration}" is replaced by the seconds still to watch. For example, a 30 s success
         * time with 12 s watched shows 18.
         */
        private String content;
        private String cancelButton;
        private String confirmButton;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCancelButton() {
            return cancelButton;
        }

        public String getConfirmButton() {
            return confirmButton;
        }
    }

    public String getLiveStream() {
        return liveStream;
    }

    public int getRequestTime() {
        return requestTime;
    }

    public String getWatchCount() {
        return watchCount;
    }

    public String getCommonWords() {
        return commonWords;
    }

    public List<String> getComments() {
        return comments;
    }

    public List<String> getAdvertTags() {
        return advertTags;
    }

    public String getGoodsListShowType() {
        return goodsListShowType;
    }

    public String getGoodsListUrl() {
        return goodsListUrl;
    }

    public String getLogId() {
        return logId;
    }

    public int getPageType() {
        return pageType;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoPic() {
        return videoPic;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getVideoIntroduce() {
        return videoIntroduce;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public int getVideoShowType() {
        return videoShowType;
    }

    public int getVideoAdaptationMode() {
        return videoAdaptationMode;
    }

    public int getIsVideoBlackScreen() {
        return isVideoBlackScreen;
    }

    public int getVideoIsLoop() {
        return videoIsLoop;
    }

    public int getIsNeedVideoPause() {
        return isNeedVideoPause;
    }

    public int getIsCanGlide() {
        return isCanGlide;
    }

    public int getVideoSuccessTime() {
        return videoSuccessTime;
    }

    public int getIntroducePageShowTime() {
        return introducePageShowTime;
    }

    public int getScrollGuideDelayShowTime() {
        return scrollGuideDelayShowTime;
    }

    public int getShowExitType() {
        return showExitType;
    }

    public int getShowExitSecond() {
        return showExitSecond;
    }

    public String getSkipShowText() {
        return skipShowText;
    }

    public int getExitType() {
        return exitType;
    }

    public InteractVideoQuestion getVideoQuestion() {
        return videoQuestion;
    }

    public QuitDialogConfig getQuitDialogConfig() {
        return quitDialogConfig;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public String getAdvertTip() {
        return advertTip;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public String getH5PackageName() {
        return h5PackageName;
    }

    public String getRawData() {
        return rawData;
    }
}
