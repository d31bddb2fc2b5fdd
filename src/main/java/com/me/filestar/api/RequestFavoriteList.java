/*
 * Reads and deletes the user's favorites on the server through the inherited mReqService: one
 * paged list query, a single delete by content id, and a delete of all. Each method enqueues a
 * Retrofit call and returns at once. The anonymous Callback later turns a 2xx reply with a body
 * into onSuccess carrying the whole ResponseData. It turns non-2xx statuses, empty bodies, handler
 * exceptions and transport errors into onFailed. The delete calls deliver an Integer payload that
 * this code passes on without reading.
 */
package com.me.filestar.api;

import com.me.filestar.define.NetworkError;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Overrides only the favorite calls of InterfaceRequestAPI; mReqService comes from RestAPI.
 */
public class RequestFavoriteList extends RestAPI {


    /**
     * pageNo is a String sent as given. Nothing here parses or checks it, so page numbering
     * follows whatever the service accepts.
     */
    @Override
    public void requestFavoriteList(String token, String pageNo, InterfaceRequestAPI.Response<List<com.me.filestar.data_source.FavoriteInfo>> _callback) {

        mReqService.requestFavoriteList(token, pageNo)
                .enqueue(new Callback<com.me.filestar.data_source.ResponseData<List<com.me.filestar.data_source.FavoriteInfo>>>() {
                    @Override
                    public void onResponse(Call<com.me.filestar.data_source.ResponseData<List<com.me.filestar.data_source.FavoriteInfo>>> call, retrofit2.Response<com.me.filestar.data_source.ResponseData<List<com.me.filestar.data_source.FavoriteInfo>>> response)
                    {
                        // A non-2xx status is reported as onFailed with that status and its reason
                        // phrase. For example, a 500 reply reaches the caller as code 500.
                        if(!response.isSuccessful()) {
                            if (_callback != null) {
                                _callback.onFailed(response.code(), response.message());
                            }
                            return;
                        }
                        // A 2xx reply with a null body is reported through onFailed with NETWORK_FAIL.
                        if(response.body() != null) {
                            // The try also wraps the caller's onSuccess, so an exception thrown
                            // while handling the list is reported as NETWORK_NOT_AVAILABLE.
                            try{
                                com.me.filestar.data_source.ResponseData<List<com.me.filestar.data_source.FavoriteInfo>> data = response.body();
                                _callback.onSuccess(data);
                            }catch(Exception e) {
                                _callback.onFailed(NetworkError.CODE.NETWORK_NOT_AVAILABLE.get(), NetworkError.MESSAGE.ERR_MESSAGE.get());
                            }
                        } else if(_callback != null) {
                            _callback.onFailed(NetworkError.CODE.NETWORK_FAIL.get(), NetworkError.MESSAGE.ERR_MESSAGE.get());
                        }
                    }

                    @Override
                    public void onFailure(Call<com.me.filestar.data_source.ResponseData<List<com.me.filestar.data_source.FavoriteInfo>>> call, Throwable t) {
                        if(_callback != null){
                            // The catch-all branch must follow the two specific exception types.
                            // Each branch sends t.toString() as the message.
                            if(t instanceof SocketTimeoutException){
                                _callback.onFailed(NetworkError.CODE.NETWORK_TIME_OUT.get(), t.toString());
                            }else if(t instanceof UnknownHostException ){
                                _callback.onFailed(NetworkError.CODE.NETWORK_UNKNOWN_HOST.get(), t.toString());
                            }else if(t != null) {
                                _callback.onFailed(NetworkError.CODE.NETWORK_REQUEST_FAIL.get(), t.toString());
                            }else{
                                _callback.onFailed(NetworkError.CODE.NETWORK_REQUEST_FAIL.get(), "");
                            }
                        }
                    }
                });
    }

    /**
     * Deletes one favorite. The interface names this parameter id; here it is contentId, and it
     * goes to the service as is.
     */
    @Override
    public void deleteFavoriteList(String token, String contentId, InterfaceRequestAPI.Response<Integer> _callback) {

        mReqService.deleteFavoriteList(token, contentId)
                .enqueue(new Callback<com.me.filestar.data_source.ResponseData<Integer>>() {
                    @Override
                    public void onResponse(Call<com.me.filestar.data_source.ResponseData<Integer>> call, retrofit2.Response<com.me.filestar.data_source.ResponseData<Integer>> response)
                    {
                        // A failed HTTP status returns early, before the body is looked at.
                        if(!response.isSuccessful()) {
                            if (_callback != null) {
                                _callback.onFailed(response.code(), response.message());
                            }
                            return;
                        }
                        // A non-null ResponseData<Integer> counts as success whatever the Integer
                        // holds. Judging whether the delete took effect is left to the caller.
                        if(response.body() != null) {
                            try{
                                com.me.filestar.data_source.ResponseData<Integer> data = response.body();
                                // Exceptions from the caller's onSuccess fall into the catch below
                                // and are reported as NETWORK_NOT_AVAILABLE.
                                _callback.onSuccess(data);
                            }catch(Exception e) {
                                _callback.onFailed(NetworkError.CODE.NETWORK_NOT_AVAILABLE.get(), NetworkError.MESSAGE.ERR_MESSAGE.get());
                            }
                        } else if(_callback != null) {
                            // A 2xx reply with no body ends here with NETWORK_FAIL and the shared
                            // error message.
                            _callback.onFailed(NetworkError.CODE.NETWORK_FAIL.get(), NetworkError.MESSAGE.ERR_MESSAGE.get());
                        }
                    }

                    @Override
                    public void onFailure(Call<com.me.filestar.data_source.ResponseData<Integer>> call, Throwable t) {
                        if(_callback != null){
                            // Transport errors map as in requestFavoriteList: timeout, then
                            // unknown host, then everything else as NETWORK_REQUEST_FAIL.
                            if(t instanceof SocketTimeoutException){
                                _callback.onFailed(NetworkError.CODE.NETWORK_TIME_OUT.get(), t.toString());
                            }else if(t instanceof UnknownHostException ){
                                _callback.onFailed(NetworkError.CODE.NETWORK_UNKNOWN_HOST.get(), t.toString());
                            }else if(t != null) {
                                _callback.onFailed(NetworkError.CODE.NETWORK_REQUEST_FAIL.get(), t.toString());
                            }else{
                                _callback.onFailed(NetworkError.CODE.NETWORK_REQUEST_FAIL.get(), "");
                            }
                        }
                    }
                });
    }

    /**
     * Deletes all favorites in one call, sending only the token. Reply handling is otherwise the
     * same as deleteFavoriteList.
     */
    @Override
    public void deleteAllFavoriteList(String token, InterfaceRequestAPI.Response<Integer> _callback) {

        mReqService.deleteAllFavoriteList(token)
                .enqueue(new Callback<com.me.filestar.data_source.ResponseData<Integer>>() {
                    @Override
                    public void onResponse(Call<com.me.filestar.data_source.ResponseData<Integer>> call, retrofit2.Response<com.me.filestar.data_source.ResponseData<Integer>> response)
                    {
                        if(!response.isSuccessful()) {
                            if (_callback != null) {
                                // The HTTP status becomes the error code, so callers must not
                                // confuse it with a NetworkError code.
                                _callback.onFailed(response.code(), response.message());
                            }
                            return;
                        }
                        if(response.body() != null) {
                            // Exceptions from the caller's onSuccess are caught here and sent
                            // again as onFailed with NETWORK_NOT_AVAILABLE.
                            try{
                                com.me.filestar.data_source.ResponseData<Integer> data = response.body();
                                _callback.onSuccess(data);
                            }catch(Exception e) {
                                _callback.onFailed(NetworkError.CODE.NETWORK_NOT_AVAILABLE.get(), NetworkError.MESSAGE.ERR_MESSAGE.get());
                            }
                        } else if(_callback != null) {
                            _callback.onFailed(NetworkError.CODE.NETWORK_FAIL.get(), NetworkError.MESSAGE.ERR_MESSAGE.get());
                        }
                    }

                    @Override
                    public void onFailure(Call<com.me.filestar.data_source.ResponseData<Integer>> call, Throwable t) {
                        if(_callback != null){
                            if(t instanceof SocketTimeoutException){
                                _callback.onFailed(NetworkError.CODE.NETWORK_TIME_OUT.get(), t.toString());
                            }else if(t instanceof UnknownHostException ){
                                _callback.onFailed(NetworkError.CODE.NETWORK_UNKNOWN_HOST.get(), t.toString());
                            }else if(t != null) {
                                _callback.onFailed(NetworkError.CODE.NETWORK_REQUEST_FAIL.get(), t.toString());
                            }else{
                                _callback.onFailed(NetworkError.CODE.NETWORK_REQUEST_FAIL.get(), "");
                            }
                        }
                    }
                });
    }

}
