package com.meltara.speech.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The ad service's client. Its host is one setting: the system property "speech.server".
 * Answers are handed to the callbacks on the main thread.
 */
public class ApiManager {
    public static final String HOST_PROPERTY = "speech.server";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public final OkHttpClient client = new OkHttpClient();
    public final ApiService apiService;
    private final Gson gson = new Gson();

    private ApiManager() {
        Handler main = new Handler(Looper.getMainLooper());
        // The host is read once, when the singleton is built, so setting the property later has no
        // effect. Retrofit wants the base URL to end in "/". Answers are posted to the main
        // looper.
        apiService = new Retrofit.Builder()
                .baseUrl(System.getProperty(HOST_PROPERTY, "http://localhost/"))
                .client(client)
                .callbackExecutor(main::post)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(ApiService.class);
    }

    /**
     * The instance is created on first use of INSTANCE; class initialisation makes that
     * thread-safe.
     */
    public static class SingletonHolder {
        public static final ApiManager INSTANCE = new ApiManager();
    }

    public RequestBody buildRequestBody(Map<String, ?> params) {
        // Params are serialised with the same Gson that reads the answers.
        return RequestBody.create(JSON, gson.toJson(params));
    }

    /** Tells the service that the interactive ad with this logId reached its success time. */
    public Call<BaseResponse<Object>> interactSuccess(String logId) {
        return apiService.interactSuccess(buildRequestBody(Collections.singletonMap("logId", logId)));
    }
}
