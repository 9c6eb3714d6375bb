/*
 * Collects an account name, a password typed twice and an agreement tick, checks them locally,
 * then posts a form registration and stores the returned user. registerBtnClick is one click
 * handler that tells its source view apart by id. The two eye buttons toggle password visibility,
 * the register button starts validateInput, and the agreement views toggle the tick. validateInput
 * stops at the first failing rule and otherwise calls doRegister, which encrypts the password,
 * sends the request and, on success, saves the user through UserManager before finishing with
 * RESULT_OK. The tick is kept only as the isSelected state of qib_agree, which both the toggle and
 * the agreement links set.
 */
package com.melvozo.frame.qseven.loginAndVip.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import com.melvozo.frame.qseven.App
import com.melvozo.frame.qseven.R
import com.melvozo.frame.qseven.account.PasswordEncryptor
import com.melvozo.frame.qseven.account.UserManager
import com.melvozo.frame.qseven.activity.PrivacyActivity
import com.melvozo.frame.qseven.base.BaseActivity
import com.melvozo.frame.qseven.loginAndVip.model.ApiModel
import com.melvozo.frame.qseven.loginAndVip.model.User
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import rxhttp.wrapper.param.RxHttp

class RegisterActivity : BaseActivity() {

    /**
     * Read from the "isBuy" extra at the end of init and false when absent. After a successful
     * registration it decides whether a non-VIP user is sent on to VipActivity.
     */
    private var isFromBuy: Boolean = false

    override fun isStatusBarLightMode(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.login_activity_register
    }

    override fun init() {
        val topBar: QMUITopBarLayout = findViewById(R.id.topBar)
        topBar.addLeftImageButton(R.mipmap.icon_back_white, R.id.top_bar_left_image)
            .setOnClickListener { finish() }
        // Zero alpha makes the top bar background fully transparent, so the layout behind it shows
        // through.
        topBar.setBackgroundAlpha(0)


        //设置用户协议文字
        val spannableStringBuilder = SpannableStringBuilder()
        // The span offsets below depend on this exact text. It is 24 characters long, the first
        // bracketed title occupies indices 11 to 16 and the second occupies 18 to 23, so any
        // change of wording means recomputing them.
        spannableStringBuilder.append("登录即表示已阅读并同意《隐私政策》、《用户协议》")
        //设置点击事件
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Opening a document also counts as agreeing. The tick is selected and shown as
                // checked before PrivacyActivity opens with 0; the second span does the same with
                // 1.
                findViewById<QMUIAlphaImageButton>(R.id.qib_agree).isSelected = true
                findViewById<QMUIAlphaImageButton>(R.id.qib_agree)
                    .setImageResource(R.mipmap.login_checkbox_sel)
                PrivacyActivity.launch(context, 0)
            }

        }
        // End offsets are exclusive, so 11 to 17 covers exactly the first title and 18 to 24 the
        // second, leaving the separator at index 17 unstyled and not clickable.
        spannableStringBuilder.setSpan(clickableSpan, 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val clickableSpan2: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                findViewById<QMUIAlphaImageButton>(R.id.qib_agree).isSelected = true
                findViewById<QMUIAlphaImageButton>(R.id.qib_agree)
                    .setImageResource(R.mipmap.login_checkbox_sel)
                PrivacyActivity.launch(context, 1)
            }

        }
        spannableStringBuilder.setSpan(clickableSpan2, 18, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFAA29")),
            11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFAA29")),
            18, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the titles
        // would be colored but inert.
        findViewById<TextView>(R.id.tv_agreement).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_agreement).text = spannableStringBuilder
        isFromBuy = intent.getBooleanExtra("isBuy", false)
    }

    fun registerBtnClick(v: View) {
        // Each branch compares v with a view looked up by id, so the method serves whichever of
        // these views is routed to it and ignores any other view.
        if (v == findViewById<View>(R.id.qib_password_op)) { //密码的眼睛
            findViewById<ImageButton>(R.id.qib_password_op).isSelected = !findViewById<ImageButton>(R.id.qib_password_op).isSelected
            // Selected means visible: the open-eye image and HideReturnsTransformationMethod show
            // plain text, while the unselected state masks the text again.
            if (findViewById<ImageButton>(R.id.qib_password_op).isSelected) {
                findViewById<QMUIAlphaImageButton>(R.id.qib_password_op)
                    .setImageResource(R.mipmap.login_password_show)
                findViewById<EditText>(R.id.et_password)
                    .transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                findViewById<QMUIAlphaImageButton>(R.id.qib_password_op)
                    .setImageResource(R.mipmap.login_password_hide)
                findViewById<EditText>(R.id.et_password)
                    .transformationMethod = PasswordTransformationMethod.getInstance()
            }
            //把光标移到最后
            findViewById<EditText>(R.id.et_password)
                .setSelection(findViewById<EditText>(R.id.et_password).length())
        } else if (v == findViewById<View>(R.id.qib_password_op1)) { //确认密码的眼睛
            // Same toggle as above, applied to the confirmation field et_password1 with its own
            // independent selected state.
            findViewById<ImageButton>(R.id.qib_password_op1)
                .isSelected = !findViewById<ImageButton>(R.id.qib_password_op1).isSelected
            if (findViewById<ImageButton>(R.id.qib_password_op1).isSelected) {
                findViewById<QMUIAlphaImageButton>(R.id.qib_password_op1)
                    .setImageResource(R.mipmap.login_password_show)
                findViewById<EditText>(R.id.et_password1)
                    .transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                findViewById<QMUIAlphaImageButton>(R.id.qib_password_op1)
                    .setImageResource(R.mipmap.login_password_hide)
                findViewById<EditText>(R.id.et_password1)
                    .transformationMethod = PasswordTransformationMethod.getInstance()
            }
            //把光标移到最后
            findViewById<EditText>(R.id.et_password1)
                .setSelection(findViewById<EditText>(R.id.et_password1).length())
        } else if (v == findViewById<View>(R.id.btnRegister)) { //注册按钮
            validateInput()
        } else if (v == findViewById<View>(R.id.qib_agree)
            || v == findViewById<View>(R.id.tv_agreement)
        ) { //切换同意协议勾选
            // validateInput reads only this isSelected flag, so the image set below is just its
            // display.
            findViewById<ImageButton>(R.id.qib_agree).isSelected = !findViewById<ImageButton>(R.id.qib_agree).isSelected
            if (findViewById<ImageButton>(R.id.qib_agree).isSelected) {
                findViewById<QMUIAlphaImageButton>(R.id.qib_agree)
                    .setImageResource(R.mipmap.login_checkbox_sel)
            } else {
                findViewById<QMUIAlphaImageButton>(R.id.qib_agree)
                    .setImageResource(R.mipmap.login_checkbox_nor)
            }
        }
    }

    private fun validateInput() { //校验输入
        // Checks run in this order and stop at the first failure with a tip on the top bar: empty
        // account, account under 6 characters, empty password, password under 6, mismatch, missing
        // tick. Lengths are measured after trim, so "  abc12 " counts as 5 and is rejected.
        val account: String =
            findViewById<EditText>(R.id.et_account).text.toString().trim()
        if (account.isEmpty()) {
            showDelayedTip(findViewById(R.id.topBar), "请输入账号")
            return
        }
        if (account.length < 6) {
            showDelayedTip(findViewById(R.id.topBar), "账号的长度不能少于6个字符")
            return
        }
        val password: String =
            findViewById<EditText>(R.id.et_password).text.toString().trim()
        if (password.isEmpty()) {
            showDelayedTip(findViewById(R.id.topBar), "请输入密码")
            return
        }
        if (password.length < 6) {
            showDelayedTip(findViewById(R.id.topBar), "密码的长度不能少于6个字符")
            return
        }
        val password1: String =
            findViewById<EditText>(R.id.et_password1).text.toString().trim()
        // Both passwords are trimmed before comparing, so two entries that differ only in leading
        // or trailing spaces count as equal.
        if (password != password1) {
            showDelayedTip(findViewById(R.id.topBar), "密码不一致")
            return
        }
        if (!findViewById<ImageButton>(R.id.qib_agree).isSelected) {
            showDelayedTip(findViewById(R.id.topBar), "请阅读并同意隐私政策和用户协议")
            return
        }
        doRegister(account, password)
    }

    private fun doRegister(account: String, password: String) {
        showLoadingWithMessage("请稍后...")
        // The encrypted form, not the typed password, is both sent as pwd and later stored on the
        // saved user.
        val pwd: String? = PasswordEncryptor.encrypt(password)
        // loginType "1" is the type that MineActivity displays by username. RxLife.toMain delivers
        // the result on the main thread, bound to this activity's lifecycle, so the handlers below
        // can touch views.
        RxHttp.postForm("api/doRegister")
            .add("appid", "YOUR_APP_ID")
            .add("username", account)
            .add("pwd", pwd)
            .add("loginType", "1")
            .add("packageName", App.getInstance().packageName)
            .asClass(ApiModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ data: ApiModel ->
                dismissTipDialog()
                // Code 200 is success and code 1 means the account already exists. Any other code
                // shows the server msg when it is non-empty, or otherwise a generic network-error
                // tip.
                if (data.code == 200) {
                    Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show()
                    val user: User = data.obj
                    user.password = pwd
                    UserManager.getInstance().saveUser(user)
                    // VipActivity opens only when this screen came from a purchase flow and the
                    // new user's isVip is 0. It is started before this activity finishes.
                    if (isFromBuy && user.isVip == 0) { //去会员中心
                        startActivity(Intent(this, VipActivity::class.java))
                    }
                    // RESULT_OK tells the launching activity that registration succeeded.
                    setResult(Activity.RESULT_OK)
                    finish()
                } else if (data.code == 1) {
                    showDelayedTip(findViewById(R.id.topBar), "账号已存在")
                } else {
                    if (!TextUtils.isEmpty(data.msg)) {
                        showDelayedTip(findViewById(R.id.topBar), data.msg)
                    } else {
                        showDelayedTip(findViewById(R.id.topBar), "网络异常，请重试！")
                    }
                }
            }, { _ ->
                dismissTipDialog()
                // Any request or parsing error closes the loading dialog and shows the same
                // generic tip, leaving the user on this screen to retry.
                showDelayedTip(findViewById(R.id.topBar), "网络异常，请重试！")
            })
    }
}
