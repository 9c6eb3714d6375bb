// Stand-in for the tinet online customer-service SDK (not served by any registry): only the members this app calls; the visitor who connects.
package com.tinet.oslib.config;

import java.util.Map;

public class TOSConnectOption {
    private String visitorId;
    private String nickname;
    private Map<String, Object> advanceParams;

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

    public String getVisitorId() {
        return visitorId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAdvanceParams(Map<String, Object> advanceParams) {
        this.advanceParams = advanceParams;
    }
}
