package com.melvozo.frame.qseven.loginAndVip.model

/** Answer of api/getPolicyInfo: the privacy policy page under the server's m/ folder. */
class PolicyInfoModel {
    var code: Int = 0
    var obj: PolicyInfo? = null

    class PolicyInfo {
        var pageUrl: String? = null
    }
}
