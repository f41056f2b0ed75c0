/*
 * Declares the ad service's POST endpoints as Retrofit calls relative to the base URL ApiManager
 * sets. Each endpoint answers with a BaseResponse wrapping its data type. Calls are only built
 * here; when enqueued, their callbacks run through ApiManager's main-thread executor. Object-typed
 * answers are parsed by Gson into whatever structure the JSON has.
 */
package com.meltara.speech.net;

import com.meltara.speech.voicereadsdk.bean.resp.ExperienceAdvertPageInfo;
import com.meltara.speech.voicereadsdk.bean.resp.ExperienceCheckResult;
import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoAccessory;
import com.meltara.speech.voicereadsdk.bean.resp.OverPageResult;
import com.meltara.speech.voicereadsdk.bean.resp.ReadCheckResult;
import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;
import com.meltara.speech.voicereadsdk.bean.resp.UploadReadStartResult;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The ad service's calls; each takes a JSON body built by ApiManager.buildRequestBody.
 */
public interface ApiService {
    @POST("ad/detail")
    Call<BaseResponse<SingleAdDetailResult>> getAdDetail(@Body RequestBody body);

    @POST("ad/next")
    Call<BaseResponse<SingleAdDetailResult>> getNextAd(@Body RequestBody body);

    /**
     * GoodsRequester.requestDetail sends only "logId" here.
     */
    @POST("ad/overPage")
    Call<BaseResponse<OverPageResult>> getOverPage(@Body RequestBody body);

    /**
     * ExperienceRequest sends "logId", and its report method also sends "tagId".
     */
    @POST("ad/experience")
    Call<BaseResponse<Object>> uploadExperience(@Body RequestBody body);

    @POST("experience/page")
    Call<BaseResponse<ExperienceAdvertPageInfo>> getExperiencePage(@Body RequestBody body);

    /**
     * ExperienceRequest.check sends "logId" and "seconds".
     */
    @POST("experience/check")
    Call<BaseResponse<ExperienceCheckResult>> checkExperience(@Body RequestBody body);

    /**
     * GoodsRequester.requestGoods sends "adId", "logId" and "source".
     */
    @POST("live/goods")
    Call<BaseResponse<LiveVideoAccessory>> getGoods(@Body RequestBody body);

    @POST("live/num")
    Call<BaseResponse<Object>> uploadLiveNum(@Body RequestBody body);

    /**
     * EventTracker sends "event", plus "params" only when it has any.
     */
    @POST("event")
    Call<BaseResponse<Object>> reportEvent(@Body RequestBody body);

    @POST("read/start")
    Call<BaseResponse<UploadReadStartResult>> uploadReadStart(@Body RequestBody body);

    @POST("read/check")
    Call<BaseResponse<ReadCheckResult>> checkRead(@Body RequestBody body);

    /** The interactive ad was watched to its success time (logId). */
    @POST("interact/success")
    Call<BaseResponse<Object>> interactSuccess(@Body RequestBody body);

    /** The interactive video was skipped, was played to its end, or its page was left (logId, playTime in seconds). */
    @POST("interact/skip")
    Call<BaseResponse<Object>> reportSkip(@Body RequestBody body);

    @POST("interact/playComplete")
    Call<BaseResponse<Object>> reportPlayComplete(@Body RequestBody body);

    @POST("interact/exit")
    Call<BaseResponse<Object>> reportExit(@Body RequestBody body);
}
