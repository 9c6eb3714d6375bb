package com.melvozo.frame.qseven.loginAndVip.model

/** The account the server returns; isVip is 0 for a plain account. */
class User {
    var username: String? = null
    var nickName: String? = null
    var loginType: String? = null
    var password: String? = null
    var isVip: Int = 0
}
