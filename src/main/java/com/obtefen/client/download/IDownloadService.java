/*
 * The calls AppDownloadService offers over binder. Keys are DownloadManager ids as decimal
 * strings, and queryStatus and queryProgress return DownloadManager status codes and whole
 * percentages.
 */
package com.obtefen.client.download;

import android.os.IInterface;
import android.os.RemoteException;

public interface IDownloadService extends IInterface {

    //调用下载器下载
    long enqueue(String fileUrl, String title, String packageName)
            throws RemoteException;

    //暂停下载
    void pause(String key) throws RemoteException;

    //恢复下载
    void resume(String key) throws RemoteException;

    long queryStatus(String key) throws RemoteException;

    long queryProgress(String key) throws RemoteException;

}
