/*
 * Server side of the binder interface. A subclass implements the five calls, and onTransact
 * unpacks each incoming Parcel in the order the proxy wrote it, calls the matching method and
 * writes the result. asInterface chooses between this local object and a DownloadServiceProxy,
 * depending on whether the binder lives in the calling process.
 */
package com.obtefen.client.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DownloadServiceStub extends Binder implements IDownloadService {

    /**
     * Must be identical on both sides: proxies write it as the interface token, and
     * enforceInterface checks it.
     */
    static final String DESCRIPTOR = "com.obtefen.client.download.IServiceDownload";

    public DownloadServiceStub() {
        // Registers this object under DESCRIPTOR so that queryLocalInterface finds it in the same
        // process.
        attachInterface(this, DESCRIPTOR);
    }

    public static IDownloadService asInterface(IBinder service) {
        if (service == null)
            return null;
        // Non-null only when the binder belongs to this process; calls then go straight to the
        // object, with no parceling.
        IInterface iin = service.queryLocalInterface(DESCRIPTOR);
        if ((iin != null) && (iin instanceof IDownloadService)) {
            return ((IDownloadService) iin);
        }
        return new DownloadServiceProxy(service);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        long __result;
        switch (code) {
            // Answers the framework's interface query with the descriptor, without reading any
            // data.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_enqueue: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                String _arg2 = data.readString();
                __result = this.enqueue(_arg0, _arg1, _arg2);
                // writeNoException goes before the result, matching the proxy's readException
                // followed by readLong.
                reply.writeNoException();
                reply.writeLong(__result);
                return true;
            }
            case TRANSACTION_pause: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                this.pause(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_resume: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                this.resume(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_queryStatus: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                __result = this.queryStatus(_arg0);
                reply.writeNoException();
                reply.writeLong(__result);
                return true;
            }
            case TRANSACTION_queryProgress: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                __result = this.queryProgress(_arg0);
                reply.writeNoException();
                reply.writeLong(__result);
                return true;
            }
        }
        // Unknown codes go to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * Codes start at FIRST_CALL_TRANSACTION and must match on both sides; changing one breaks
     * calls from any client built with different values.
     */
    static final int TRANSACTION_enqueue = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_pause = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_resume = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_queryStatus = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_queryProgress = (IBinder.FIRST_CALL_TRANSACTION + 4);
}
