package com.me.filestar.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.me.filestar.define.Define;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the site's REST API. The base URL is the system property
 * BASE_URL_PROPERTY, read on each call, and defaults to "https://" + Define.API_URI + "/".
 * Numbers that arrive as "" read as 0 through EmptyStringToNumberTypeAdapter.
 */
public class RetrofitCreator {

    public static final String BASE_URL_PROPERTY = "filestar.api.base_url";

    private static final OkHttpClient mClient = new OkHttpClient();
    private static Retrofit mRetrofit = null;

    /**
     * One Retrofit instance is shared while the base URL stays the same.
     */
    public static synchronized <T> T createAPIService(Class<T> service) {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, Define.HTTPS + Define.API_URI + "/");
        if (mRetrofit == null || !mRetrofit.baseUrl().toString().equals(baseUrl)) {
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Integer.class, new EmptyStringToNumberTypeAdapter())
                    .registerTypeAdapter(int.class, new EmptyStringToNumberTypeAdapter())
                    .create();
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(mClient)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return mRetrofit.create(service);
    }
}
