/*
 * Declares the Retrofit endpoints of the app's server API. Each method returns a Call that has not
 * run yet, and whose body is converted into ResponseData wrapping the payload type. Login posts a
 * form-encoded field map. The other requests are GETs or DELETEs that put identifiers into the URL
 * path, so all of their input travels in the path. The relative paths resolve against the base URL
 * set on the Retrofit instance that creates this service.
 */
package com.me.filestar.network;

import com.me.filestar.data_source.DownloadInfo;
import com.me.filestar.data_source.FavoriteInfo;
import com.me.filestar.data_source.PurchaseInfoEx;
import com.me.filestar.data_source.ResponseData;
import com.me.filestar.data_source.StreamUrlInfo;
import com.me.filestar.data_source.SubtitleInfo;
import com.me.filestar.data_source.UserInfo;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RequestService {
    /**
     * Each map entry becomes one form field with its value converted to a string; Retrofit rejects
     * null keys or values.
     */
    @POST("app.php/api_auth/login")
    @FormUrlEncoded
    Call<ResponseData<UserInfo>> requestLogin(@FieldMap Map<String, Object> params);

    /**
     * Path values are URL-encoded by Retrofit before substitution. The parameter named boardNo
     * fills the file_no segment here and in the next two file endpoints.
     */
    @GET("app.php/api_down/d_file/{user_no}/{file_no}")
    Call<ResponseData<DownloadInfo>> requestDownloadInfo(@Path("user_no") String userNo, @Path("file_no") String boardNo);

    @GET("app.php/download-list/{user_no}/{file_no}")
    Call<ResponseData<List<DownloadInfo>>> requestDownloadListInfo(@Path("user_no") String userNo, @Path("file_no") String boardNo);

    @GET("app.php/api_down/d_sub_file/{md5sum}")
    Call<ResponseData<SubtitleInfo>> requestSubtitleInfo(@Path("md5sum") String md5sum);

    @GET("app.php/api_stream/s_url/{user_no}/{file_no}")
    Call<ResponseData<StreamUrlInfo>> requestStreamUrl(@Path("user_no") String userNo, @Path("file_no") String boardNo);

    /**
     * Page numbers are passed as strings and go straight into the path.
     */
    @GET("app.php/api_favorite/f_list/{user_no}/{page_num}")
    Call<ResponseData<List<FavoriteInfo>>> requestFavoriteList(@Path("user_no") String userNo, @Path("page_num") String pageNo);

    @GET("app.php/api_purchase/p_list/{user_no}/{page_num}")
    Call<ResponseData<List<PurchaseInfoEx>>> requestPurchaseList(@Path("user_no") String userNo, @Path("page_num") String pageNo);

    @DELETE("app.php/api_favorite/f_delete/{user_no}/{board_no}")
    Call<ResponseData<Integer>> deleteFavoriteList(@Path("user_no") String userNo, @Path("board_no") String boardNo);

    /**
     * The same path without the last segment removes every favorite of the user rather than one.
     */
    @DELETE("app.php/api_favorite/f_delete/{user_no}")
    Call<ResponseData<Integer>> deleteAllFavoriteList(@Path("user_no") String userNo);

    @DELETE("app.php/api_purchase/p_delete/{user_no}/{file_no}")
    Call<ResponseData<Integer>> deletePurchaseList(@Path("user_no") String userNo, @Path("file_no") String boardNo);

    /**
     * As with favorites, dropping the file_no segment targets all purchases of the user.
     */
    @DELETE("app.php/api_purchase/p_delete/{user_no}")
    Call<ResponseData<Integer>> deleteAllPurchaseList(@Path("user_no") String userNo);
}
