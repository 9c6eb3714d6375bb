/*
 * Fills the name and VIP labels once from UserManager when the screen opens; they do not follow
 * later account changes.
 */
package com.melvozo.frame.qseven.loginAndVip.ui

import android.widget.TextView
import com.melvozo.frame.qseven.R
import com.melvozo.frame.qseven.account.UserManager
import com.melvozo.frame.qseven.base.BaseActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * Personal page: the account name and VIP state, and signing out.
 */
class UserActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.login_activity_user
    }

    override fun init() {
        val topBar: QMUITopBarLayout = findViewById(R.id.topBar)
        topBar.setTitle("个人中心")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        val userManager = UserManager.getInstance()
        // With no signed-in account the name label gets null and shows empty.
        findViewById<TextView>(R.id.tv_username).text = userManager.user?.username
        findViewById<TextView>(R.id.tv_vip_state).text = if (userManager.isVip) "会员" else "普通用户"
        findViewById<TextView>(R.id.btnLogout).setOnClickListener {
            // logout clears the stored account and posts UserEvent before the screen closes.
            userManager.logout()
            finish()
        }
    }
}
