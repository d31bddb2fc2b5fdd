/*
 * Provides the request operations declared by InterfaceRequestAPI: login, stream and download
 * lookups, and purchase and favorite list reads and deletes. Each operation takes its arguments
 * and a Response listener typed to the expected result. The constructor builds a RequestService
 * with RetrofitCreator and keeps it in mReqService for the life of the instance. getInstance hands
 * out one shared instance, created on first use.
 */
package com.me.filestar.api;

import com.me.filestar.data_source.DownloadInfo;
import com.me.filestar.data_source.FavoriteInfo;
import com.me.filestar.data_source.PurchaseInfoEx;
import com.me.filestar.data_source.StreamUrlInfo;
import com.me.filestar.data_source.SubtitleInfo;
import com.me.filestar.data_source.UserInfo;
import com.me.filestar.network.RequestService;
import com.me.filestar.network.RetrofitCreator;

import java.util.List;
import java.util.Map;

public class RestAPI implements InterfaceRequestAPI {
    /**
     * Maps each action constant to the string sent for it. The name and the string differ for join
     * (joinus) and id_check (idcheck), so use get() rather than name() when building a request.
     */
    public enum ACTION {
        login("login"), join("joinus"), join_health_info("join_health_info"), id_check("idcheck");

        private String value;

        ACTION(final String value) {
            this.value = value;
        }

        public String get() {
            return this.value;
        }
    }


    protected final RequestService mReqService;

    private static RestAPI mInstance;

    /**
     * Creates the instance on the first call and returns that same object afterward. The
     * constructor is public, so new RestAPI() gives a separate instance with its own service.
     */
    public static RestAPI getInstance() {
        if(mInstance == null) {
            mInstance = new RestAPI();
        }
        return mInstance;
    }

    public RestAPI() {
        mReqService = RetrofitCreator.createAPIService(RequestService.class);
    }

    @Override
    public void requestLogin(Map<String, Object> querys, Response<UserInfo> listener) {

    }

    @Override
    public void requestStreamUrl(String id, String boardNo, Response<StreamUrlInfo> listener) {

    }

    @Override
    public void requestDownloadInfo(String id, String boardNo, Response<DownloadInfo> listener) {

    }

    @Override
    public void requestSubtitleInfo(String boardNo, Response<SubtitleInfo> listener) {

    }

    @Override
    public void requestPurchaseList(String id, String pageNo, Response<List<PurchaseInfoEx>> listener) {

    }

    @Override
    public void deletePurchaseList(String id, String boardNo, Response<Integer> listener) {

    }

    @Override
    public void deleteAllPurchaseList(String id, Response<Integer> listener) {

    }

    @Override
    public void requestFavoriteList(String id, String pageNo, Response<List<FavoriteInfo>> listener) {

    }

    @Override
    public void deleteFavoriteList(String id, String boardNo, Response<Integer> listener) {

    }

    @Override
    public void deleteAllFavoriteList(String id, Response<Integer> listener) {

    }

    @Override
    public void requestDownloadListInfo(String id, String boardIdx, Response<List<DownloadInfo>> listener) {

    }
}
