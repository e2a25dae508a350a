/*
 * Shows a profile screen: a header with avatar, name and phone, and a list of entries that open
 * other activities. onViewCreated sets up every click handler and fills the header from values
 * cached in AppConfig. onSupportVisible fills the header again each time the fragment becomes
 * visible. When logged in, it also fetches an API token and the user's profile through
 * HttpManager. The profile response overwrites the header, writes phone and admin flag back into
 * AppConfig, and decides whether the lost-item entry is shown.
 */
package com.calvonex.smart.gjbwg.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.bumptech.glide.Glide
import com.calvonex.basic.base.AppConfig
import com.calvonex.basic.base.BaseFragment
import com.calvonex.basic.extend.loadCircleImage
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.UserInfo
import com.calvonex.smart.gjbwg.bean.UserJwt
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.calvonex.smart.gjbwg.ui.ac.login.LoginActivity
import com.calvonex.smart.gjbwg.ui.ac.mine.CollectionActivity
import com.calvonex.smart.gjbwg.ui.ac.mine.CommentActivity
import com.calvonex.smart.gjbwg.ui.ac.mine.FeedbackActivity
import com.calvonex.smart.gjbwg.ui.ac.mine.LostThingActivity
import com.calvonex.smart.gjbwg.ui.ac.mine.MediaActivity
import com.calvonex.smart.gjbwg.ui.ac.mine.MyMessageActivity
import com.calvonex.smart.gjbwg.ui.ac.mine.MyTripActivity
import com.calvonex.smart.gjbwg.ui.ac.mine.OrderActivity
import com.calvonex.smart.gjbwg.ui.ac.setting.SettingActivity

import kotlinx.android.synthetic.main.activity_fragment.*

import org.jetbrains.anko.startActivity

class MineFragment : BaseFragment() {


    companion object {
        /**
         * Plain factory that takes no arguments, so no Bundle is attached to the fragment.
         */
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The synthetic view properties used below (iv_setting, tv_name, app and the rest) resolve
        // against this inflated view, so they can only be used after this returns.
        return inflater.inflate(R.layout.activity_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Click wiring runs before initUI, and both run here because they need the inflated view.
        initClick()
        initUI()
    }


    @SuppressLint("ResourceAsColor")
    private fun initClick() {
        iv_setting.setOnClickListener {
            _mActivity.startActivity<SettingActivity>()
        }
        iv_setting1.setOnClickListener {
            _mActivity.startActivity<SettingActivity>()
        }
        // Each gated entry checks AppConfig.isLogin() at click time rather than at setup, so a
        // later login takes effect without re-wiring. When logged out, it opens LoginActivity and
        // the labelled return leaves only this lambda.
        item_collection.setOnClickListener {
            if (!AppConfig.isLogin()) {
                _mActivity.startActivity<LoginActivity>()
                return@setOnClickListener
            }
            _mActivity.startActivity<CollectionActivity>()
        }
        item_trip.setOnClickListener {
            if (!AppConfig.isLogin()) {
                _mActivity.startActivity<LoginActivity>()
                return@setOnClickListener
            }
            _mActivity.startActivity<MyTripActivity>()
        }
        item_message.setOnClickListener {
            if (!AppConfig.isLogin()) {
                _mActivity.startActivity<LoginActivity>()
                return@setOnClickListener
            }
            _mActivity.startActivity<MyMessageActivity>()
        }
        item_lost.setOnClickListener {
            if (!AppConfig.isLogin()) {
                _mActivity.startActivity<LoginActivity>()
                return@setOnClickListener
            }
            _mActivity.startActivity<LostThingActivity>()
        }
        item_feedback.setOnClickListener {
            if (!AppConfig.isLogin()) {
                _mActivity.startActivity<LoginActivity>()
                return@setOnClickListener
            }
            _mActivity.startActivity<FeedbackActivity>()
        }
        item_comment.setOnClickListener {
            if (!AppConfig.isLogin()) {
                _mActivity.startActivity<LoginActivity>()
                return@setOnClickListener
            }
            _mActivity.startActivity<CommentActivity>()
        }
        item_order.setOnClickListener {
            if (!AppConfig.isLogin()) {
                _mActivity.startActivity<LoginActivity>()
                return@setOnClickListener
            }
            _mActivity.startActivity<OrderActivity>()
        }
        // Media is the only list entry that opens without a login check.
        item_media.setOnClickListener {
            _mActivity.startActivity<MediaActivity>()
        }
        // Always opens login. Whether taps reach this listener depends on the clickable flag set
        // at the end of initClick and in onSupportVisible.
        tv_name.setOnClickListener {
            _mActivity.startActivity<LoginActivity>()
        }
        // The avatar opens login when logged out and settings when logged in.
        headimg.setOnClickListener {
            if (!AppConfig.isLogin()) {
                _mActivity.startActivity<LoginActivity>()
            } else {
                _mActivity.startActivity<SettingActivity>()
            }

        }
        // Any offset of -1 or lower shows head1 in place of head, and an offset of 0 restores
        // head.
        app.addOnOffsetChangedListener { _, verticalOffset ->
            //verticalOffset小于0向上滑动，大于0向下滑动
            if (verticalOffset < 0) {
                head.visibility = View.GONE
                head1.visibility = View.VISIBLE
            } else {
                head.visibility = View.VISIBLE
                head1.visibility = View.GONE
            }
        }
        // This must come after setOnClickListener above, because that call makes the view
        // clickable. When logged in, this line turns tv_name off, so tapping the name does
        // nothing.
        tv_name.isClickable = !AppConfig.isLogin()
    }


    private fun initUI() {

        // Decides by the cached nickname rather than isLogin(), filling name and phone from
        // AppConfig without a network call.
        if (!AppConfig.nickname.isNullOrEmpty()) {
            tv_name.text = AppConfig.nickname
            tvMinePhone.text = AppConfig.phone
            tv_name.setTextColor(resources.getColor(R.color.black))
            tv_name.background = null
            tv_des.visibility = View.VISIBLE
            tvMinePhone.visibility = View.VISIBLE
        } else {
            // Logged-out look: the name view shows the fixed prompt text in the accent colour, and
            // the description and phone lines are hidden.
            tv_name.text = "登录/注册"
            tv_des.visibility = View.GONE
            tvMinePhone.visibility = View.GONE
            tv_name.setTextColor(resources.getColor(R.color.colorAccent))
        }
    }


    /**
     * Runs on every return to this fragment, so a login or logout done elsewhere is reflected in
     * the header.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (AppConfig.isLogin()) {
            tv_name.text = AppConfig.nickname
            tvMinePhone.text = AppConfig.phone
            tv_des.visibility = View.VISIBLE
            tvMinePhone.visibility = View.VISIBLE
            tv_name.setTextColor(resources.getColor(R.color.black))
            tv_name.background = null
            // Only while logged in: request a token, then reload the profile, which may replace
            // the cached name and phone just shown.
            getApiToken()

            getUserInfo()
        } else {
            tv_name.setTextColor(resources.getColor(R.color.colorAccent))
            tv_name.text = "登录/注册"
            tv_des.visibility = View.GONE
            tvMinePhone.visibility = View.GONE
            // Hidden when logged out, since only getUserInfo can show it, for admins.
            item_lost.visibility = View.GONE
            // Resets the avatar to the placeholder so an earlier user's image is not left on
            // screen.
            Glide.with(_mActivity).load(R.drawable.common_img_placeholder_avatar)
                .into(headimg)
        }
        // Re-applied on every visibility change because the login state may have changed in the
        // meantime.
        tv_name.isClickable = !AppConfig.isLogin()

    }


    private fun getApiToken() {
        val back = object : OnResultCallBack<UserJwt> {
            override fun onSuccess(t: UserJwt) {
                // Only the token field is kept, stored in AppConfig.
                AppConfig.api_token = t.api_token
            }

            override fun onError(code: Int, errorMsg: String) {
            }
        }
        // The callback and this fragment's lifecycle are both handed to the subscriber.
        val subscriber = HttpSubscriber(back, lifecycle)
        HttpManager.getApiToken(subscriber)
    }

    private fun getUserInfo() {
        val back = object : OnResultCallBack<UserInfo> {
            override fun onSuccess(t: UserInfo) {
                // activity is null once the fragment is detached, and then the update is skipped;
                // otherwise the views change on the UI thread.
                activity?.runOnUiThread {
                    headimg.loadCircleImage(this@MineFragment._mActivity, t.avatar)
                    tv_name.text = t.nickname
                    tvMinePhone.text = t.phone
                    AppConfig.phone = t.phone
                    AppConfig.is_admin = t.is_admin
                    // Exactly 1 shows the lost-item entry; any other value, such as 0 or 2, hides
                    // it.
                    if (t.is_admin == 1) {
                        item_lost.visibility = View.VISIBLE
                    } else {
                        item_lost.visibility = View.GONE
                    }

                }
            }

            override fun onError(code: Int, errorMsg: String) {
                // Shows the error message as a short toast; the header keeps the cached values it
                // already shows.
                Toast.makeText(_mActivity, errorMsg, Toast.LENGTH_SHORT).show()
            }
        }
        val subscriber = HttpSubscriber(back, lifecycle)
        HttpManager.userInfo(subscriber)
    }
}
