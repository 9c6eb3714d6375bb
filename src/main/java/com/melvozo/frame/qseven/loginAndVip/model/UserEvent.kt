package com.melvozo.frame.qseven.loginAndVip.model

/** Posted on EventBus whenever the signed-in account changes. */
class UserEvent
