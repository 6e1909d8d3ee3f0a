/*
 * Checked exception whose message RxSubscribe.onError passes to _onError unchanged.
 */
package me.zhouzhuo.zzandroidutils.network;

public class ServerException extends Exception {

    public ServerException(String msg) {
        super(msg);
    }

}
