/*
 * Sends a share response the way WeChat does, through the SDK's MMessageActV2 channel, and checks
 * that the call starts WXEntryActivity. It then runs the activity on the recorded intent and
 * checks that the activity read the response's transaction and error code and is finishing.
 */
package com.sina.mail.enterprise.wxapi

import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** WeChat hands the share response to the app's wxapi.WXEntryActivity. */
@RunWith(RobolectricTestRunner::class)
class WXEntryJobsTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun shareResponseIsHandled() {
        // WeChat sends its response with the SDK's own channel, addressed to <package>.wxapi.WXEntryActivity
        val bundle = Bundle()
        // toBundle writes the response's fields into the bundle that travels with the message.
        SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; transaction = "share1" }.toBundle(bundle)
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG) // WeChat's mark on its messages
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = WXEntryActivity::class.java.name
            content = "weixin://sendresp"
            this.bundle = bundle
        })
        // Robolectric records the started activity rather than running it, so the test launches it
        // below from this intent.
        val intent: Intent = shadowOf(app).nextStartedActivity
        assertEquals(WXEntryActivity::class.java.name, intent.component!!.className)

        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, intent).setup().get()
        assertEquals("share1", entry.response!!.transaction)
        assertEquals(BaseResp.ErrCode.ERR_OK, entry.response!!.errCode)
        // After handling the response the activity has called finish.
        assertTrue(entry.isFinishing)
    }
}
