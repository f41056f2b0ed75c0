package com.meltara.speech.voicereadsdk.bean.resp;

import com.meltara.speech.voicereadsdk.bean.JsonParcelable;

import java.util.List;

/**
 * The page that follows an ad's video (GoodsRequester.requestDetail): for a live ad, its stream,
 * audience, comments and goods list.
 */
public class OverPageResult extends JsonParcelable {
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
    private String goodsListUrl;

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
}
