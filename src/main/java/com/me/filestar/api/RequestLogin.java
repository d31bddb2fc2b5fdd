/*
 * Sends a login request built from a caller-supplied parameter map and reports the resulting
 * UserInfo asynchronously. The call is enqueued and the method returns at once. A 2xx reply with a
 * body goes to onSuccess as the whole ResponseData. Non-2xx statuses, empty bodies, exceptions
 * from onSuccess and transport errors go to onFailed.
 */
package com.me.filestar.api;

import com.me.filestar.data_source.ResponseData;
import com.me.filestar.define.NetworkError;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

public class RequestLogin extends RestAPI {

    @Override
    public void requestLogin(Map<String, Object> params, InterfaceRequestAPI.Response<com.me.filestar.data_source.UserInfo> _callback) {
        // params goes to the service untouched. The keys it needs are set by the service, and none
        // are checked here.
        mReqService.requestLogin(params)
                .enqueue(new Callback<ResponseData<com.me.filestar.data_source.UserInfo>>() {
                    @Override
                    public void onResponse(Call<ResponseData<com.me.filestar.data_source.UserInfo>> call, retrofit2.Response<ResponseData<com.me.filestar.data_source.UserInfo>> response)
                    {
                        // Any non-2xx status, for example 403, is passed to onFailed as the code
                        // together with its reason phrase, so callers must tell HTTP codes apart
                        // from NetworkError codes.
                        if(!response.isSuccessful()) {
                            if(_callback != null){
                                _callback.onFailed(response.code(), response.message());
                            }
                            return;
                        }
                        if(response.body() != null) {
                            try{
                                ResponseData<com.me.filestar.data_source.UserInfo> data = response.body();
                                // If handling the UserInfo throws, the catch below reports
                                // NETWORK_NOT_AVAILABLE even though the reply arrived.
                                _callback.onSuccess(data);
                            }catch(Exception e) {
                                _callback.onFailed(NetworkError.CODE.NETWORK_NOT_AVAILABLE.get(), NetworkError.MESSAGE.ERR_MESSAGE.get());
                            }
                        } else if(_callback != null) {
                            _callback.onFailed(NetworkError.CODE.NETWORK_FAIL.get(), NetworkError.MESSAGE.ERR_MESSAGE.get());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseData<com.me.filestar.data_source.UserInfo>> call, Throwable t) {
                        if(_callback != null){
                            // t.toString() gives the exception class name plus its message; a
                            // timeout, for instance, shows java.net.SocketTimeoutException
                            // followed by its detail.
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
