/*
 * Receives results that the WeChat SDK routes back to the app and passes them on to the app's
 * Unity-side helpers. onCreate and onNewIntent hand the incoming intent to the SDK's handleIntent,
 * which calls back onReq or onResp on this activity. onResp only logs payment results and sends a
 * login code or null to UnityWrapper, then closes the activity with no animation. MyHandler checks
 * a JSON result carried in a message and reports it through bindWechat to SessionHelper.
 */
package com.dorrito.dtwzq.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.SessionHelper;
import com.unity3d.player.UnityWrapper;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    private static final String TAG = "WXEntryActivity";

    private MyHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The api field is set before handleIntent runs, and onNewIntent relies on it later to
        // dispatch further intents.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        handler = new MyHandler(this);
        try {
            Intent intent = getIntent();
            // handleIntent dispatches this intent to onReq or onResp on this activity; any
            // exception is caught and printed, so creation still completes.
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A static nested class with a weak reference, so queued messages do not keep the finished
     * activity reachable.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<WXEntryActivity> wxEntryActivityWeakReference;

        public MyHandler(WXEntryActivity wxEntryActivity) {
            wxEntryActivityWeakReference = new WeakReference<WXEntryActivity>(wxEntryActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only messages whose what is 1 are handled, and all others are ignored. The bundle's
            // "result" string must parse as a JSON object holding all four fields below; a missing
            // field or bad JSON reports bindWechat(false, null) instead.
            if (msg.what == 1) {
                Bundle bundle = msg.getData();
                try {
                    JSONObject jsonObject = new JSONObject(bundle.getString("result"));
                    // 校验返回结果中必需的字段，缺失时抛出 JSONException
                    jsonObject.getString("openid");
                    jsonObject.getString("access_token");
                    jsonObject.getString("refresh_token");
                    jsonObject.getString("scope");
                    // On success the raw result string is forwarded, not the parsed object.
                    wxEntryActivityWeakReference.get().bindWechat(true, String.valueOf(bundle.getString("result")));
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                    wxEntryActivityWeakReference.get().bindWechat(false, null);
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so later getIntent calls return the newest intent
        // when this instance is reused rather than recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
     */
    @Override
    public void onResp(BaseResp baseResp) {
        Log.e(TAG, "onPayFinish, errCode = " + baseResp.errCode);

        // Payment outcomes are only logged here; nothing is reported to other code.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    Log.e(TAG, "onResp: resp.errCode = 0   支付成功");

                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    Log.e(TAG, "onResp: resp.errCode = -1  支付错误");

                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Log.e(TAG, "onResp: resp.errCode = -2  用户取消");

                    break;
            }
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE
                || baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM
                || baseResp.getType() == ConstantsAPI.COMMAND_OPEN_BUSINESS_VIEW
                || baseResp.getType() == ConstantsAPI.COMMAND_OPEN_BUSINESS_WEBVIEW) {

        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // For login, the three listed failure codes and any unlisted code show a toast and
            // send null to the Unity callback. Only ERR_OK sends the authorization code, which is
            // read by casting to SendAuth.Resp.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastUtils.showLong("登陆失败");
                    UnityWrapper.GetIns().OnLoginByWeChatCallback(null);
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    String code = ((SendAuth.Resp) baseResp).code;
                    Log.e(TAG, "CODE:  " + code);
                    UnityWrapper.GetIns().OnLoginByWeChatCallback(code);
                    break;
                default:
                    ToastUtils.showLong("登陆失败");
                    UnityWrapper.GetIns().OnLoginByWeChatCallback(null);
                    break;
            }
        }
        // Every response type, including ignored ones, ends here, so the activity is closed
        // without a transition animation.
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Logs the result and forwards it to SessionHelper; arg holds the raw JSON text on success and
     * null on failure.
     */
    public void bindWechat(boolean isSuccess, String arg) {
        Log.d(TAG, "bindWechat isSuccess:" + isSuccess + " arg:" + arg);
        SessionHelper.GetIns().OnWebChatLoginFinish(isSuccess, arg);
    }
}
