/*
 * Fetches download and subtitle details from the server through the inherited mReqService. Each
 * method enqueues a Retrofit call and returns at once. When the call finishes, Retrofit invokes
 * either onResponse or onFailure on the anonymous Callback, which translates the outcome into
 * calls on the caller's Response. A 2xx reply passes its raw ResponseData body on; any other
 * outcome yields an HTTP status or a NetworkError code. All three methods share the same handling
 * and differ only in endpoint, arguments and payload type, so a change to the error mapping has to
 * be repeated in each handler.
 */
package com.me.filestar.api;

import com.me.filestar.data_source.ResponseData;
import com.me.filestar.define.NetworkError;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Extends RestAPI to get mReqService and overrides only the download and subtitle requests of
 * InterfaceRequestAPI.
 */
public class RequestDownloadInfo extends RestAPI {

    /**
     * Looks up one DownloadInfo by id. The token and id go to the service unchanged, and the
     * result arrives later on _callback.
     */
    @Override
    public void requestDownloadInfo(String token, String id, InterfaceRequestAPI.Response<com.me.filestar.data_source.DownloadInfo> _callback) {

        // enqueue runs the request asynchronously, so this method returns before either callback
        // below has run.
        mReqService.requestDownloadInfo(token, id)
                .enqueue(new Callback<com.me.filestar.data_source.ResponseData<com.me.filestar.data_source.DownloadInfo>>() {
                    @Override
                    public void onResponse(Call<com.me.filestar.data_source.ResponseData<com.me.filestar.data_source.DownloadInfo>> call, retrofit2.Response<com.me.filestar.data_source.ResponseData<com.me.filestar.data_source.DownloadInfo>> response)
                    {
                        // isSuccessful is true only for status 200 to 299. For example, a 404
                        // reply calls onFailed(404, reason phrase) and stops without reading the
                        // body.
                        if(!response.isSuccessful()) {
                            if(_callback != null){
                                _callback.onFailed(response.code(), response.message());
                            }
                            return;
                        }
                        // A 2xx reply whose body converted to a non-null ResponseData is handed
                        // over whole; the caller reads its fields.
                        if(response.body() != null) {
                            try{
                                com.me.filestar.data_source.ResponseData<com.me.filestar.data_source.DownloadInfo> data = response.body();
                                _callback.onSuccess(data);
                            }catch(Exception e) {
                                // Any exception thrown from inside the caller's onSuccess lands
                                // here and is turned into onFailed with NETWORK_NOT_AVAILABLE. A
                                // handler can therefore see onSuccess begin and then receive
                                // onFailed.
                                _callback.onFailed(NetworkError.CODE.NETWORK_NOT_AVAILABLE.get(), NetworkError.MESSAGE.ERR_MESSAGE.get());
                            }
                        } else if(_callback != null) {
                            // Reached when the status is 2xx but the converter produced no body;
                            // the caller gets NETWORK_FAIL with the shared error message.
                            _callback.onFailed(NetworkError.CODE.NETWORK_FAIL.get(), NetworkError.MESSAGE.ERR_MESSAGE.get());
                        }
                    }

                    @Override
                    public void onFailure(Call<com.me.filestar.data_source.ResponseData<com.me.filestar.data_source.DownloadInfo>> call, Throwable t) {
                        if(_callback != null){
                            // The timeout and unknown-host types each get their own code, and any
                            // other throwable gets NETWORK_REQUEST_FAIL. The generic branch must
                            // stay after the two specific checks or it would take them first. The
                            // message is t.toString(), which is the exception class name followed
                            // by its detail.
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
     * Fetches a SubtitleInfo using only the token, with no id. Reply handling matches
     * requestDownloadInfo.
     */
    @Override
    public void requestSubtitleInfo(String token, InterfaceRequestAPI.Response<com.me.filestar.data_source.SubtitleInfo> _callback) {

        mReqService.requestSubtitleInfo(token)
                .enqueue(new Callback<com.me.filestar.data_source.ResponseData<com.me.filestar.data_source.SubtitleInfo>>() {
                    @Override
                    public void onResponse(Call<com.me.filestar.data_source.ResponseData<com.me.filestar.data_source.SubtitleInfo>> call, retrofit2.Response<com.me.filestar.data_source.ResponseData<com.me.filestar.data_source.SubtitleInfo>> response)
                    {
                        // A non-2xx reply passes the HTTP status and reason phrase through as the
                        // error code and message.
                        if(!response.isSuccessful()) {
                            if(_callback != null){
                                _callback.onFailed(response.code(), response.message());
                            }
                            return;
                        }
                        // A null body is reported through onFailed with NETWORK_FAIL.
                        if(response.body() != null) {
                            // onSuccess runs inside this try, so its own exceptions become
                            // NETWORK_NOT_AVAILABLE failures.
                            try{
                                com.me.filestar.data_source.ResponseData<com.me.filestar.data_source.SubtitleInfo> data = response.body();
                                _callback.onSuccess(data);
                            }catch(Exception e) {
                                _callback.onFailed(NetworkError.CODE.NETWORK_NOT_AVAILABLE.get(), NetworkError.MESSAGE.ERR_MESSAGE.get());
                            }
                        } else if(_callback != null) {
                            _callback.onFailed(NetworkError.CODE.NETWORK_FAIL.get(), NetworkError.MESSAGE.ERR_MESSAGE.get());
                        }
                    }

                    @Override
                    public void onFailure(Call<com.me.filestar.data_source.ResponseData<com.me.filestar.data_source.SubtitleInfo>> call, Throwable t) {
                        if(_callback != null){
                            // Uses the same mapping from throwable type to NetworkError code as
                            // requestDownloadInfo.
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
     * Fetches a list of DownloadInfo for one id. The list stays wrapped in ResponseData, so an
     * empty list still counts as success.
     */
    @Override
    public void requestDownloadListInfo(String token, String id, InterfaceRequestAPI.Response<List<com.me.filestar.data_source.DownloadInfo>> _callback) {

        mReqService.requestDownloadListInfo(token, id)
                .enqueue(new Callback<ResponseData<List<com.me.filestar.data_source.DownloadInfo>>>() {
                    @Override
                    public void onResponse(Call<ResponseData<List<com.me.filestar.data_source.DownloadInfo>>> call, retrofit2.Response<ResponseData<List<com.me.filestar.data_source.DownloadInfo>>> response)
                    {
                        if(!response.isSuccessful()) {
                            if(_callback != null){
                                _callback.onFailed(response.code(), response.message());
                            }
                            return;
                        }
                        if(response.body() != null) {
                            try{
                                ResponseData<List<com.me.filestar.data_source.DownloadInfo>> data = response.body();
                                // The body, list included, reaches onSuccess unchanged; no
                                // filtering or paging happens here.
                                _callback.onSuccess(data);
                            }catch(Exception e) {
                                // Exceptions from the caller's handling of the list are reported
                                // as NETWORK_NOT_AVAILABLE.
                                _callback.onFailed(NetworkError.CODE.NETWORK_NOT_AVAILABLE.get(), NetworkError.MESSAGE.ERR_MESSAGE.get());
                            }
                        } else if(_callback != null) {
                            _callback.onFailed(NetworkError.CODE.NETWORK_FAIL.get(), NetworkError.MESSAGE.ERR_MESSAGE.get());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseData<List<com.me.filestar.data_source.DownloadInfo>>> call, Throwable t) {
                        if(_callback != null){
                            // Timeouts, unknown hosts and other transport errors map to separate
                            // codes, so callers can tell them apart from one another and from HTTP
                            // statuses.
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
