/*
 * Defines a Binder callback channel through which a download service reports check results, queue
 * order, per-item progress, stops, completions, errors, file-fetch results and a loading flag to a
 * client. Stub is the receiving side: it checks the interface token, decodes each request's
 * arguments in a fixed order and calls the matching abstract method. Proxy is the sending side: it
 * packs arguments into a Parcel in the same order and transacts them with a numeric code. Both
 * sides must agree on DESCRIPTOR, on the transaction numbers and on the argument layout of every
 * call. A process-wide fallback implementation, set once through setDefaultImpl, receives calls
 * the remote end does not handle.
 */
package com.me.filestar.service;

/**
 * 远程回调接口
 */
public interface IRemoteCallbackDownloader extends android.os.IInterface {

    /**
     * Sent one-way by Proxy: the caller does not wait for the receiver and never sees an exception
     * thrown there.
     */
    public void updateDownCheck(boolean isSuccess, String msg) throws android.os.RemoteException;

    public void updateDownOrder(String curName , String downOrder) throws android.os.RemoteException;

    /**
     * DownInfo may be null here and in the other DownInfo-taking calls. The wire format carries a
     * leading 1/0 marker so null survives the trip.
     */
    public void updateAllDownInfo(DownInfo downInfo, boolean isDownAllComplete) throws android.os.RemoteException;

    public void updateDownInfo(DownInfo downInfo, boolean isDownAllComplete) throws android.os.RemoteException;

    public void downloadStop(DownInfo downInfo) throws android.os.RemoteException;

    public void downloadComplete(DownInfo downInfo) throws android.os.RemoteException;

    public void updateError(DownInfo downInfo, int statusCode, String msg) throws android.os.RemoteException;

    public void completeGetFile(String msg) throws android.os.RemoteException;

    public void loading(boolean isLoading) throws android.os.RemoteException;

    /**
     * Default implementation for IRemoteCallbackDownloader.
     */
    public static class Default implements com.me.filestar.service.IRemoteCallbackDownloader {
        /**
         * Default has an empty body for every callback, so it can serve as a harmless fallback
         * target or be subclassed to override only some events.
         */
        @Override
        public void updateDownCheck(boolean isSuccess, String msg) throws android.os.RemoteException {
        }

        @Override
        public void updateDownOrder(String curName, String downOrder) throws android.os.RemoteException {
        }

        @Override
        public void updateAllDownInfo(DownInfo downInfo, boolean isDownAllComplete) throws
                android.os.RemoteException {
        }

        @Override
        public void updateDownInfo(DownInfo downInfo, boolean isDownAllComplete) throws
                android.os.RemoteException {
        }

        @Override
        public void downloadStop(DownInfo downInfo) throws android.os.RemoteException {
        }

        @Override
        public void downloadComplete(DownInfo downInfo) throws android.os.RemoteException {
        }

        @Override
        public void updateError(DownInfo downInfo, int statusCode, String msg) throws
                android.os.RemoteException {
        }

        @Override
        public void completeGetFile(String msg) throws android.os.RemoteException {
        }

        @Override
        public void loading(boolean isLoading) throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            // No binder backs a Default, so it cannot be handed to another process; it is only
            // usable in-process, for example as the Proxy fallback.
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements
            com.me.filestar.service.IRemoteCallbackDownloader {
        /**
         * Written first into every request by Proxy and checked by enforceInterface in onTransact.
         * It is also the key that attachInterface and queryLocalInterface use, so renaming it on
         * one side only breaks every call.
         */
        private static final java.lang.String DESCRIPTOR = "com.me.filestar.service.IRemoteCallbackDownloader";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface on this binder returns
            // it. That lets asInterface skip marshalling when caller and receiver share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.me.filestar.service.IRemoteCallbackDownloader interface,
         * generating a proxy if needed.
         */
        public static com.me.filestar.service.IRemoteCallbackDownloader asInterface(android.os
                .IBinder obj) {
            // A null binder, for example from a failed bind, yields null rather than a proxy
            // around nothing.
            if ((obj == null)) {
                return null;
            }
            // Returns a non-null value only when the binder object lives in this process and was
            // attached with the same descriptor.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.me.filestar.service.IRemoteCallbackDownloader))) {
                // Same process: calls go straight to the Stub subclass with no Parcel, so
                // arguments arrive as the very objects passed and run on the caller's thread.
                return ((com.me.filestar.service.IRemoteCallbackDownloader) iin);
            }
            // Other process: every call is marshalled through a Proxy. Each asInterface call
            // builds a new Proxy, so identity checks between results are meaningless.
            return new com.me.filestar.service.IRemoteCallbackDownloader.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The stub is its own binder. That is what gets written into a Parcel when this
            // callback is passed to the service.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                                  int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // Platform query for the descriptor. It is answered without an interface token
                // check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_updateDownCheck: {
                    // Rejects the request with an exception if the sender's first token is not
                    // DESCRIPTOR, so a mismatched client cannot reach the handler.
                    data.enforceInterface(descriptor);
                    boolean _arg0;
                    // Booleans travel as ints; any non-zero value reads as true, matching the 1/0
                    // written by Proxy.
                    _arg0 = (0 != data.readInt());
                    String _arg1;
                    _arg1 = data.readString();
                    // No writeNoException follows because this call is one-way and the sender
                    // passed no reply Parcel.
                    this.updateDownCheck(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_updateDownOrder: {
                    data.enforceInterface(descriptor);
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    this.updateDownOrder(_arg0, _arg1);
                    // Writes the 'no exception' header that Proxy.readException expects first in
                    // the reply. Omitting it would make the caller misread the reply.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateAllDownInfo: {
                    data.enforceInterface(descriptor);
                    com.me.filestar.service.DownInfo _arg0;
                    // Reads the null marker. A 1 means DownInfo fields follow and are rebuilt by
                    // its CREATOR; a 0 means nothing follows and null is passed on.
                    if ((0 != data.readInt())) {
                        _arg0 = com.me.filestar.service.DownInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    boolean _arg1;
                    // Read only after DownInfo has consumed its own fields. Reading out of order
                    // would shift every later value.
                    _arg1 = (0 != data.readInt());
                    this.updateAllDownInfo(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateDownInfo: {
                    data.enforceInterface(descriptor);
                    com.me.filestar.service.DownInfo _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = com.me.filestar.service.DownInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    this.updateDownInfo(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_downloadStop: {
                    data.enforceInterface(descriptor);
                    com.me.filestar.service.DownInfo _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = com.me.filestar.service.DownInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.downloadStop(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_downloadComplete: {
                    data.enforceInterface(descriptor);
                    com.me.filestar.service.DownInfo _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = com.me.filestar.service.DownInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.downloadComplete(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateError: {
                    data.enforceInterface(descriptor);
                    com.me.filestar.service.DownInfo _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = com.me.filestar.service.DownInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    int _arg1;
                    // For updateError the layout is token, marker, optional DownInfo fields,
                    // status int, message string. For example, a call with a non-null item and
                    // status 3 carries 1, the item's fields, 3, then msg.
                    _arg1 = data.readInt();
                    String _arg2;
                    _arg2 = data.readString();
                    this.updateError(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_completeGetFile: {
                    data.enforceInterface(descriptor);
                    String _arg0;
                    _arg0 = data.readString();
                    this.completeGetFile(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_loading: {
                    data.enforceInterface(descriptor);
                    boolean _arg0;
                    _arg0 = (0 != data.readInt());
                    this.loading(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes go to Binder.onTransact, which returns false for them. A Proxy
                    // on the other side then falls back to its default implementation.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client-side marshaller wrapping a remote binder. Each method packs arguments in the
         * exact order the matching onTransact case unpacks them.
         */
        private static class Proxy implements com.me.filestar.service.IRemoteCallbackDownloader {
            private android.os.IBinder mRemote;
            /**
             * Static, so one fallback is shared by every Proxy in the process. It is set only
             * through Stub.setDefaultImpl.
             */
            public static com.me.filestar.service.IRemoteCallbackDownloader sDefaultImpl;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void updateDownCheck(boolean isSuccess, String msg) throws android.os.RemoteException {
                // Parcels come from a pool and are returned in the finally block, even when
                // transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((isSuccess) ? (1) : (0)));
                    _data.writeString(msg);
                    // FLAG_ONEWAY with a null reply: transact returns once the request is queued,
                    // so the receiver's outcome is not reported here.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_updateDownCheck, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                    // transact returns false when the remote end did not handle the code. In that
                    // case the call is replayed on the process-wide fallback, if one is set, and
                    // the reply is not read.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().updateDownCheck(isSuccess, msg);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void updateDownOrder(String curName, String downOrder) throws android.os
                    .RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(curName);
                    _data.writeString(downOrder);
                    // Synchronous: blocks until the receiver's onTransact returns.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_updateDownOrder, _data,
                            _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().updateDownOrder(curName, downOrder);
                        return;
                    }
                    // Rethrows, on this thread, an exception the receiver reported in its reply. A
                    // normal return consumes the 'no exception' header.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateAllDownInfo(DownInfo downInfo, boolean isDownComplete) throws
                    android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null marker first, then the object's fields only if present. This mirrors
                    // the read in onTransact.
                    if ((downInfo != null)) {
                        _data.writeInt(1);
                        downInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Written after DownInfo's fields to match the receiving side's read order.
                    _data.writeInt(((isDownComplete) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_updateAllDownInfo, _data,
                            _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().updateAllDownInfo(downInfo, isDownComplete);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateDownInfo(DownInfo downInfo, boolean isDownComplete) throws
                    android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((downInfo != null)) {
                        _data.writeInt(1);
                        downInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(((isDownComplete) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_updateDownInfo, _data,
                            _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().updateDownInfo(downInfo, isDownComplete);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void downloadStop(DownInfo downInfo) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((downInfo != null)) {
                        _data.writeInt(1);
                        downInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Same blocking round trip as the other two-way calls. A dead remote process
                    // surfaces as a RemoteException from transact.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_downloadStop, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().downloadStop(downInfo);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void downloadComplete(DownInfo downInfo) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((downInfo != null)) {
                        _data.writeInt(1);
                        downInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_downloadComplete, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().downloadComplete(downInfo);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateError(DownInfo downInfo, int statusCode, String msg) throws
                    android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((downInfo != null)) {
                        _data.writeInt(1);
                        downInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The status code and message go after the optional DownInfo, in that order.
                    _data.writeInt(statusCode);
                    _data.writeString(msg);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_updateError, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().updateError(downInfo, statusCode, msg);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void completeGetFile(String msg) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msg);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_completeGetFile, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().completeGetFile(msg);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void loading(boolean isLoading) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((isLoading) ? (1) : (0)));
                    // Even this simple flag is sent two-way, so the caller waits for the receiver
                    // to finish.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_loading, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().loading(isLoading);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION, which is 1. So updateDownCheck is 1, updateError
         * is 1+6 = 7 and loading is 1+8 = 9. Reordering or inserting a method changes the numbers
         * and breaks talking to a peer process that uses the old numbering.
         */
        static final int TRANSACTION_updateDownCheck = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_updateDownOrder = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_updateAllDownInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_updateDownInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_downloadStop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_downloadComplete = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_updateError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_completeGetFile = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_loading = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);

        /**
         * May succeed only once per process; a second call throws. A null impl is ignored and
         * returns false without consuming that one chance.
         */
        public static boolean setDefaultImpl(com.me.filestar.service.IRemoteCallbackDownloader impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.me.filestar.service.IRemoteCallbackDownloader getDefaultImpl() {
            // Returns null until setDefaultImpl has stored a non-null implementation.
            return Stub.Proxy.sDefaultImpl;
        }
    }
}
