package com.melvozo.frame.qseven.loginAndVip.model

/** Answer of api/queryConfigByKey: the ad settings keyed by name, the ad switch and the banner interval pick. */
class AdConfigModel {
    var code: Int = 0
    var obj: Map<String, String>? = null
    var closeAd: Int = 0
    var vacation: Int = 0
}
