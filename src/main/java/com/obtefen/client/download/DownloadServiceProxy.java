/*
 * Client-side half of the binder interface, used when the service lives in another process. Each
 * method writes the interface token and its string arguments into a Parcel, sends it with the
 * matching transaction code, rethrows any exception the remote side wrote, and reads back the long
 * result. The write order here must match the read order in DownloadServiceStub.onTransact.
 */
package com.obtefen.client.download;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class DownloadServiceProxy implements IDownloadService {
	
	private IBinder remote;
	
	DownloadServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final IBinder asBinder() {
		return remote;
	}

	@Override
	public final long enqueue(String fileUrl, String title, String packageName) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			// The token lets the stub's enforceInterface reject a call meant for another
			// interface.
			_data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
			_data.writeString(fileUrl);
			_data.writeString(title);
			_data.writeString(packageName);
			// Flag 0 makes a blocking call that waits for the reply, unlike FLAG_ONEWAY.
			remote.transact(DownloadServiceStub.TRANSACTION_enqueue, _data, _reply, 0);
			// Must come before readLong: it consumes the status the stub wrote with
			// writeNoException, or throws the exception the stub reported.
			_reply.readException();
			return _reply.readLong();
		} finally {
			// Both parcels come from a pool and are returned even when transact or readException
			// throws.
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public final void pause(String key) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
			_data.writeString(key);
			remote.transact(DownloadServiceStub.TRANSACTION_pause, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public final void resume(String key) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
			_data.writeString(key);
			remote.transact(DownloadServiceStub.TRANSACTION_resume, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public final long queryStatus(String key) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
			_data.writeString(key);
			remote.transact(DownloadServiceStub.TRANSACTION_queryStatus, _data, _reply, 0);
			_reply.readException();
			return _reply.readLong();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public final long queryProgress(String key) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
			_data.writeString(key);
			remote.transact(DownloadServiceStub.TRANSACTION_queryProgress, _data, _reply, 0);
			_reply.readException();
			return _reply.readLong();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

}
