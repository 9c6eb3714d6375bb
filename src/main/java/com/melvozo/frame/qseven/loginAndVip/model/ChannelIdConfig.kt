package com.melvozo.frame.qseven.loginAndVip.model

import com.melvozo.frame.qseven.App
import com.melvozo.frame.qseven.R

/** The channel the app is published on, as sent to the server. */
object ChannelIdConfig {
    val value: String
        get() = App.getInstance().getString(R.string.channel)
}
