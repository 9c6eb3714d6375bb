package com.melvozo.frame.qseven.loginAndVip.model

/** Answer of the sign-in and registration requests. */
class ApiModel {
    var code: Int = 0
    var msg: String? = null
    var obj: User = User()
}
