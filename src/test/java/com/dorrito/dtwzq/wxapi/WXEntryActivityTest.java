package com.dorrito.dtwzq.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.widget.TextView;

import com.renrimex.mjadsdk.TestHost;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void handsTheLoginCodeToTheGameAndFailuresAsNull() throws Exception {
        Application app = TestHost.start();
        UnityPlayer.MESSAGES.clear();

        // A successful login finishes the activity without a toast.
        assertTrue(answer(app, auth(BaseResp.ErrCode.ERR_OK, "wx-code-1")).isFinishing());
        assertNull(ShadowToast.getLatestToast());
        // Denied and cancelled logins both finish the activity and show the same failure toast.
        for (int denied : new int[]{BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL}) {
            assertTrue(answer(app, auth(denied, null)).isFinishing());
            TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message); // utilcode's toast view
            assertEquals("登陆失败", toast.getText().toString());
            // Cleared so each pass reads only its own toast, and the payment check below sees
            // none.
            ShadowToast.reset();
        }
        PayResp pay = new PayResp();
        pay.errCode = BaseResp.ErrCode.ERR_OK;
        assertTrue(answer(app, pay).isFinishing());
        assertNull(ShadowToast.getLatestToast());

        // Three messages: the login code, then an empty code for each failed login. The payment
        // response adds none.
        assertEquals(3, UnityPlayer.MESSAGES.size());
        assertEquals(List.of("SDKCallback", "OnLoginByWeChatCallback", "wx-code-1"), List.of(UnityPlayer.MESSAGES.get(0)));
        assertEquals("", UnityPlayer.MESSAGES.get(1)[2]);
        assertEquals("", UnityPlayer.MESSAGES.get(2)[2]);
    }

    private static SendAuth.Resp auth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "login";
        return resp;
    }

    /** Starts the entry activity as WeChat does: the response's bundle, WeChat's token and the SDK's signed message fields. */
    private static WXEntryActivity answer(Application app, BaseResp resp) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // The wrapper sends the message under WeChat's package name, as a real answer would
        // arrive.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // The activity is built from the Intent that send started, so it carries the bundle and
        // the signed fields.
        return Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }
}
