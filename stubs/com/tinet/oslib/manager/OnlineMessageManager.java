// Stand-in for the tinet online customer-service SDK (not served by any registry): only the members this app calls; holder of the connection-status listener type.
package com.tinet.oslib.manager;

public class OnlineMessageManager {
    public interface OnlineStatusListener {
        void onStatusChanged(int status);
    }
}
