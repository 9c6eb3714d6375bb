/*
 * Shows whether the stored account is VIP, opens the notice page and handles buying. Without a
 * signed-in account, buying sends the user to sign-in marked as a purchase; otherwise it posts the
 * username to api/doPay and, on code 200, saves the returned account through UserManager, which
 * posts UserEvent.
 */
package com.melvozo.frame.qseven.loginAndVip.ui

import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.melvozo.frame.qseven.R
import com.melvozo.frame.qseven.account.UserManager
import com.melvozo.frame.qseven.activity.PrivacyActivity
import com.melvozo.frame.qseven.base.BaseActivity
import com.melvozo.frame.qseven.loginAndVip.model.ApiModel
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import rxhttp.wrapper.param.RxHttp

/**
 * Member centre: the VIP state, the purchase (paid through the server) and the purchase notice.
 */
class VipActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.login_activity_vip
    }

    override fun init() {
        val topBar: QMUITopBarLayout = findViewById(R.id.topBar)
        topBar.setTitle("会员中心")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_vip_state).text =
            if (UserManager.getInstance().isVip) "您已是会员" else "您还不是会员"
        findViewById<View>(R.id.tv_vip_notice).setOnClickListener { PrivacyActivity.launch(context, 2) }
        findViewById<View>(R.id.btnBuy).setOnClickListener { buy() }
    }

    private fun buy() {
        // Read at tap time, so a sign-in finished on another screen is seen.
        val user = UserManager.getInstance().user
        if (user == null) {
            LoginActivity.start(this, true)
            return
        }
        showLoadingWithMessage("请稍后...")
        RxHttp.postForm("api/doPay")
            .add("username", user.username)
            .asClass(ApiModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ data: ApiModel ->
                dismissTipDialog()
                if (data.code == 200) {
                    // The pay answer's user gets the stored password hash so later refreshes can
                    // still sign in.
                    UserManager.getInstance().saveUser(data.obj.also { it.password = user.password })
                    Toast.makeText(this, "开通成功", Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    // A null message falls back to the payment-not-finished text; unlike the
                    // sign-in screen, an empty one is shown as is.
                    showDelayedTip(findViewById(R.id.topBar), data.msg ?: "支付未完成")
                }
            }, { _ ->
                dismissTipDialog()
                showDelayedTip(findViewById(R.id.topBar), "网络异常，请重试！")
            })
    }
}
