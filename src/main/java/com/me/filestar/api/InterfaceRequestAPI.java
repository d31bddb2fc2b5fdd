/*
 * Declares the asynchronous server calls the app makes. Each call takes a login map or an auth
 * token, plus a Response callback, and returns nothing. Implementations enqueue the request and
 * report the outcome later through that callback, so callers must not expect a result when the
 * method returns.
 */
package com.me.filestar.api;

import java.util.List;
import java.util.Map;

public interface InterfaceRequestAPI {

    public interface Response<T>
    {
        /**
         * The default does nothing, so Response has a single abstract method and a lambda can
         * serve as a failure-only handler.
         */
        default public void onSuccess(com.me.filestar.data_source.ResponseData<T> response) {}
        /**
         * internalErrorCode is an HTTP status when the server answered with a non-2xx reply, and a
         * NetworkError code for transport errors, empty bodies and handler exceptions.
         */
        public void onFailed(int internalErrorCode, String message);
    }


    void requestLogin(Map<String, Object> loginInfo, Response<com.me.filestar.data_source.UserInfo> onResponse);
    void requestPurchaseList(String token, String pageNo, Response<List<com.me.filestar.data_source.PurchaseInfoEx>> onResponse);
    void requestFavoriteList(String token, String pageNo, Response<List<com.me.filestar.data_source.FavoriteInfo>> onResponse);
    void deleteFavoriteList(String token, String id, Response<Integer> onResponse);
    void deleteAllFavoriteList(String token, Response<Integer> onResponse);

    void deletePurchaseList(String token, String id, Response<Integer> onResponse);
    void deleteAllPurchaseList(String token, Response<Integer> onResponse);

    void requestSubtitleInfo(String token, Response<com.me.filestar.data_source.SubtitleInfo> onResponse);
    void requestDownloadListInfo(String token, String id, Response<List<com.me.filestar.data_source.DownloadInfo>> onResponse);
    void requestDownloadInfo(String token, String id, Response<com.me.filestar.data_source.DownloadInfo> onResponse);
    void requestStreamUrl(String token, String contentId, Response<com.me.filestar.data_source.StreamUrlInfo> onResponse);


}
