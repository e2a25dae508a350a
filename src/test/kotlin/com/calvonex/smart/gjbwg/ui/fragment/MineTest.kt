/*
 * Robolectric tests of the Mine tab's account flows, driven through real activities against the
 * Stub server over HTTP. The private api helper posts forms to that server, and login registers a
 * phone there and copies the returned token and nickname into AppConfig, which the screens then
 * read. One test uses an SMS code that was requested on one visit to the phone-change screen in a
 * later visit. The other walks feedback, profile edits, avatar upload and account cancellation in
 * order. Each later screen is reached from the one before, so the steps must keep their order.
 */
package com.calvonex.smart.gjbwg.ui.fragment

import android.Manifest
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Environment
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.calvonex.basic.base.AppConfig
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.Stub
import com.calvonex.smart.gjbwg.dialogView
import com.calvonex.smart.gjbwg.loginAtStub
import com.calvonex.smart.gjbwg.next
import com.calvonex.smart.gjbwg.ui.ac.MainActivity
import com.calvonex.smart.gjbwg.ui.ac.mine.FeedbackActivity
import com.calvonex.smart.gjbwg.ui.ac.setting.*
import com.calvonex.smart.gjbwg.startMusicService
import com.calvonex.smart.gjbwg.waitFor
import com.google.gson.JsonParser
import com.luck.picture.lib.PictureSelectorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MineTest {

    /**
     * Posts form-encoded text to baseUrl + "api/" + path and blocks until the reply arrives. It
     * returns the body as a string whatever the status, and `body()!!` throws if there is no body.
     */
    private fun api(path: String, form: String): String = OkHttpClient().newCall(Request.Builder().url(Stub.server.baseUrl() + "api/" + path)
            .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form)).build()).execute().body()!!.string()

    /** A user registered at the stand-in, with the prefs the login flow sets */
    private fun login(phone: String) {
        api("sms", "phone=$phone&action=register")
        // The SMS request on the line above must come first, because the register call sends the
        // code the server recorded for this phone. The reply is read as data.jtoken and
        // data.nickname, and parsing throws if it is not a JSON object with those fields.
        val reg = JsonParser().parse(api("users/register", "phone=$phone&password=pw123456&smscode=" + Stub.server.lastCode(phone))).asJsonObject
        AppConfig.jtoken = reg["data"].asJsonObject["jtoken"].asString
        AppConfig.nickname = reg["data"].asJsonObject["nickname"].asString
        // The flag is set after the token and nickname, so the flow never sees a logged-in state
        // without a token.
        AppConfig.isLogin = true
    }

    @Test
    fun aCodeSentOnAnEarlierVisitChangesThePhone() {
        loginAtStub("13900000030")
        AppConfig.phone = "13900000030"
        val first = Robolectric.buildActivity(ChangePhoneActivity::class.java).setup().get()
        first.findViewById<EditText>(R.id.etNewPhone).setText("13900000031")
        // Asks for a code for the new number, then waits until the server has recorded one.
        first.findViewById<View>(R.id.tvGetSmsCode).performClick()
        waitFor { Stub.server.lastCode("13900000031") != null }
        // The first screen is closed before the code is entered on a fresh instance. The code must
        // therefore be accepted from the server's record, not from anything the first activity
        // held.
        first.finish()
        val again = Robolectric.buildActivity(ChangePhoneActivity::class.java).setup().get()
        again.findViewById<EditText>(R.id.etNewPhone).setText("13900000031")
        again.findViewById<EditText>(R.id.etCode).setText(Stub.server.lastCode("13900000031"))
        again.findViewById<View>(R.id.btnNewPhone).performClick()
        // Success is judged only by the screen finishing itself.
        waitFor { again.isFinishing }
    }

    @Test
    fun userChangesProfileThenCancelsTheAccount() {
        login("13900000020")
        startMusicService()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<RadioButton>(R.id.rbMine).isChecked = true
        // Uses a longer 30000 ms limit and waits for both the shown phone and a non-empty
        // api_token, so later requests from the screens carry a token.
        waitFor(30000) { main.findViewById<TextView>(R.id.tvMinePhone)?.text == "13900000020" && AppConfig.api_token.isNotEmpty() }
        main.findViewById<View>(R.id.item_feedback).performClick() // feedback from Mine has no subject
        val feedback = main.next(FeedbackActivity::class.java)
        feedback.findViewById<EditText>(R.id.etFeedback).setText("讲解很清楚")
        feedback.findViewById<View>(R.id.btnPostFeedback).performClick()
        // The expected text has five leading spaces, and it must match the dialog's text exactly.
        assertEquals("     提交成功！", feedback.dialogView().findViewById<TextView>(R.id.textRefund).text.toString())
        main.findViewById<View>(R.id.iv_setting).performClick()
        val setting = main.next(SettingActivity::class.java)

        setting.findViewById<View>(R.id.item_personal).performClick()
        val personal = setting.next(PersonalActivity::class.java)
        // The expected default name is 用户 followed by the last four digits of the phone, 0020 for
        // 13900000020.
        waitFor { personal.findViewById<TextView>(R.id.tvNickName).text == "用户0020" }
        personal.findViewById<View>(R.id.lyName).performClick()
        val nick = personal.next(NickNameActivity::class.java)
        // Pressing save with the field still empty must leave the screen open.
        nick.findViewById<View>(R.id.tvRight).performClick()                  // empty name is refused
        assertFalse(nick.isFinishing)
        nick.findViewById<EditText>(R.id.et_input).setText("小明")
        nick.findViewById<View>(R.id.tvRight).performClick()
        // Robolectric does not hand results back by itself. The result code and intent that
        // NickNameActivity set are delivered to PersonalActivity against the intent it started for
        // a result.
        shadowOf(personal).receiveResult(shadowOf(personal).nextStartedActivityForResult.intent, shadowOf(nick).resultCode, shadowOf(nick).resultIntent)
        personal.findViewById<View>(R.id.lySex).performClick()
        shadowOf(personal.application).latestPopupWindow.contentView.findViewById<View>(R.id.tvWoMen).performClick()
        personal.findViewById<View>(R.id.lyBirthday).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months count from zero, so 4 is May. That is why the server check below
        // looks for 1990-05-06.
        picker.updateDate(1990, 4, 6)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The date is checked on the server through users/info with the login token, not on
        // screen.
        waitFor { api("users/info", "jtoken=" + AppConfig.jtoken).contains("1990-05-06") }
        // a new avatar from the gallery: the picture shown is the one at the URL the upload answers
        shadowOf(personal.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        // An 8×8 PNG is written into the app's pictures folder, after the permissions are granted,
        // so the gallery has a picture to return.
        File(personal.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "me.png").outputStream()
                .use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        personal.findViewById<View>(R.id.lyHead).performClick()
        shadowOf(personal.application).latestPopupWindow.contentView.findViewById<View>(R.id.tvAlbum).performClick()
        val gallery = personal.next(PictureSelectorActivity::class.java)
        shadowOf(personal).receiveResult(shadowOf(personal).nextStartedActivityForResult.intent, shadowOf(gallery).resultCode, shadowOf(gallery).resultIntent)
        val head = personal.findViewById<ImageView>(R.id.ivHeadImg)
        // the picture's URL is the model of the Glide request on the view
        waitFor { head.tag?.let { it.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(it) }.toString().startsWith(Stub.server.baseUrl() + "files/up/") }

        // A fresh PersonalActivity loads the profile again, showing that the name, sex and
        // birthday were stored and not only shown.
        val again = Robolectric.buildActivity(PersonalActivity::class.java).setup().get()
        waitFor { again.findViewById<TextView>(R.id.tvNickName).text == "小明" }
        assertEquals("女", again.findViewById<TextView>(R.id.tvSex).text.toString())
        assertEquals("1990-05-06", again.findViewById<TextView>(R.id.tvBirthday).text.toString())

        // SettingActivity is still alive below the finished steps, so the account item is clicked
        // on it directly.
        setting.findViewById<View>(R.id.item_account).performClick()
        val account = setting.next(AccountSettingActivity::class.java)
        account.findViewById<View>(R.id.aiv_cancellation).performClick()
        val applies = account.next(AppliesCancellationActivity::class.java)
        applies.findViewById<CheckBox>(R.id.cxAgreement).isChecked = true
        applies.findViewById<View>(R.id.btnNext).performClick()
        val auth = applies.next(AuthenticateCancellationActivity::class.java)
        // The resend label shows that the countdown started, and the server code shows that the
        // SMS was sent.
        waitFor { Stub.server.lastCode("13900000020") != null && auth.findViewById<TextView>(R.id.tvGetSmsCode).text.startsWith("重新发送") }
        auth.findViewById<EditText>(R.id.splitEditTextView).setText(Stub.server.lastCode("13900000020"))
        // a permission request may come first: it is passed over
        waitFor { (shadowOf(auth).peekNextStartedActivity() ?: return@waitFor false).component != null || shadowOf(auth).nextStartedActivity == null }
        val confirm = auth.next(ConfirmCancellationActivity::class.java)
        confirm.findViewById<View>(R.id.btn_confirm).performClick()
        confirm.dialogView().findViewById<View>(R.id.sure).performClick()
        // Cancelling must log out, empty the token and send the user back to MainActivity.
        waitFor { !AppConfig.isLogin }
        assertEquals("", AppConfig.jtoken)
        assertEquals(MainActivity::class.java.name, shadowOf(confirm).nextStartedActivity.component!!.className)
    }
}
