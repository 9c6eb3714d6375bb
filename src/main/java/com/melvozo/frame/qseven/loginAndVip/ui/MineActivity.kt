/*
 * Shows the account page: a header label with the current user's name, a VIP image and a
 * RecyclerView of icon rows, each of which opens a screen or runs an action. The header text is
 * rebuilt by refreshUserName during init and again whenever a UserEvent is delivered on the main
 * thread, so a login made on another screen updates this page. Row clicks are dispatched on the
 * drawable id held in the adapter. The optional ad-notice row flips the on/off state kept in
 * TTAdManagerHolder and swaps its own icon in place.
 */
package com.melvozo.frame.qseven.loginAndVip.ui

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.melvozo.frame.qseven.R
import com.melvozo.frame.qseven.account.UserManager
import com.melvozo.frame.qseven.activity.AboutUsActivity
import com.melvozo.frame.qseven.activity.PrivacyActivity
import com.melvozo.frame.qseven.adapter.IconAdapter
import com.melvozo.frame.qseven.core.BaseAdActivity
import com.melvozo.frame.qseven.core.TTAdManagerHolder
import com.melvozo.frame.qseven.loginAndVip.model.UserEvent
import com.melvozo.frame.qseven.util.ChatManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineActivity : BaseAdActivity() {

    override fun getLayoutId(): Int {
        return R.layout.login_mine
    }

    /**
     * Runs on the main thread because refreshUserName writes to a TextView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserEvent(event: UserEvent) {
        refreshUserName()
    }

    /**
     * 初始化
     */
    override fun init() {
        refreshUserName()

        findViewById<TextView>(R.id.tv_personal).setOnClickListener { handleUserClick() }
        findViewById<ImageView>(R.id.ivVip).setOnClickListener { handleVipClick() }

        //图标列表
        val icons = arrayListOf<Int>().apply {
            add(R.mipmap.login_mine_personal)
            add(R.mipmap.icon_set_about_us)
            add(R.mipmap.icon_set_online_server)
            add(R.mipmap.icon_set_privacy_policy)
            add(R.mipmap.icon_set_user_agreement)
            if (TTAdManagerHolder.isAdNoticeOffered()) {
                if (TTAdManagerHolder.isAdNoticeOpen()) {
                    add(R.mipmap.icon_set_notice_open)
                } else {
                    add(R.mipmap.icon_set_notice_close)
                }
            }
        }
        val adapter = IconAdapter(icons)
        adapter.setOnItemClickListener { _, _, position ->
            val icon = adapter.getItem(position)
            // Matching on the icon id rather than the position keeps each action tied to its row,
            // even though the list length depends on whether the notice row is present.
            when (icon) {
                R.mipmap.login_mine_personal -> {
                    handleUserClick()
                }
                R.mipmap.icon_set_about_us -> {
                    val intent = Intent(this,AboutUsActivity::class.java)
                    startActivity(intent)
                }
                R.mipmap.icon_set_online_server -> {
                    ChatManager.connect(context)
                }
                R.mipmap.icon_set_privacy_policy -> {
                    PrivacyActivity.launch(context, 0)
                }
                R.mipmap.icon_set_user_agreement -> {
                    PrivacyActivity.launch(context, 1)
                }
                R.mipmap.icon_set_notice_open, R.mipmap.icon_set_notice_close -> {
                    // The stored state, not the icon, decides which way to flip. When it is on,
                    // the row is redrawn as closed and false is saved; when it is off, the reverse
                    // happens. This keeps the icon and TTAdManagerHolder in step.
                    if (TTAdManagerHolder.isAdNoticeOpen()) {
                        adapter.setData(position, R.mipmap.icon_set_notice_close)
                        TTAdManagerHolder.setAdNoticeOpen(false)
                        Toast.makeText(this@MineActivity, "个性化推荐已关闭", Toast.LENGTH_SHORT).show()
                    } else {
                        adapter.setData(position, R.mipmap.icon_set_notice_open)
                        TTAdManagerHolder.setAdNoticeOpen(true)
                        Toast.makeText(this@MineActivity, "个性化推荐已开启", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        findViewById<RecyclerView>(R.id.recycler_mine).run {
            layoutManager = LinearLayoutManager(this@MineActivity)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            this.adapter = adapter
        }

    }

    /**
     * 处理点击 个人中心
     */
    private fun handleUserClick() {
        // Logged-out users go to LoginActivity. The flag passed is false here and true in
        // handleVipClick.
        if (UserManager.getInstance().isLogin) {
            startActivity(Intent(this, UserActivity::class.java))
        } else {
            LoginActivity.start(this, false)
        }
    }

    /**
     * 处理点击 会员中心
     */
    private fun handleVipClick() {
        if (UserManager.getInstance().isLogin) {
            startActivity(Intent(this, VipActivity::class.java))
        } else {
            LoginActivity.start(this, true)
        }
    }

    private fun refreshUserName() {
        val tvPersonal = findViewById<TextView>(R.id.tv_personal)
        if (UserManager.getInstance().isLogin) {
            val user = UserManager.getInstance().user
            val loginType = user.loginType
            // The literal is compared first, so a null loginType falls through to the nickname
            // branch.
            if ("1" == loginType) { //用户名密码登录
                tvPersonal.text = user.username
            } else { //其他登录方式用昵称
                tvPersonal.text = user.nickName
            }
        } else {
            tvPersonal.text = "登录/注册"
        }
    }
}
