// Stand-in for the tinet online customer-service SDK (not served by any registry): only the members this app calls; the current chat session.
package com.tinet.oslib.model.bean;

public class SessionInfo {
    private final String mainUniqueId;

    public SessionInfo(String mainUniqueId) {
        this.mainUniqueId = mainUniqueId;
    }

    public String getMainUniqueId() {
        return mainUniqueId;
    }
}
