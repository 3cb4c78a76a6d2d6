/*
 * Reports ad events to analytics services and to a reporting endpoint. upload is the entry point:
 * it drops repeated code/log/action triples, sends an Umeng event, then groups events by lsId into
 * an UploadActionModel held in uploadMaps. A group is flushed by uploadReal either at once on a
 * show or click, or by a main-thread Handler message ten seconds after the group opened; the flush
 * encrypts the group and posts it through uploadApi. A failed first post is saved as a JSON file,
 * which can later be resent through uploadApi with its path and is removed on success or once over
 * a day old. Sensors and Umeng calls run only when the matching flag set in the constructor is
 * true.
 */
package com.renrimex.mjadsdk.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.renrimex.mjadsdk.bean.CacheHttpModel;
import com.renrimex.mjadsdk.bean.PingBackModel;
import com.renrimex.mjadsdk.bean.UploadActionModel;
import com.renrimex.mjadsdk.data.AdConstants;
import com.renrimex.mjadsdk.model.AdHandleModel;
import com.renrimex.mjadsdk.util.ClassUtil;
import com.renrimex.mjadsdk.util.CodeIdPrefUtils;
import com.renrimex.mjadsdk.util.EncryptUtil;
import com.renrimex.mjadsdk.util.FileUtils;
import com.renrimex.mjadsdk.util.MJAppUtil;
import com.renrimex.mjadsdk.util.MJTimeUtil;
import com.renrimex.mjadsdk.util.PrefUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.kalle.Headers;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.Params;
import com.yanzhenjie.kalle.simple.SimpleBodyRequest;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上报数据
 */
public class UploadAction {
    /**
     * Bound on cacheActions; a key is evicted only when the size already exceeds this, so the set
     * holds at most 501 keys.
     */
    public static final int CACHE_MAX_SIZE = 500;
    /**
     * Set once in the private constructor; every Umeng call here is gated on it, as isSensorsOk
     * gates every Sensors call.
     */
    private boolean isUmengOk = false;
    private boolean isSensorsOk = false;
    /**
     * Pending groups keyed by lsId; an entry lives from the first event of its lsId until
     * uploadReal removes it, so a later event with the same lsId opens a fresh group.
     */
    LinkedHashMap<String, UploadActionModel> uploadMaps = new LinkedHashMap<>();
    /**
     * Runs on the main looper; each message carries an lsId in obj and fires the ten-second flush
     * scheduled by uploadPingBack. If the map has no entry for that id, uploadReal gets null and
     * only reports an sdk_error.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            String logId = (String) msg.obj;
            if (null != uploadMaps && uploadMaps.size() > 0) {
                UploadActionModel uploadActionModel = uploadMaps.get(logId);
                uploadReal(uploadActionModel);
            }
        }
    };

    /**
     * Private so that only the holder class creates the instance.
     */
    private UploadAction() {
        isUmengOk = ClassUtil.isUmengOk();
        isSensorsOk = ClassUtil.isSensorsOk();
    }

    public static UploadAction getInstance() {
        return SingletonClassInstance.instance;
    }

    /**
     * Dedup keys kept in insertion order, so iterator().next() in upload yields the oldest key for
     * eviction.
     */
    LinkedHashSet<String> cacheActions = new LinkedHashSet<>(CACHE_MAX_SIZE);

    /**
     * Sends one Umeng event whose only property uses the device model as key and the build time as
     * value.
     */
    public void uploadByInstall(String buildTime) {
        try {
            if (isUmengOk) {
                Map<String, Object> params = new HashMap<>();
                params.put(DeviceUtils.getModel(), buildTime);
                MobclickAgent.onEventObject(Utils.getApp(), "ad_app_install", params);
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    public void uploadPosInfoByUmeng(String posId, String posInfo) {
        try {
            if (isUmengOk) {
                Map<String, Object> params = new HashMap<>();
                params.put(posId, posInfo);
                MobclickAgent.onEventObject(Utils.getApp(), "ad_pos_info", params);
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    public void uploadByUmengSdkError(String sdkError) {
        try {
            if (isUmengOk) {
                Map<String, Object> params = new HashMap<>();
                params.put("sdk_error", sdkError);
                MobclickAgent.onEventObject(Utils.getApp(), "sdk_error", params);
            }

        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * Sets a Sensors user profile from stored app, channel, device and campaign values; any
     * exception is printed and the profile is then not set.
     */
    public void setSensorsUserInfo() {
        try {
            if(!isSensorsOk){
                return;
            }

            JSONObject superProperties = new JSONObject();

            superProperties.put("app_id", PrefUtils.getInstance().getString("key_app_id"));
            superProperties.put("app_name", AppUtils.getAppName());
            superProperties.put("version_code", AppUtils.getAppVersionName());
            superProperties.put("cur_channel", PrefUtils.getInstance().getString("key_app_channel"));
            superProperties.put("android_id", MJAppUtil.getInstance().getAndroidId());
            superProperties.put("imei", MJAppUtil.getInstance().getImei());

            superProperties.put("oaid", PrefUtils.getInstance().getString("key_app_oaid"));
            superProperties.put("aid", PrefUtils.getInstance().getString("key_config_account_id"));
            superProperties.put("pid", PrefUtils.getInstance().getString("key_config_planid"));
            superProperties.put("pname", PrefUtils.getInstance().getString("key_config_plan_name"));
            superProperties.put("cid", PrefUtils.getInstance().getString("key_config_cid"));
            superProperties.put("cname", PrefUtils.getInstance().getString("key_config_cname"));

            SensorsDataAPI.sharedInstance().profileSet(superProperties);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 神策广告展示
     * @param model
     */
    public void handleSensorsAdShow(AdHandleModel model){
        handleSensors(model,"ad_show");
    }

    /**
     * 神策广告点击
     * @param model
     */
    public void handleSensorsAdClick(AdHandleModel model){
        handleSensors(model,"ad_click");
    }

    /**
     * 神策
     * @param model
     * @param eventName
     */
    private void handleSensors(AdHandleModel model,String eventName){
        // Any exception, including one from a null part of the model such as a missing ad view, is
        // caught and printed, so no event is tracked for that ad.
        try {
            if(!isSensorsOk){
                return;
            }


            JSONObject properties = new JSONObject();
            // getType and getSource turn numeric codes into readable labels, with a fallback label
            // for unknown codes.
            properties.put("ad_type", getType(model.getAdDataModel().adType));
            properties.put("ad_post",model.getConfig().getPosId());//广告位
            properties.put("ad_placement_name",model.getPingBackModel().tag);//广告位
            properties.put("ad_code_id",model.getCodeId());
            properties.put("ad_ecpm",model.getAdDataModel().price);
            properties.put("ad_source",getSource(model.getAdDataModel().platform));
            properties.put("ad_title_name",model.getAdView().getTitle());

            SensorsDataAPI.sharedInstance().track(eventName,properties);

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 用友盟上报日志
     *
     * @param pingBackModel
     */
    private void uploadByUmeng(PingBackModel pingBackModel) {
        try {
            if (isUmengOk) {
                Map<String, Object> params = new HashMap<>();
                // planId and channel are added only when non-blank; model, OS and app versions and
                // platform are always sent.
                String planId = PrefUtils.getInstance().getString("key_config_planid");
                if (!StringUtils.isTrimEmpty(planId)) {
                    params.put("planId", planId);
                }
                params.put("model", MJAppUtil.getInstance().getModel());
                params.put("os_v", MJAppUtil.getInstance().getOsVersion());
                params.put("app_v", MJAppUtil.getInstance().getAppVersionName());
                params.put("platform", "" + pingBackModel.platform);
                String channel = PrefUtils.getInstance().getString("key_app_channel");
                if (!StringUtils.isTrimEmpty(channel)) {
                    params.put("channel", channel);
                }
                // Only act 1, 2, 102 and 104 produce events; any other act sends nothing. For 102
                // one call emits request, request-success and load events with the same params;
                // for 104 the error code is added after the ad_request event, so only ad_fail
                // carries it.
                switch (pingBackModel.act) {
                    case 1:
                        MobclickAgent.onEventObject(Utils.getApp(), "ad_show", params);
                        break;
                    case 2:
                        MobclickAgent.onEventObject(Utils.getApp(), "ad_click", params);
                        break;
                    case 102:
                        MobclickAgent.onEventObject(Utils.getApp(), "ad_request", params);
                        MobclickAgent.onEventObject(Utils.getApp(), "ad_request_success", params);
                        MobclickAgent.onEventObject(Utils.getApp(), "ad_load", params);
                        break;
                    case 104:
                        MobclickAgent.onEventObject(Utils.getApp(), "ad_request", params);
                        params.put("err", pingBackModel.errCode);
                        MobclickAgent.onEventObject(Utils.getApp(), "ad_fail", params);
                        break;
                }
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }

    }

    /**
     * cacheFilePath is null for a first attempt and a stored file's path for a resend; a non-blank
     * path adds the mode header and changes how success and failure are handled.
     */
    public void uploadApi(final CacheHttpModel cacheHttpModel, final String cacheFilePath) {
        String baseUrl = PrefUtils.getInstance().getString("key_upload_host", "https://report.example/api/v1/ab/report");
        Headers heads = new Headers();
        heads.add("log", cacheHttpModel.log);
        heads.add("os", "1");
        if (!StringUtils.isTrimEmpty(cacheFilePath)) {
            heads.add("mode", "1");
        }
        Params.Builder builder = Params.newBuilder();
        builder.add("params", cacheHttpModel.params);
        builder.add("time", cacheHttpModel.time);
        builder.add("appId", cacheHttpModel.appId);
        Params params = builder.build();
        String url = baseUrl;
        // appId is also put in the query: a base that already has a query, ending in ?x=1, gets
        // &appId=A appended, and one without gets ?appId=A.
        if (url.contains("?")) {
            url = url + "&appId=" + cacheHttpModel.appId;
        } else {
            url = url + "?appId=" + cacheHttpModel.appId;
        }

        SimpleBodyRequest.Api api = Kalle.post(url).setHeaders(heads).params(params);
        api.perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> simpleResponse) {
                // A non-success response is routed through onException so it takes the same
                // failure path as a transport error.
                if (!simpleResponse.isSucceed()) {
                    onException(new Exception(simpleResponse.code() + " " + simpleResponse.failed()));
                    return;
                }
                // Only a resend deletes a file; a first attempt has nothing stored.
                if (!StringUtils.isTrimEmpty(cacheFilePath)) {
                    LogUtils.d("retry success ," + "delete cache file " + cacheFilePath);
                    FileUtils.deleteFile(cacheFilePath);
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                // A failed resend keeps the file unless its name parses as milliseconds more than
                // a day old, e.g. a name of 1000 at a current time of 86401001 differs by 86400001
                // and is deleted. A name that is not a number throws, which is ignored, so that
                // file stays.
                if (!StringUtils.isTrimEmpty(cacheFilePath)) {
                    LogUtils.d("retry fail ," + "delete cache file " + cacheFilePath);
                    File file = new File(cacheFilePath);
                    if(file.exists()) {
                        String fileName = file.getName();
                        try {
                            // cache files are named by their creation time; drop them after one day
                            long timeMills = Long.parseLong(fileName);
                            long cuTime = System.currentTimeMillis();
                            long differ = cuTime - timeMills;
                            if (differ > 86400000L) {
                                file.delete();
                            }
                        } catch (Exception e1) {
                        }
                    }

                } else {
                    // First-attempt failure: report it to Umeng, then store the request so it can
                    // be resent.
                    try {
                        if (isUmengOk) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("msg", "request fail:" + e.getMessage());
                            MobclickAgent.onEventObject(Utils.getApp(), "ad_error", params);
                        }
                    } catch (Exception e1) {

                    }
                    try {
                        // The file is named by the current milliseconds, which the age check above
                        // relies on; the parent directory is created if missing.
                        File file = new File(AdConstants.PATH_FAIL_REQUEST + File.separator + System.currentTimeMillis() + "");
                        File fileDir = file.getParentFile();
                        if (!fileDir.exists()) {
                            fileDir.mkdirs();
                        }

                        final String str = JSON.toJSONString(cacheHttpModel);
                        FileUtils.writeStrToFile(file, str);
                    } catch (Exception e1) {
                    }

                }
            }
        });

    }

    /**
     * The first event for an lsId creates the group and schedules its flush in 10000 ms, with what
     * set to the lsId's hash code so uploadReal can cancel it.
     */
    public void uploadPingBack(PingBackModel pingBackModel) {
        LogUtils.d("upload log ... " + pingBackModel.toString());
        String logId = pingBackModel.lsId;
        UploadActionModel uploadActionModel = uploadMaps.get(logId);
        if (null == uploadActionModel) {
            uploadActionModel = new UploadActionModel(pingBackModel);
            uploadMaps.put(logId, uploadActionModel);

            Message message = Message.obtain();
            message.what = logId.hashCode();
            message.obj = logId;
            handler.sendMessageDelayed(message, 10000);
        }

        uploadActionModel.appendNewItem(pingBackModel);
        // Shows (act 1) and clicks (act 2) flush the group immediately instead of waiting for the
        // timer.
        if (2 == pingBackModel.act || 1 == pingBackModel.act) {
            uploadReal(uploadActionModel);
        }


    }

    /**
     * Reached from uploadPingBack or from the Handler; both take the same flush path.
     */
    private void uploadReal(UploadActionModel uploadActionModel) {
        if (null == uploadActionModel) {
            uploadByUmengSdkError("upload real is null");
            return;
        }
        // A time already on the model is kept so the key and the encryption use the same instant;
        // 0 means unset and is replaced by the current time.
        long curTime = uploadActionModel.time;
        if (0 == curTime) {
            curTime = MJTimeUtil.getCurrentTime();
        }
        uploadActionModel.time = curTime;
        // Plan id, mjid and device status are filled from preferences only while mjid is blank,
        // with status defaulting to 1.
        if (StringUtils.isTrimEmpty(uploadActionModel.mjid)) {
            uploadActionModel.planId = PrefUtils.getInstance().getString("key_config_planid", null);
            uploadActionModel.mjid = PrefUtils.getInstance().getString("key_ad_mjid");
            uploadActionModel.status = PrefUtils.getInstance().getInt("key_config_device_status", 1);
        }
        String curTimeStr = curTime + "";
        // Drops as many leading characters as the time's last digit, e.g. time 12345678905 ends in
        // 5, so substring(5) gives "678905", which feeds the key sent in the log header. A time
        // ending in 0 keeps the whole string.
        String fourTimeStr = curTimeStr.substring(Integer.parseInt(curTimeStr.charAt(curTimeStr.length() - 1) + ""));
        final String encryKey = EncryptUtil.getInstance().set(fourTimeStr);
        // The whole model is serialized to JSON and encrypted with the same time value that is
        // sent in the time field.
        final String encryParams = EncryptUtil.getInstance().encryptAES2Base64(JSON.toJSONString(uploadActionModel), curTime);
        final String appId = uploadActionModel.appId;
        LogUtils.d("upload " + uploadActionModel.toString());
        String logId = uploadActionModel.lsId;
        // Removing the group and its pending message before posting keeps the timer from flushing
        // the same group a second time.
        uploadMaps.remove(uploadActionModel.lsId);
        handler.removeMessages(logId.hashCode());

        CacheHttpModel cacheHttpModel = new CacheHttpModel();
        cacheHttpModel.appId = appId;
        cacheHttpModel.params = encryParams;
        cacheHttpModel.time = curTimeStr;
        cacheHttpModel.log = encryKey;
        uploadApi(cacheHttpModel, null);
    }


    /**
     * The show counter is updated before the duplicate check, so repeated shows are counted too.
     */
    public void upload(PingBackModel pingBackModel) {
        if (1 == pingBackModel.act) {
            CodeIdPrefUtils.getInstance().addCodeCount(pingBackModel.posId, pingBackModel.codeId);
        }
        // The duplicate key joins codeId, logId and act with underscores; grouping in
        // uploadPingBack uses lsId instead.
        String actionKey = pingBackModel.codeId + "_" + pingBackModel.logId + "_" + pingBackModel.act;
        if (cacheActions.contains(actionKey)) {
            LogUtils.d("actionKey " + actionKey + " only once");
            return;
        }
        // When more than CACHE_MAX_SIZE keys are held, the oldest is dropped before the new key
        // goes in.
        if (cacheActions.size() > CACHE_MAX_SIZE) {
            cacheActions.remove(cacheActions.iterator().next());
        }
        cacheActions.add(actionKey);
        uploadByUmeng(pingBackModel);
        uploadPingBack(pingBackModel);
    }

    public void clearCache() {
    }

    /**
     * The JVM initializes this holder once, when getInstance first touches it, so the instance is
     * created lazily and only once.
     */
    private static class SingletonClassInstance {
        private static final UploadAction instance = new UploadAction();
    }

    /**
     * 平台来源
     * @param platform
     * @return
     */
    private String getSource(int platform){
        // Maps platform codes 1, 2, 4, 5, 6, 7 and 9 to fixed source labels and any other code to
        // the unknown label.
        switch (platform){
            case 1:
                return "广点通";
            case 2:
                return "百度";
            case 4:
                return "穿山甲";
            case 5:
                return "肥猫";
            case 6:
                return "快手";
            case 7:
                return "拼多多";
            case 9:
                return "游可赢";
            default:
                return "未知";
        }
    }

    /**
     * 广告样式
     *
     */
    private String getType(int type){
        // Maps type codes 1, 2, 4, 6, 7, 8 and 9 to fixed style labels, e.g. 1 gives banner and 8
        // gives DRAW; any other code gives the unknown label.
        switch (type){
            case 1:
                return "banner";
            case 2:
                return "开屏";
            case 4:
                return "插屏";
            case 6:
                return "信息流";
            case 7:
                return "激励视频";
            case 8:
                return "DRAW";
            case 9:
                return "全屏视频";
            default:
                return "未知";
        }

    }
}
