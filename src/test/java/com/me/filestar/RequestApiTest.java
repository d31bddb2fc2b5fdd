/*
 * Calls each request class against the stub server and checks what reaches
 * InterfaceRequestAPI.Response: parsed data on success, a server refusal as success with result
 * false, and HTTP, connection and callback failures as onFailed codes. Reply records each callback
 * and the thread it ran on, and its await methods poll those fields for up to ten seconds. Two
 * tests point requests elsewhere by setting RetrofitCreator.BASE_URL_PROPERTY as a system property
 * before creating the request.
 */
package com.me.filestar;

import static com.me.filestar.AppTestSupport.*;
import static org.junit.Assert.*;

import android.os.Looper;

import com.me.filestar.api.InterfaceRequestAPI;
import com.me.filestar.api.RequestDownloadInfo;
import com.me.filestar.api.RequestFavoriteList;
import com.me.filestar.api.RequestLogin;
import com.me.filestar.api.RequestPurchaseList;
import com.me.filestar.data_source.DownloadInfo;
import com.me.filestar.data_source.FavoriteInfo;
import com.me.filestar.data_source.PurchaseInfoEx;
import com.me.filestar.data_source.ResponseData;
import com.me.filestar.data_source.StreamUrlInfo;
import com.me.filestar.data_source.UserInfo;
import com.me.filestar.define.NetworkError;
import com.me.filestar.network.RetrofitCreator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The REST API layer (api/Request*, network/RetrofitCreator) against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RequestApiTest {

    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        // No newProcess here: these tests create request objects directly and launch no activity.
        mServer = startServer();
    }

    @After
    public void tearDown() throws Exception {
        stopServer(mServer);
    }

    @Test
    public void eachRequestParsesTheStandInsReplyOnTheMainThread() throws Exception {
        Map<String, Object> form = new HashMap<>();
        form.put("id", "demo_user");
        form.put("pwd", "PASSWORD_PLACEHOLDER");
        Reply<UserInfo> login = new Reply<>();
        new RequestLogin().requestLogin(form, login);
        assertEquals("1001", login.await().getData().getUid());
        // The callback must run on the main looper's thread, not the thread that did the network
        // call.
        assertSame(Looper.getMainLooper().getThread(), login.thread);

        Reply<List<PurchaseInfoEx>> purchases = new Reply<>();
        new RequestPurchaseList().requestPurchaseList("1001", "1", purchases);
        ResponseData<List<PurchaseInfoEx>> page = purchases.await();
        // Page 1 holds 10 of the 12 purchases.
        assertEquals(12, page.getTotalCount());
        assertEquals(10, page.getData().size());
        assertEquals("sample01_part2.mp4", page.getData().get(0).getFileName(1));

        Reply<StreamUrlInfo> stream = new Reply<>();
        new RequestPurchaseList().requestStreamUrl("1001", "7003", stream);
        assertTrue(stream.await().getData().getStreamUrl().endsWith("/38107e6bf2c74d0fa030ac57d675dc9a_21504"));

        Reply<DownloadInfo> file = new Reply<>();
        new RequestDownloadInfo().requestDownloadInfo("1001", "7003", file);
        assertEquals("38107e6bf2c74d0fa030ac57d675dc9a", file.await().getData().getMd5Sum());

        Reply<Integer> deleted = new Reply<>();
        new RequestFavoriteList().deleteAllFavoriteList("1001", deleted);
        // The delete-all reply carries the count removed, and the list read right after it is
        // empty, so the delete changes server state within this test.
        assertEquals(Integer.valueOf(12), deleted.await().getData());
        Reply<List<FavoriteInfo>> favourites = new Reply<>();
        new RequestFavoriteList().requestFavoriteList("1001", "1", favourites);
        assertEquals(0, favourites.await().getTotalCount());
    }

    @Test
    public void refusalArrivesAsSuccessWithResultFalseAndTheServersMessage() throws Exception {
        Reply<DownloadInfo> file = new Reply<>();
        new RequestDownloadInfo().requestDownloadInfo("1001", "9999", file);
        ResponseData<DownloadInfo> reply = file.await();
        // A refusal comes through onSuccess, which is why await's no-failure check still passes
        // here.
        assertFalse(reply.getResult());
        assertEquals("no_file", reply.getError());
        assertEquals("존재하지 않는 파일입니다.", reply.getErrMsg());
    }

    @Test
    public void nonSuccessStatusReportsTheHttpCode() throws Exception {
        // Appending elsewhere/ to the base URL sends every request to a missing path; the 404 and
        // its reason phrase become the failure code and message.
        System.setProperty(RetrofitCreator.BASE_URL_PROPERTY, mServer.getBaseUrl() + "elsewhere/");
        Reply<List<FavoriteInfo>> favourites = new Reply<>();
        new RequestFavoriteList().requestFavoriteList("1001", "1", favourites);
        // Null means onSuccess never ran before onFailed.
        assertNull(favourites.awaitFailure());
        assertEquals(404, favourites.failedCode);
        assertEquals("Not Found", favourites.failedMessage);
    }

    @Test
    public void unreachableHostReportsRequestFail() throws Exception {
        int closedPort;
        // Port 0 takes a free port, and closing the socket leaves nothing listening, so the
        // connection is refused; the message starts with that exception's class name.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(RetrofitCreator.BASE_URL_PROPERTY, "http://127.0.0.1:" + closedPort + "/");
        Reply<List<PurchaseInfoEx>> purchases = new Reply<>();
        new RequestPurchaseList().requestPurchaseList("1001", "1", purchases);
        assertNull(purchases.awaitFailure());
        assertEquals(NetworkError.CODE.NETWORK_REQUEST_FAIL.get(), purchases.failedCode);
        assertTrue(purchases.failedMessage, purchases.failedMessage.startsWith("java.net.ConnectException"));
    }

    @Test
    public void exceptionInOnSuccessIsReportedAsNotAvailable() throws Exception {
        // super.onSuccess records the reply first, then reading a total count the delete reply
        // lacks fails inside the callback, and that failure must come back through onFailed.
        Reply<Integer> deleted = new Reply<Integer>() {
            @Override
            public void onSuccess(ResponseData<Integer> response) {
                super.onSuccess(response);
                response.getTotalCount(); // a delete reply has no total_count
            }
        };
        new RequestPurchaseList().deletePurchaseList("1001", "7001", deleted);
        // Not null because onSuccess had already stored the reply when the failure was reported.
        assertNotNull(deleted.awaitFailure());
        assertEquals(NetworkError.CODE.NETWORK_NOT_AVAILABLE.get(), deleted.failedCode);
        assertEquals(NetworkError.MESSAGE.ERR_MESSAGE.get(), deleted.failedMessage);
    }

    /** Records what the request layer calls back with, and on which thread. */
    private static class Reply<T> implements InterfaceRequestAPI.Response<T> {
        /**
         * The fields are volatile so the polling in await sees what the callbacks wrote on the
         * main thread.
         */
        volatile ResponseData<T> success;
        volatile String failedMessage;
        volatile int failedCode;
        volatile Thread thread;

        @Override
        public void onSuccess(ResponseData<T> response) {
            success = response;
            thread = Thread.currentThread();
        }

        @Override
        public void onFailed(int code, String message) {
            failedCode = code;
            failedMessage = message;
            thread = Thread.currentThread();
        }

        ResponseData<T> await() throws InterruptedException {
            // Waits for either outcome, so a failure ends the wait at once and fails the next
            // assertion instead of running into the 10 s limit.
            assertTrue(waitFor(() -> success != null || failedMessage != null, 10000));
            assertNull(failedMessage);
            return success;
        }

        /** Waits for onFailed; gives what onSuccess got before it, if anything. */
        ResponseData<T> awaitFailure() throws InterruptedException {
            assertTrue(waitFor(() -> failedMessage != null, 10000));
            return success;
        }
    }
}
