/*
 * Reads and deletes purchase records and fetches stream URLs through the inherited mReqService.
 * Every method enqueues a Retrofit call and returns before the reply arrives. Its anonymous
 * Callback then hands a 2xx reply's whole ResponseData to onSuccess. It sends non-2xx statuses to
 * onFailed as HTTP codes, and empty bodies, exceptions thrown by onSuccess and transport errors as
 * NetworkError codes. The four methods differ only in endpoint, arguments and payload type, so a
 * change to the error mapping has to be made in each handler.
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
 * Overrides the purchase and stream-URL calls of InterfaceRequestAPI on top of RestAPI.
 */
public class RequestPurchaseList extends RestAPI {

    /**
     * Loads one page of PurchaseInfoEx records; pageNo is a String forwarded without parsing.
     */
    @Override
    public void requestPurchaseList(String token, String pageNo, InterfaceRequestAPI.Response<List<com.me.filestar.data_source.PurchaseInfoEx>> _callback) {

        mReqService.requestPurchaseList(token, pageNo)
                .enqueue(new Callback<com.me.filestar.data_source.ResponseData<List<com.me.filestar.data_source.PurchaseInfoEx>>>() {
                    @Override
                    public void onResponse(Call<com.me.filestar.data_source.ResponseData<List<com.me.filestar.data_source.PurchaseInfoEx>>> call, retrofit2.Response<com.me.filestar.data_source.ResponseData<List<com.me.filestar.data_source.PurchaseInfoEx>>> response)
                    {
                        // isSuccessful covers only 200 to 299. For example, a 503 reply calls
                        // onFailed(503, reason phrase) and returns without touching the body.
                        if(!response.isSuccessful()) {
                            if(_callback != null){
                                _callback.onFailed(response.code(), response.message());
                            }
                            return;
                        }
                        // A null body on a 2xx reply calls onFailed with NETWORK_FAIL.
                        if(response.body() != null) {
                            // The caller's onSuccess runs inside this try, so an exception it
                            // throws is reported again as onFailed with NETWORK_NOT_AVAILABLE.
                            try{
                                ResponseData<List<com.me.filestar.data_source.PurchaseInfoEx>> data = response.body();
                                _callback.onSuccess(data);
                            }catch(Exception e) {
                                _callback.onFailed(NetworkError.CODE.NETWORK_NOT_AVAILABLE.get(), NetworkError.MESSAGE.ERR_MESSAGE.get());
                            }
                        } else if(_callback != null) {
                            _callback.onFailed(NetworkError.CODE.NETWORK_FAIL.get(), NetworkError.MESSAGE.ERR_MESSAGE.get());
                        }
                    }

                    @Override
                    public void onFailure(Call<com.me.filestar.data_source.ResponseData<List<com.me.filestar.data_source.PurchaseInfoEx>>> call, Throwable t) {
                        if(_callback != null){
                            if(t instanceof SocketTimeoutException){
                                // SocketTimeoutException and UnknownHostException are unrelated
                                // IOException types, so their order relative to each other does
                                // not matter. Both must come before the catch-all branch.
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
     * Asks for a StreamUrlInfo for one contentId. The URL data stays inside ResponseData for the
     * caller to read.
     */
    @Override
    public void requestStreamUrl(String token, String contentId, InterfaceRequestAPI.Response<com.me.filestar.data_source.StreamUrlInfo> _callback) {

        mReqService.requestStreamUrl(token, contentId)
                .enqueue(new Callback<com.me.filestar.data_source.ResponseData<com.me.filestar.data_source.StreamUrlInfo>>() {
                    @Override
                    public void onResponse(Call<com.me.filestar.data_source.ResponseData<com.me.filestar.data_source.StreamUrlInfo>> call, retrofit2.Response<com.me.filestar.data_source.ResponseData<com.me.filestar.data_source.StreamUrlInfo>> response)
                    {
                        // For a non-2xx reply, the HTTP status and reason phrase go straight to
                        // onFailed.
                        if(!response.isSuccessful()) {
                            if(_callback != null){
                                _callback.onFailed(response.code(), response.message());
                            }
                            return;
                        }
                        // Same null-body rule as above: onFailed with NETWORK_FAIL when the body
                        // is missing.
                        if(response.body() != null) {
                            // A failure inside the caller's onSuccess becomes
                            // NETWORK_NOT_AVAILABLE here.
                            try{
                                ResponseData<com.me.filestar.data_source.StreamUrlInfo> data = response.body();
                                _callback.onSuccess(data);
                            }catch(Exception e) {
                                _callback.onFailed(NetworkError.CODE.NETWORK_NOT_AVAILABLE.get(), NetworkError.MESSAGE.ERR_MESSAGE.get());
                            }
                        } else if(_callback != null) {
                            _callback.onFailed(NetworkError.CODE.NETWORK_FAIL.get(), NetworkError.MESSAGE.ERR_MESSAGE.get());
                        }
                    }

                    @Override
                    public void onFailure(Call<com.me.filestar.data_source.ResponseData<com.me.filestar.data_source.StreamUrlInfo>> call, Throwable t) {
                        if(_callback != null){
                            if(t instanceof SocketTimeoutException){
                                // Uses the same throwable-to-code mapping as the other handlers:
                                // timeout, unknown host, then NETWORK_REQUEST_FAIL.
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
     * Removes one purchase record by contentId. The Integer payload is not inspected, so any value
     * counts as success.
     */
    @Override
    public void deletePurchaseList(String token, String contentId, InterfaceRequestAPI.Response<Integer> _callback) {

        mReqService.deletePurchaseList(token, contentId)
                .enqueue(new Callback<com.me.filestar.data_source.ResponseData<Integer>>() {
                    @Override
                    public void onResponse(Call<com.me.filestar.data_source.ResponseData<Integer>> call, retrofit2.Response<com.me.filestar.data_source.ResponseData<Integer>> response)
                    {
                        if(!response.isSuccessful()) {
                            if(_callback != null){
                                _callback.onFailed(response.code(), response.message());
                            }
                            return;
                        }
                        // Success depends only on a 2xx status and a non-null body.
                        if(response.body() != null) {
                            try{
                                ResponseData<Integer> data = response.body();
                                // Exceptions thrown while the caller handles the result are turned
                                // into NETWORK_NOT_AVAILABLE below.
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
                            // For transport errors, each branch sends t.toString(), keeping the
                            // exception class and detail in the message.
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
     * Removes every purchase record in one call, sending only the token. Reply handling matches
     * deletePurchaseList.
     */
    @Override
    public void deleteAllPurchaseList(String token, InterfaceRequestAPI.Response<Integer> _callback) {

        mReqService.deleteAllPurchaseList(token)
                .enqueue(new Callback<com.me.filestar.data_source.ResponseData<Integer>>() {
                    @Override
                    public void onResponse(Call<com.me.filestar.data_source.ResponseData<Integer>> call, retrofit2.Response<com.me.filestar.data_source.ResponseData<Integer>> response)
                    {
                        // A non-2xx reply stops here with the HTTP status as the error code.
                        if(!response.isSuccessful()) {
                            if(_callback != null){
                                _callback.onFailed(response.code(), response.message());
                            }
                            return;
                        }
                        if(response.body() != null) {
                            // Exceptions from onSuccess are caught and turned into
                            // NETWORK_NOT_AVAILABLE.
                            try{
                                ResponseData<Integer> data = response.body();
                                _callback.onSuccess(data);
                            }catch(Exception e) {
                                _callback.onFailed(NetworkError.CODE.NETWORK_NOT_AVAILABLE.get(), NetworkError.MESSAGE.ERR_MESSAGE.get());
                            }
                        } else if(_callback != null) {
                            // A 2xx reply without a body yields NETWORK_FAIL with the shared error
                            // message.
                            _callback.onFailed(NetworkError.CODE.NETWORK_FAIL.get(), NetworkError.MESSAGE.ERR_MESSAGE.get());
                        }
                    }

                    @Override
                    public void onFailure(Call<com.me.filestar.data_source.ResponseData<Integer>> call, Throwable t) {
                        if(_callback != null){
                            // Timeouts and unknown hosts get their own codes; any other throwable
                            // falls through to NETWORK_REQUEST_FAIL.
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
