/*
 * Reads account and password, checks that neither is empty, then posts them to api/doLogin with
 * the password hashed by PasswordEncryptor. On code 200 it stores the returned user with that hash
 * through UserManager, and if the screen was opened for a purchase by a non-VIP account it moves
 * on to VipActivity. Registration opens for a result under request code 1, and an OK result closes
 * this screen too.
 */
package com.melvozo.frame.qseven.loginAndVip.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.melvozo.frame.qseven.R
import com.melvozo.frame.qseven.account.PasswordEncryptor
import com.melvozo.frame.qseven.account.UserManager
import com.melvozo.frame.qseven.base.BaseActivity
import com.melvozo.frame.qseven.loginAndVip.model.ApiModel
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import rxhttp.wrapper.param.RxHttp

/**
 * Sign-in screen: account and password against the server; registration opens from here with the
 * same isBuy flag.
 */
class LoginActivity : BaseActivity() {

    /**
     * Set from the isBuy extra in init; false when the screen is opened without it.
     */
    private var isFromBuy: Boolean = false

    companion object {
        @JvmStatic
        fun start(context: Context, isBuy: Boolean) {
            context.startActivity(Intent(context, LoginActivity::class.java).putExtra("isBuy", isBuy))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.login_activity_login
    }

    override fun init() {
        val topBar: QMUITopBarLayout = findViewById(R.id.topBar)
        topBar.setTitle("登录")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        isFromBuy = intent.getBooleanExtra("isBuy", false)
        findViewById<View>(R.id.btnLogin).setOnClickListener { validateInput() }
        findViewById<View>(R.id.tv_register).setOnClickListener {
            startActivityForResult(Intent(this, RegisterActivity::class.java).putExtra("isBuy", isFromBuy), 1)
        }
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result from registration closes sign-in; a cancelled one leaves the form
        // open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    private fun validateInput() {
        // Both fields are trimmed, so an input of only spaces counts as empty.
        val account = findViewById<EditText>(R.id.et_account).text.toString().trim()
        val password = findViewById<EditText>(R.id.et_password).text.toString().trim()
        if (account.isEmpty()) {
            showDelayedTip(findViewById(R.id.topBar), "请输入账号")
            return
        }
        if (password.isEmpty()) {
            showDelayedTip(findViewById(R.id.topBar), "请输入密码")
            return
        }
        doLogin(account, password)
    }

    private fun doLogin(account: String, password: String) {
        showLoadingWithMessage("请稍后...")
        // The hash, not the typed text, is sent and later kept on the user, so UserManager.refresh
        // can sign in again with it.
        val pwd: String? = PasswordEncryptor.encrypt(password)
        RxHttp.postForm("api/doLogin")
            .add("username", account)
            .add("pwd", pwd)
            .asClass(ApiModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ data: ApiModel ->
                dismissTipDialog()
                if (data.code == 200) {
                    Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show()
                    data.obj.password = pwd
                    UserManager.getInstance().saveUser(data.obj)
                    // Checked on the user just received, so an account that is already VIP skips
                    // the purchase screen.
                    if (isFromBuy && data.obj.isVip == 0) {
                        startActivity(Intent(this, VipActivity::class.java))
                    }
                    finish()
                } else {
                    // An empty or missing server message falls back to the generic
                    // wrong-credentials text.
                    showDelayedTip(findViewById(R.id.topBar), if (TextUtils.isEmpty(data.msg)) "账号或密码错误" else data.msg)
                }
            }, { _ ->
                dismissTipDialog()
                // Any failed request ends here, after the loading dialog is closed.
                showDelayedTip(findViewById(R.id.topBar), "网络异常，请重试！")
            })
    }
}
