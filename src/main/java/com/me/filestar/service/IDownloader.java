/*
 * Defines the binder contract that clients use to drive a download service. It covers queueing,
 * starting, stopping and deleting downloads, querying their state, and registering callbacks. Stub
 * is the service side: onTransact checks the interface token, reads the arguments for each
 * transaction code from the incoming Parcel, calls the matching abstract method, and writes a
 * no-exception marker plus any result into the reply. Proxy is the client side: it writes the
 * arguments in the same order and calls transact on the remote binder, and asInterface decides
 * between the local object and a Proxy. The TRANSACTION_ codes, the argument order and the 1/0
 * presence flag written before each DownInfo must match on both sides. A process-wide default
 * implementation can stand in when a transaction returns false.
 */
package com.me.filestar.service;

/**
 * Binder interface of ServiceDownloader, written by hand in the shape aidl generates (the same
 * shape as IRemoteCallbackDownloader). Clients get it from ServiceConnectionDownloader through
 * Stub.asInterface; in the same process that is the service's own Stub object.
 */
public interface IDownloader extends android.os.IInterface {

    /**
     * The callback crosses the process boundary as a strong binder, and the service side turns it
     * back into an interface with IRemoteCallbackDownloader.Stub.asInterface; a null cb is sent as
     * a null binder.
     */
    public void registerCallback(IRemoteCallbackDownloader cb) throws android.os.RemoteException;

    /**
     * Encoded exactly like registerCallback, but under its own transaction code,
     * FIRST_CALL_TRANSACTION + 1.
     */
    public void unregisterCallback(IRemoteCallbackDownloader cb) throws android.os.RemoteException;

    /**
     * The DownInfo is sent as a 1/0 presence flag followed by its payload as a Gson JSON string,
     * so a remote service receives a newly built DownInfo rather than the caller's object.
     */
    public void order(DownInfo info) throws android.os.RemoteException;

    /**
     * The reply carries only the exception status, so in the remote case any change the service
     * makes to the received DownInfo is never written back to the caller's object.
     */
    public void addInfo(DownInfo info) throws android.os.RemoteException;

    /**
     * Same encoding as order and addInfo: a presence flag, then the JSON payload when the argument
     * is non-null.
     */
    public void down(DownInfo info) throws android.os.RemoteException;

    /**
     * Takes no arguments, so the data Parcel holds only the interface token.
     */
    public void stop() throws android.os.RemoteException;

    /**
     * The hash is written with writeString, and a null argument is read back as null on the
     * service side.
     */
    public void getPeerList(String strInfoHash) throws android.os.RemoteException;

    /**
     * The DownInfo, with its presence flag, is written before the int nWhat, and onTransact reads
     * them in that same order.
     */
    public void del(DownInfo info, int nWhat) throws android.os.RemoteException;

    /**
     * Returns void, and the reply holds only the exception status, so this call itself hands no
     * file data back to the caller.
     */
    public void getFileInfo(DownInfo info) throws android.os.RemoteException;

    /**
     * Sent with writeIntArray and rebuilt with createIntArray, so a null array arrives as null and
     * an empty array arrives as an empty array.
     */
    public void delAll(int[] nIndex) throws android.os.RemoteException;

    /**
     * No arguments; only the interface token is sent.
     */
    public void load() throws android.os.RemoteException;

    /**
     * No arguments; only the interface token is sent.
     */
    public void sync() throws android.os.RemoteException;

    /**
     * Across processes the list is written with writeTypedList and rebuilt with
     * createTypedArrayList, so the caller receives newly parsed DownInfo objects; a null list from
     * the service arrives as null.
     */
    public java.util.List<DownInfo> getDownInfoList() throws android.os.RemoteException;

    /**
     * Returned as a plain int read from the reply after the exception status.
     */
    public int getDownInfoCount() throws android.os.RemoteException;

    /**
     * The index is sent as an int; the reply carries a 1/0 flag and then the payload, so a null
     * result from the service reaches the caller as null.
     */
    public DownInfo getDownInfo(int index) throws android.os.RemoteException;

    /**
     * Booleans travel as an int, 1 for true and 0 for false.
     */
    public boolean isDownloading() throws android.os.RemoteException;

    public boolean isBroadcasting() throws android.os.RemoteException;

    /**
     * Sends ten flat values in this order: a long, seven strings, a long, and the boolean as an
     * int. Proxy.setDownInfo writes them and onTransact reads them in this exact order, so
     * reordering parameters on only one side shifts every later field.
     */
    public void setDownInfo(long downInfo_id, String szFilePath, String szSubtitlePath,
            String szURL, String szUID, String szInfoHash, String szServerUID, String szServerPK,
            long nRemainTime, boolean bDownload) throws android.os.RemoteException;

    /**
     * Default implementation for IDownloader: every call does nothing and returns a zero value.
     */
    public static class Default implements com.me.filestar.service.IDownloader {
        @Override
        public void registerCallback(IRemoteCallbackDownloader cb) throws android.os.RemoteException {
        }

        @Override
        public void unregisterCallback(IRemoteCallbackDownloader cb) throws android.os.RemoteException {
        }

        @Override
        public void order(DownInfo info) throws android.os.RemoteException {
        }

        @Override
        public void addInfo(DownInfo info) throws android.os.RemoteException {
        }

        @Override
        public void down(DownInfo info) throws android.os.RemoteException {
        }

        @Override
        public void stop() throws android.os.RemoteException {
        }

        @Override
        public void getPeerList(String strInfoHash) throws android.os.RemoteException {
        }

        @Override
        public void del(DownInfo info, int nWhat) throws android.os.RemoteException {
        }

        @Override
        public void getFileInfo(DownInfo info) throws android.os.RemoteException {
        }

        @Override
        public void delAll(int[] nIndex) throws android.os.RemoteException {
        }

        @Override
        public void load() throws android.os.RemoteException {
        }

        @Override
        public void sync() throws android.os.RemoteException {
        }

        @Override
        public java.util.List<DownInfo> getDownInfoList() throws android.os.RemoteException {
            // Returns null, not an empty list, so code that reaches this implementation through
            // the fallback must check for null before iterating.
            return null;
        }

        @Override
        public int getDownInfoCount() throws android.os.RemoteException {
            return 0;
        }

        @Override
        public DownInfo getDownInfo(int index) throws android.os.RemoteException {
            // Null here is the same value a caller would see when the service reports no entry at
            // the given index.
            return null;
        }

        @Override
        public boolean isDownloading() throws android.os.RemoteException {
            return false;
        }

        @Override
        public boolean isBroadcasting() throws android.os.RemoteException {
            return false;
        }

        @Override
        public void setDownInfo(long downInfo_id, String szFilePath, String szSubtitlePath,
                String szURL, String szUID, String szInfoHash, String szServerUID, String szServerPK,
                long nRemainTime, boolean bDownload) throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            // No binder backs this object, so it cannot be handed to another process as an
            // IBinder.
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements
            com.me.filestar.service.IDownloader {
        /**
         * This token is written first by every Proxy call and checked by enforceInterface. It is
         * also the key that attachInterface and queryLocalInterface use, so both processes must
         * use the identical string.
         */
        private static final java.lang.String DESCRIPTOR = "com.me.filestar.service.IDownloader";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR makes queryLocalInterface on this binder
            // return it, which lets asInterface skip the Proxy when caller and service share a
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.me.filestar.service.IDownloader interface,
         * generating a proxy if needed.
         */
        public static com.me.filestar.service.IDownloader asInterface(android.os.IBinder obj) {
            // A null binder yields a null interface rather than a Proxy that wraps nothing.
            if ((obj == null)) {
                return null;
            }
            // In the same process the service object itself comes back, so DownInfo arguments
            // are passed by reference and never parcelled.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.me.filestar.service.IDownloader))) {
                return ((com.me.filestar.service.IDownloader) iin);
            }
            // Reaching this line means the binder belongs to another process; every call to
            // asInterface on such a binder creates a new Proxy around it.
            return new com.me.filestar.service.IDownloader.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The Stub is itself the Binder, so handing this interface to another process passes
            // the service's own binder.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                                  int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            // Each case checks the token first, then reads the arguments in the order the matching
            // Proxy method wrote them, calls the implementation, and writes writeNoException
            // before any result.
            switch (code) {
                // Answered with the descriptor and without enforceInterface, so a caller can ask
                // which interface this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    // enforceInterface reads the token the Proxy wrote first and throws
                    // SecurityException when it does not match DESCRIPTOR.
                    data.enforceInterface(descriptor);
                    // The callback binder is wrapped back into an interface here, so the
                    // implementation can call into the client through it.
                    IRemoteCallbackDownloader _arg0 = IRemoteCallbackDownloader.Stub.asInterface(
                            data.readStrongBinder());
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(descriptor);
                    IRemoteCallbackDownloader _arg0 = IRemoteCallbackDownloader.Stub.asInterface(
                            data.readStrongBinder());
                    this.unregisterCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_order: {
                    data.enforceInterface(descriptor);
                    DownInfo _arg0;
                    // A flag of 0 means the caller passed null and no payload follows. A flag of 1
                    // means DownInfo's JSON string follows. A non-null DownInfo with a null
                    // payload still sends flag 1 and a null string, and arrives as a DownInfo
                    // whose getInfo() is null.
                    if ((0 != data.readInt())) {
                        _arg0 = com.me.filestar.service.DownInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.order(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addInfo: {
                    data.enforceInterface(descriptor);
                    DownInfo _arg0;
                    // Same flag-then-payload decoding as the order case.
                    if ((0 != data.readInt())) {
                        _arg0 = com.me.filestar.service.DownInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.addInfo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_down: {
                    data.enforceInterface(descriptor);
                    DownInfo _arg0;
                    // Same flag-then-payload decoding as the order case.
                    if ((0 != data.readInt())) {
                        _arg0 = com.me.filestar.service.DownInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.down(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(descriptor);
                    this.stop();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPeerList: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.getPeerList(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_del: {
                    data.enforceInterface(descriptor);
                    DownInfo _arg0;
                    // The DownInfo must be fully consumed before nWhat is read, because both
                    // values share one sequential Parcel.
                    if ((0 != data.readInt())) {
                        _arg0 = com.me.filestar.service.DownInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // nWhat comes after the DownInfo, matching the order in which Proxy.del wrote
                    // it.
                    int _arg1 = data.readInt();
                    this.del(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getFileInfo: {
                    data.enforceInterface(descriptor);
                    DownInfo _arg0;
                    // Same flag-then-payload decoding as the order case.
                    if ((0 != data.readInt())) {
                        _arg0 = com.me.filestar.service.DownInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.getFileInfo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_delAll: {
                    data.enforceInterface(descriptor);
                    // createIntArray returns null when the Proxy wrote a null array.
                    int[] _arg0 = data.createIntArray();
                    this.delAll(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_load: {
                    data.enforceInterface(descriptor);
                    this.load();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sync: {
                    data.enforceInterface(descriptor);
                    this.sync();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDownInfoList: {
                    data.enforceInterface(descriptor);
                    // The list is fetched before writeNoException, so the reply layout is an
                    // exception marker followed by the typed list, which is the order
                    // Proxy.getDownInfoList reads.
                    java.util.List<DownInfo> _result = this.getDownInfoList();
                    reply.writeNoException();
                    // writeTypedList calls writeToParcel on each element, so every DownInfo in the
                    // list is serialized to JSON for this reply.
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getDownInfoCount: {
                    data.enforceInterface(descriptor);
                    int _result = this.getDownInfoCount();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getDownInfo: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    DownInfo _result = this.getDownInfo(_arg0);
                    reply.writeNoException();
                    // Mirrors the argument encoding: 1 and then the payload, or only 0 for null,
                    // which Proxy.getDownInfo checks before building a DownInfo.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // DownInfo.writeToParcel ignores its flags argument, so this value does
                        // not change what is written.
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_isDownloading: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.isDownloading();
                    reply.writeNoException();
                    // Booleans are sent as 1 or 0 because the reply is read back with readInt.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isBroadcasting: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.isBroadcasting();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setDownInfo: {
                    data.enforceInterface(descriptor);
                    // The reads follow Proxy.setDownInfo's write order: a long, seven strings, a
                    // long, then an int for the boolean.
                    long _arg0 = data.readLong();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    String _arg4 = data.readString();
                    String _arg5 = data.readString();
                    String _arg6 = data.readString();
                    String _arg7 = data.readString();
                    long _arg8 = data.readLong();
                    // Any nonzero int reads as true, so only 0 gives false.
                    boolean _arg9 = (0 != data.readInt());
                    this.setDownInfo(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8, _arg9);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes not listed here go to Binder.onTransact. When a call is not handled,
                    // the Proxy's transact returns false, and the default implementation is used
                    // if one is set.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client side, used when the service lives in another process. Each method writes its
         * arguments in exactly the order onTransact reads them back.
         */
        private static class Proxy implements com.me.filestar.service.IDownloader {
            /**
             * The service's binder in the other process; every method sends its transaction
             * through it.
             */
            private android.os.IBinder mRemote;
            /**
             * A fallback shared by every Proxy in the process, set at most once through
             * Stub.setDefaultImpl.
             */
            public static com.me.filestar.service.IDownloader sDefaultImpl;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the remote binder, not the Proxy, so passing this interface on hands
                // over the service's binder.
                return mRemote;
            }

            /**
             * This method is not part of IDownloader; it exposes the same token that each call
             * writes first.
             */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void registerCallback(IRemoteCallbackDownloader cb) throws android.os.RemoteException {
                // Parcels come from a pool and are recycled in the finally block, so they return
                // to the pool even when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // The token must come first because the service's enforceInterface reads it
                    // before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is written as a null binder, and the service side reads it
                    // with readStrongBinder.
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    // Flags of 0 make this a two-way call: the caller blocks until the service's
                    // onTransact has filled the reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    // The fallback is used only when transact reports the call as unhandled and a
                    // default is set; otherwise the code goes on to read the reply.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerCallback(cb);
                        return;
                    }
                    // readException rethrows an exception the service recorded in the reply, or
                    // otherwise consumes the no-exception marker so that any result can be read
                    // next.
                    _reply.readException();
                } finally {
                    // The reply is recycled before the data, and both are released whether the
                    // call returned early, succeeded or threw.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(IRemoteCallbackDownloader cb) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().unregisterCallback(cb);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void order(DownInfo info) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and the payload for a non-null DownInfo, or only 0 for null, which
                    // is the shape onTransact expects.
                    if ((info != null)) {
                        _data.writeInt(1);
                        // Flags of 0 are used because this is an argument, not a return value.
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_order, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().order(info);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addInfo(DownInfo info) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((info != null)) {
                        _data.writeInt(1);
                        // Same presence-flag encoding as order.
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_addInfo, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().addInfo(info);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void down(DownInfo info) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((info != null)) {
                        _data.writeInt(1);
                        // Same presence-flag encoding as order.
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_down, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().down(info);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stop() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments follow the token.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().stop();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getPeerList(String strInfoHash) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeString accepts null, and the service's readString returns it as null.
                    _data.writeString(strInfoHash);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getPeerList, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().getPeerList(strInfoHash);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void del(DownInfo info, int nWhat) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((info != null)) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Written after the DownInfo so that onTransact reads it after consuming the
                    // payload.
                    _data.writeInt(nWhat);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_del, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().del(info, nWhat);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getFileInfo(DownInfo info) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((info != null)) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getFileInfo, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().getFileInfo(info);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void delAll(int[] nIndex) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeIntArray records the length before the elements; a null array is
                    // recorded so that createIntArray returns null.
                    _data.writeIntArray(nIndex);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_delAll, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().delAll(nIndex);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void load() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_load, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().load();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sync() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_sync, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().sync();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public java.util.List<DownInfo> getDownInfoList() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.List<DownInfo> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getDownInfoList, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        // Returning here still runs the finally block, so the unused parcels are
                        // recycled.
                        return getDefaultImpl().getDownInfoList();
                    }
                    _reply.readException();
                    // Each element is rebuilt through DownInfo.CREATOR, which parses its JSON with
                    // Gson, so the returned objects are separate from the service's own instances.
                    _result = _reply.createTypedArrayList(com.me.filestar.service.DownInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getDownInfoCount() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getDownInfoCount, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getDownInfoCount();
                    }
                    _reply.readException();
                    // The count can only be read after readException has consumed the status
                    // marker that comes before it.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public DownInfo getDownInfo(int index) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                DownInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getDownInfo, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getDownInfo(index);
                    }
                    _reply.readException();
                    // A flag of 0 means the service returned null, and nothing follows the flag.
                    if ((0 != _reply.readInt())) {
                        _result = com.me.filestar.service.DownInfo.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isDownloading() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isDownloading, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().isDownloading();
                    }
                    _reply.readException();
                    // Any nonzero int reads as true, matching the 1/0 written by onTransact.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isBroadcasting() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isBroadcasting, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().isBroadcasting();
                    }
                    _reply.readException();
                    // Any nonzero int reads as true, matching the 1/0 written by onTransact.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setDownInfo(long downInfo_id, String szFilePath, String szSubtitlePath,
                    String szURL, String szUID, String szInfoHash, String szServerUID, String szServerPK,
                    long nRemainTime, boolean bDownload) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // This write order must stay identical to the read order in onTransact's
                    // setDownInfo case.
                    _data.writeLong(downInfo_id);
                    _data.writeString(szFilePath);
                    _data.writeString(szSubtitlePath);
                    _data.writeString(szURL);
                    _data.writeString(szUID);
                    _data.writeString(szInfoHash);
                    _data.writeString(szServerUID);
                    _data.writeString(szServerPK);
                    _data.writeLong(nRemainTime);
                    // The boolean is sent as 1 or 0, and the service side treats any nonzero value
                    // as true.
                    _data.writeInt(((bDownload) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setDownInfo, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setDownInfo(downInfo_id, szFilePath, szSubtitlePath, szURL,
                                szUID, szInfoHash, szServerUID, szServerPK, nRemainTime, bDownload);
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
         * Codes run consecutively from FIRST_CALL_TRANSACTION. Inserting a method in the middle
         * renumbers every later one, so client and service must use the same list.
         */
        static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_order = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_addInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_down = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_stop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getPeerList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_del = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_getFileInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_delAll = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_load = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_sync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_getDownInfoList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_getDownInfoCount = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_getDownInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_isDownloading = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_isBroadcasting = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_setDownInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);

        /**
         * Accepts only the first non-null implementation. For example, setDefaultImpl(null)
         * returns false and leaves nothing set, setDefaultImpl(a) then returns true, and a later
         * setDefaultImpl(b) throws IllegalStateException.
         */
        public static boolean setDefaultImpl(com.me.filestar.service.IDownloader impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Each Proxy method consults this shared value only after transact has returned false.
         */
        public static com.me.filestar.service.IDownloader getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }
}
