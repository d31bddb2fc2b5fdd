/*
 * Binds a client to a download service over Binder and relays the service's progress events to an
 * app listener. On connect it wraps the binder, registers its own callback stub with the service,
 * and then tells the connection listener. The download events that callback stub handles are
 * forwarded to the status listener, which can be set at any time. Events that arrive while no
 * listener is set are dropped. The public wrappers forward to the service only while connected;
 * otherwise they do nothing or return false, and RemoteExceptions are only printed.
 */
package com.me.filestar.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.me.filestar.listener.OnServiceConnectionDownloaderCallback;
import com.me.filestar.listener.OnServiceDownloaderCallback;

import org.json.JSONObject;

/**
 * 后台下载远程服务连接器
 */
public class ServiceConnectionDownloader implements ServiceConnection {

    /**
     * Set on connect, cleared on disconnect, and used by every wrapper below. While it is null, those wrappers do nothing.
     */
    private IDownloader mServiceDownloader = null;
    /**
     * Told once registration succeeds after connect, and again on disconnect. May be null, in
     * which case these notices are skipped.
     */
    private OnServiceConnectionDownloaderCallback mConnectionCallback = null;
    /**
     * Target for forwarded download events. While null, incoming events are discarded.
     */
    private OnServiceDownloaderCallback mStatusCallback = null;

    JSONObject mStatusData = new JSONObject();
    JSONObject mErrInfo = null;// Error information

    /**
     * Stores the callback notified on service connect and disconnect
     */
    public ServiceConnectionDownloader(OnServiceConnectionDownloaderCallback callback) {
        // The connection listener is fixed here; the status listener is supplied later through
        // setServiceDownloadCallback.
        mConnectionCallback = callback;
    }

    /**
     * The same object is registered on connect and unregistered on disconnect, so the service can
     * match the two. When the service runs in another process, these methods run on Binder
     * threads, so a listener touching UI must switch threads itself.
     */
    IRemoteCallbackDownloader mRemoteCallback = new IRemoteCallbackDownloader.Stub() {
        @Override
        public void updateDownCheck(boolean isSuccess, String msg) throws RemoteException {
            if (mStatusCallback == null) {
                return;
            }
            mStatusCallback.onDownCheckUpdate(isSuccess, msg);
        }

        @Override
        public void updateDownInfo(DownInfo downInfo, boolean isDownAllComplete) throws RemoteException {
            if (mStatusCallback == null) {
                Log.d("DEBUG", "callback is null");
                return;
            }

            // The middle flag is always passed as false here; only isDownAllComplete comes from
            // the service.
            mStatusCallback.onDownloadInfoUpdate(downInfo.getInfo(), false, isDownAllComplete);
        }

        @Override
        public void downloadStop(DownInfo downInfo) {
            if (mStatusCallback == null) {
                return;
            }

            mStatusCallback.onDownloadStop(downInfo.getInfo());
        }

        @Override
        public void downloadComplete(DownInfo downInfo) {
            if (mStatusCallback == null) {
                return;
            }

            mStatusCallback.onDownloadComplete(downInfo.getInfo());
        }

        @Override
        public void updateError(DownInfo downInfo, int statusCode, String msg) throws RemoteException {
            if (mStatusCallback == null) {
                return;
            }

            // Only the item's info is forwarded; statusCode and msg are not passed to the
            // listener.
            mStatusCallback.onDownloadError(downInfo.getInfo());
        }

        // completeGetFile, loading, updateAllDownInfo and updateDownOrder are accepted but have no
        // effect on this client.
        @Override
        public void completeGetFile(String msg) throws RemoteException {
        }

        @Override
        public void loading(boolean isLoading) throws RemoteException {
        }

        @Override
        public void updateAllDownInfo(DownInfo downInfo, boolean isDownAllComplete) throws RemoteException {
        }

        @Override
        public void updateDownOrder(String curName, String downOrder) throws RemoteException {
        }
    };

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Yields the service object directly when it runs in this process, otherwise a marshalling
        // proxy.
        mServiceDownloader = IDownloader.Stub.asInterface(service);
        try {
            // The callback is registered before the listener is told, so no event is missed once
            // onConnectService runs. If registration throws, the listener is not told, but the
            // wrappers below still forward calls.
            mServiceDownloader.registerCallback(mRemoteCallback);
            if (mConnectionCallback != null) {
                mConnectionCallback.onConnectService();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Acts only if a connection had been set up, so a stray disconnect without a prior connect
        // is ignored.
        if (mServiceDownloader != null) {
            try {
                // The binder is usually dead here, so this call may throw. The listener is told and
                // the binder dropped either way.
                mServiceDownloader.unregisterCallback(mRemoteCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Cleared so the wrappers stop forwarding until the next onServiceConnected.
            mServiceDownloader = null;
            if (mConnectionCallback != null) {
                mConnectionCallback.onDisConnectService();
            }
        }
    }

    /**
     * Set the callback for downloading the service.
     */
    public void setServiceDownloadCallback(OnServiceDownloaderCallback downTaskStatusCallBack) {
        // Replaces any earlier listener; passing null stops forwarding without unregistering from
        // the service.
        mStatusCallback = downTaskStatusCallBack;
    }

    /**
     * 同步下载队列
     */
    public void sync(){
        try {
            // Skipped silently while disconnected.
            if(mServiceDownloader!=null){
                mServiceDownloader.sync();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * 用户远程服务的接口缓存队列下载
     * @param downInfo 下载单元数据体
     */
    public void down(final DownInfo downInfo) {
        try {
            if (mServiceDownloader != null) {
                mServiceDownloader.down(downInfo);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * 用户远程服务的接口设置下载缓存参数
     * @param userId                账号
     * @param downUrl               下载链接
     * @param downLoadPath          下载路径地址
     * @param fileName              下载的文件名称
     * @param tag                   标签（可选）
     * @param userName              用户名
     * @param userPass              用户密码
     * @param recovery              续传 0：新下载  1：续传
     * @param totalSize             服务器上的文件大小
     * @param isRunOnBack           是否后台运行
     */
    public void setDownInfo(long userId, String downUrl, String downLoadPath,
                            String fileName, String tag, String userName, String userPass,
                            String recovery, long totalSize, boolean isRunOnBack) {
        try {
            if (mServiceDownloader != null) {
                // Every argument is passed through unchanged. The service alone decides how they
                // are used.
                mServiceDownloader.setDownInfo(userId, downUrl, downLoadPath,
                        fileName, tag, userName, userPass,
                        recovery, totalSize, isRunOnBack);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns whether the service is downloading; false when not connected or on error
     *
     * @return boolean
     */
    public boolean isDownloading() {
        try {
            if (mServiceDownloader != null) {
                // A RemoteException falls through to the false return below.
                return mServiceDownloader.isDownloading();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * User service interface to stop the current download
     */
    public void stop() {
        try {
            if (mServiceDownloader != null) {
                // A no-op before connect or after disconnect.
                mServiceDownloader.stop();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
