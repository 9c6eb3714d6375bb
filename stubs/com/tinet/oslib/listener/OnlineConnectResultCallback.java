// Stand-in for the tinet online customer-service SDK (not served by any registry): only the members this app calls; the result of connect.
package com.tinet.oslib.listener;

public interface OnlineConnectResultCallback {
    void onSuccess();

    void onError(int code, String msg);
}
