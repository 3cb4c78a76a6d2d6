/*
 * Central singleton of the ad SDK: it loads ad configuration, registers the device with the config
 * server, and sends each ad request to a platform adapter. init applies a config cached on disk or
 * bundled in assets, then fetches a fresh one, and handlerMain runs config parsing, config
 * retries, device updates and replay of saved failed uploads in order on one thread. handleConfig
 * fills posIdMaps with level-sorted ad codes per pos id. showAd and handleAd take one code per
 * attempt through getAdDataModel, and mjRetryListener re-enters handleAd with the next code after
 * an adapter error. Preloaded views wait in posIdViewsMap until a normal request for that pos id
 * takes them, and handlerAdPre schedules the reloads.
 */
package com.renrimex.mjadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.CacheMemoryUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;
import com.renrimex.mjadsdk.adapters.BaseAdapter;
import com.renrimex.mjadsdk.adline.interfaces.MJActiveListener;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.adline.interfaces.MJInitListener;
import com.renrimex.mjadsdk.adline.interfaces.OnMJRetryListener;
import com.renrimex.mjadsdk.bean.ActiveInfoModel;
import com.renrimex.mjadsdk.bean.CacheHttpModel;
import com.renrimex.mjadsdk.bean.DeviceInfoModel;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.data.AdConstants;
import com.renrimex.mjadsdk.event.MJEventBusIndex;
import com.renrimex.mjadsdk.http.LoadDataListener;
import com.renrimex.mjadsdk.http.MJRequestManager;
import com.renrimex.mjadsdk.http.UploadAction;
import com.renrimex.mjadsdk.model.AdHandleModel;
import com.renrimex.mjadsdk.model.ConfigModel;
import com.renrimex.mjadsdk.util.AppInstallManager;
import com.renrimex.mjadsdk.util.ClassUtil;
import com.renrimex.mjadsdk.util.CodeIdPrefUtils;
import com.renrimex.mjadsdk.util.EncryptUtil;
import com.renrimex.mjadsdk.util.FileUtils;
import com.renrimex.mjadsdk.util.MJAppUtil;
import com.renrimex.mjadsdk.util.MJTimeUtil;
import com.renrimex.mjadsdk.util.PrefUtils;
import com.renrimex.mjadsdk.view.MJAdView;
import com.renrimex.mjadsdk.worker.RetryFailWorker;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.KalleConfig;
import com.yanzhenjie.kalle.connect.BroadcastNetwork;
import com.yanzhenjie.kalle.connect.http.LoggerInterceptor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class MJAdAgent {

    /**
     * Delay before init replays the saved failed requests (H_RETRY_FAIL), giving startup and the
     * config request time to finish first.
     */
    private static final int DELAY_TIME = 30 * 1000;
    /**
     * Gap between device update attempts. update() re-arms this timer each time it runs, whether
     * or not it sends a request.
     */
    private static final int ACTIVE_DELAY_TIME = 5 * 1000;
    /**
     * Default base of the config and active endpoints, used only while the key_config_host
     * preference is unset.
     */
    private static final String CONFIG_HOST = "https://config.adconfig.example/api/v1/ab";

    static final int ACTION_SHOW = 1;
    static final int ACTION_CLICK = 2;
    static final int ACTION_PASS = 3;
    static final int ACTION_ACTIVITY_RESTART = 102;
    static final int ACTION_ACTIVITY_STOP = 101;
    public static final int ACTION_ACTIVITY_FINISH = 103;

    /**
     * Platform ids of config app entries. In this class only P_API is checked: handleConfig skips
     * apps with that platform.
     */
    static final int P_QQ = 1;
    static final int P_BD = 2;
    static final int P_API = 3;
    static final int P_TT = 4;
    static final int P_FM = 5;

    /**
     * Created lazily by getInstance. Later calls with a different context still get this instance.
     */
    private static MJAdAgent mInstance;
    private MJInitListener mjInitListener;
    private MJActiveListener mjActiveListener;

    /**
     * Starts as loading. A successful handleConfig sets OK, and an exception while handling server
     * config JSON sets FAIL. checkParams turns down every ad request unless the value is OK.
     */
    private int status = STATUS_LOADING;

    static final int STATUS_OK = 1;
    static final int STATUS_LOADING = 2;
    static final int STATUS_FAIL = -1;

    /**
     * Pos id mapped to its ad codes, sorted by ascending level. The lists are the parsed config's
     * own lists and are rebuilt on each successful handleConfig.
     */
    private Map<String, ArrayList<ConfigModel.AdDataModel>> posIdMaps = new HashMap<>();
    private Map<String, ArrayList<ConfigModel.AdDataModel>> requestAdMaps = new HashMap<>();
    /**
     * Request id mapped to the caller's listener. It keeps insertion order so the oldest entry can
     * be dropped once more than 100 are held. mjRetryListener needs an entry here to retry a
     * request.
     */
    private LinkedHashMap<String, MJAdListener> appListenerMaps = new LinkedHashMap<>();
    /**
     * Request id, or sometimes pos id, mapped to the failure text collected for that request. When
     * no ad code is left, the text goes into the error message.
     */
    private LinkedHashMap<String, String> errorLogMaps = new LinkedHashMap<>();
    /**
     * Count of automatic preload reloads per pos id, keyed by the id as a string. handlerAdPre
     * stops after two, and showAd resets the count when a cached view is taken.
     */
    HashMap<String, Integer> preLoadTimeMaps = new HashMap<>();

    /**
     * Pos ids with a preload in flight. preAd skips these, and clearConfig removes the entry when
     * the request is marked as a preload.
     */
    HashMap<String, Boolean> posIdPreLoading = new HashMap<>();

    /**
     * The counter is never reset, so a process gets at most two config retries. First failure:
     * configTimes 0 < 2, so reload and set 1. Second failure: 1 < 2, so reload and set 2. Third
     * failure: 2 is not < 2, so nothing is loaded.
     */
    int MAX_CONFIG_RETRY_TIMES = 2;
    int configTimes = 0;

    /**
     * Caps the self-rescheduling chain in update(). Each H_UPDATE_DEVICE message calls update()
     * only while updateTimes < 3, and that call posts the next message, so the chain ends after
     * three extra attempts.
     */
    int MAX_UPDATE_TIMES = 3;
    int updateTimes = 0;

    public static final int H_CONFIG_JSON = 1;
    public static final int H_UPDATE_DEVICE = 2;
    public static final int H_CONFIG_RETRY = 3;
    public static final int H_RETRY_FAIL = 4;
    public static final int H_LOAD_CONFIG = 5;
    /**
     * A Handler built with no arguments uses the Looper of the thread that constructs the agent,
     * which is the first caller of getInstance. All five message kinds are handled one at a time
     * on that thread.
     */
    Handler handlerMain = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case H_CONFIG_JSON:
                    try {
                        String str = (String) msg.obj;
                        // The response is applied and then saved to PATH_CONFIG only if
                        // handleConfig accepts it, so init's disk cache holds the last usable
                        // config.
                        DeviceInfoModel.parseJson(str);
                        if (handleConfig(mContext, str, false)) {
                            PrefUtils.getInstance().setString("key_config_upload_once", "ok");
                            FileIOUtils.writeFileFromString(AdConstants.PATH_CONFIG, str);
                        }
                        // Device activation runs after every parsed response, even when the config
                        // was rejected.
                        update();
                    } catch (Exception e) {
                        // Any exception while parsing or applying the config marks the SDK failed,
                        // and later requests get error 1002.
                        status = STATUS_FAIL;
                        UploadAction.getInstance().uploadByUmengSdkError("sdk config json error " + e.getMessage());
                        LogUtils.w(e.getMessage());
                    }
                    break;
                case H_UPDATE_DEVICE:
                    if (updateTimes < MAX_UPDATE_TIMES) {
                        LogUtils.v("update " + updateTimes);
                        // The counter goes up even when the cap stops the call, so extra messages
                        // do nothing.
                        update();
                    }
                    updateTimes++;
                    break;
                case H_CONFIG_RETRY:
                    if (configTimes < MAX_CONFIG_RETRY_TIMES) {
                        LogUtils.v("loadConfig " + configTimes);
                        loadConfig();
                    }
                    configTimes++;
                    break;
                case H_RETRY_FAIL:
                    handleLastRetry();
                    break;
                case H_LOAD_CONFIG:
                    loadConfig();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Message what is the numeric pos id. Each message starts one more preload for that id, at
     * most twice until showAd clears the count. Trace: the first message stores 1 and loads, the
     * second stores 2 and loads, the third stores 3 and returns.
     */
    Handler handlerAdPre = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            int num = 1;
            // The key is the integer printed back as text. A pos id such as "007" comes back as
            // "7", so getTempConfig finds no template and builds a default config.
            String tag = msg.what + "";
            if (preLoadTimeMaps.containsKey(tag)) {
                num = preLoadTimeMaps.get(tag) + 1;
            }
            preLoadTimeMaps.put(tag, num);
            if (num > 2) {
                LogUtils.d("pre load stop , because too many times");
                return;
            }
            LogUtils.d("auto load pre ad " + tag);
            // preAd itself returns at once if this pos id already has a preload in flight or
            // cached views.
            preAd(getTempConfig(tag));
        }
    };

    private String mjid;
    private String mAppId;
    private Context mContext;
    /**
     * Sorts by ascending level so that getNeedAdCodeList sees each level's codes as one contiguous
     * run.
     */
    Comparator<ConfigModel.AdDataModel> posIdSort = new Comparator<ConfigModel.AdDataModel>() {
        @Override
        public int compare(ConfigModel.AdDataModel t0, ConfigModel.AdDataModel t1) {
            return t0.level - t1.level;
        }
    };
    /**
     * Holds the last validation error, written by checkParams and read by getConfigBean. It is
     * shared across requests and not tied to one.
     */
    ErrorModel errorModel = new ErrorModel();
    /**
     * Set to the first adapter whose platform class exists during config handling, and not
     * replaced after that.
     */
    BaseAdapter cacheAdapter = null;
    /**
     * Pos id mapped to the caller's preload config. It serves as the template for getTempConfig,
     * and the reconnect listener walks its keys to restart preloads.
     */
    private HashMap<String, MJAdConfig> preConfigMaps = new HashMap<>();
    /**
     * Preloaded views that are ready, per pos id. While an entry exists, preAd starts no new
     * preload for that id.
     */
    HashMap<String, List<MJAdView>> posIdViewsMap = new HashMap<>();
    /**
     * Pos id mapped to the listener of the caller that took the cached views. The preload listener
     * in preAd forwards show, click, dismiss, reward and video events to it.
     */
    HashMap<String, MJAdListener> listenerMaps = new HashMap<>();

    private MJAdAgent(Context context) {
        // A null context falls back to the application and returns early, before the OAID request,
        // day reset and network listener are set up. This half-set-up instance is still cached by
        // getInstance.
        if (context == null) {
            LogUtils.e("init mjad  context is null");
            context = Utils.getApp();
            mContext = context;
            return;
        }
        mContext = context;
        AdConstants.sViewsMaps.clear();
        // The OAID arrives asynchronously and is stored under key_app_oaid, which update() reads.
        // Errors are ignored, so an early update may run without it.
        DeviceID.getOAID(mContext, new IGetter() {
            @Override
            public void onOAIDGetComplete(@androidx.annotation.NonNull String oaid) {
                PrefUtils.getInstance().setString("key_app_oaid", oaid);
            }

            @Override
            public void onOAIDGetError(@androidx.annotation.NonNull Throwable error) {
            }
        });

        EventBus.builder().addIndex(new MJEventBusIndex()).build();

        long curTime = PrefUtils.getInstance().getLong("key_config_day");
        // A stored day that is not today triggers the per-day reset of AppInstallManager.
        if (!TimeUtils.isToday(curTime)) {
            LogUtils.d("is not today , need clear data");
            AppInstallManager.newDayInit();
        }

        NetworkUtils.registerNetworkStatusChangedListener(new NetworkUtils.OnNetworkStatusChangedListener() {
            @Override
            public void onDisconnected() {
            }

            @Override
            public void onConnected(NetworkUtils.NetworkType networkType) {
                // On reconnect, a preload is restarted for each registered pos id. preAd drops the
                // ones already loading or cached.
                if (preConfigMaps != null) {
                    for (String posId : preConfigMaps.keySet()) {
                        preAd(getTempConfig(posId));
                    }
                }
            }
        });
        LogUtils.getConfig().setConsoleFilter(LogUtils.W).setLogHeadSwitch(false).setBorderSwitch(false);
    }

    /**
     * The check is not synchronized. The first context passed decides the instance's context.
     */
    protected static MJAdAgent getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MJAdAgent(context);
        }
        return mInstance;
    }

    public void setOaid(@NonNull String oaid) {
        // Empty input is ignored. A non-empty OAID replaces the stored one and triggers a new
        // activation attempt at once.
        if (!StringUtils.isEmpty(oaid)) {
            PrefUtils.getInstance().setString("key_app_oaid", oaid);
            update();
        }
    }

    public void setInitListener(MJInitListener mjInitListener) {
        this.mjInitListener = mjInitListener;
    }

    public void setActiveListener(MJActiveListener mjActiveListener) {
        this.mjActiveListener = mjActiveListener;
    }

    /**
     * Order matters here: context and main-process checks, then version cleanup and clearing the
     * upload cache, then the app id check. After that come the periodic job, the HTTP client
     * config, applying the local config, the network config request, and finally the delayed
     * replay of failed requests.
     */
    public void init(String appId, String channel) {
        if (mContext == null) {
            LogUtils.e("init context is null");
            return;
        }
        if (!ProcessUtils.isMainProcess()) {
            LogUtils.w("not in main process");
            UploadAction.getInstance().uploadByUmengSdkError("sdk not in main process");
            return;
        }

        int version = PrefUtils.getInstance().getInt("key_sdk_version", 0);
        // A change of SDK version deletes the saved failed requests, so files written by another
        // SDK version are never replayed.
        if (AdConstants.SDK_VERSION != version) {
            File file = new File(AdConstants.PATH_FAIL_REQUEST);
            if (file.exists()) {
                FileUtils.deleteFiles(file);
            }
            PrefUtils.getInstance().setInt("key_sdk_version", AdConstants.SDK_VERSION);
        }

        UploadAction.getInstance().clearCache();

        if (StringUtils.isTrimEmpty(appId)) {
            LogUtils.e("OH NO!!!  CAN'T WORK WITHOUT ID");
            return;
        }
        handleJob(mContext);
        // Kalle is configured before loadConfig below issues its first request.
        KalleConfig config = KalleConfig.newBuilder()
                .addInterceptor(new LoggerInterceptor("mjdy", false))
                .network(new BroadcastNetwork(mContext.getApplicationContext()))
                .build();
        Kalle.setConfig(config);

        mAppId = appId;
        if (!StringUtils.isEmpty(appId)) {
            PrefUtils.getInstance().setString("key_app_id", appId);
        }
        if (!StringUtils.isTrimEmpty(channel)) {
            PrefUtils.getInstance().setString("key_app_channel", channel);
        }
        // Prefers the config saved after the last accepted server response. Without it, the
        // bundled asset mj_ad_config.json is used and the stored config hash is emptied.
        String cache = FileIOUtils.readFile2String(AdConstants.PATH_CONFIG);
        if (StringUtils.isTrimEmpty(cache)) {
            PrefUtils.getInstance().setString("key_config_hash", "");
            UploadAction.getInstance().uploadByUmengSdkError("load local config");
            cache = getAdFileCache();
            LogUtils.v("read file cache " + cache);
        }
        // The local config is applied synchronously so requests can work before the network
        // answers. loadConfig then replaces it when the server responds.
        handleConfig(mContext, cache, true);
        loadConfig();
        handlerMain.sendEmptyMessageDelayed(H_RETRY_FAIL, DELAY_TIME);
    }

    private void handleLastRetry() {
        LogUtils.d("handleLastRetry");
        // Runs on a plain thread because it reads files and sleeps. Each saved request is parsed
        // and uploaded 500 ms after the previous one, and an exception on one file is caught so
        // the rest still go out.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(AdConstants.PATH_FAIL_REQUEST);
                // A missing directory is created and then listed as empty, which ends the replay.
                if (!file.exists()) {
                    file.mkdirs();
                }

                File[] fileList = file.listFiles();
                if (fileList == null || fileList.length <= 0) {
                    return;
                }
                for (File f : fileList) {
                    try {
                        String str = FileUtils.readStrFromFile(f);
                        if (!StringUtils.isTrimEmpty(str)) {
                            CacheHttpModel httpModel = JSON.parseObject(str, CacheHttpModel.class);
                            Thread.sleep(500L);
                            UploadAction.getInstance().uploadApi(httpModel, f.getAbsolutePath());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }

    /**
     * Builds the config request: device info encrypted with its own timestamp, the same timestamp
     * in plain text, the network type and the header string. Success goes to handlerMain as
     * H_CONFIG_JSON. Failure schedules H_CONFIG_RETRY after 10 s.
     */
    private void loadConfig() {
        String mjid = PrefUtils.getInstance().getString("key_ad_mjid");
        HashMap<String, String> map = new HashMap<>();
        if (!StringUtils.isTrimEmpty(mjid)) {
            map.put("mjid", mjid);
        }
        DeviceInfoModel deviceInfoModel = new DeviceInfoModel();
        // The encryption call takes the device model's time as its second argument, and that time
        // is also sent as "time" and used in the header.
        String params = EncryptUtil.getInstance().encryptAES2Base64(JSON.toJSONString(deviceInfoModel), deviceInfoModel.time);
        map.put("params", params);
        map.put("time", deviceInfoModel.getTime());

        int type = MJAppUtil.getInstance().getConnectType();
        map.put("nt", type + "");

        map.put(MJRequestManager.KEY_REQUEST_HEADERS, getCommonHeaderString(deviceInfoModel.getTime()));
        String url = PrefUtils.getInstance().getString("key_config_host", CONFIG_HOST) + "/config?appId=" + getAppId();
        MJRequestManager.getInstance().loadData(url, 1, map, new LoadDataListener() {
            @Override
            public void onFail(String mjCode) {
                UploadAction.getInstance().uploadByUmengSdkError("load config error , retry " + configTimes);
                handlerMain.sendEmptyMessageDelayed(H_CONFIG_RETRY, 10 * 1000);
            }

            @Override
            public void onLoad(String result) {
                // The response body is handed to handlerMain so config handling runs on that
                // thread, not on the network callback.
                Message message = new Message();
                message.what = H_CONFIG_JSON;
                message.obj = result;
                handlerMain.sendMessage(message);
            }
        });
    }

    private void update() {
        // Once the server has reported result 1, this preference is false and activation stops for
        // good.
        boolean shouldUpdate = PrefUtils.getInstance().getBoolean("key_server_device_update", true);
        LogUtils.d("active update " + !shouldUpdate);
        if (!shouldUpdate) {
            LogUtils.v("no need update");
            return;
        }

        // The next attempt is scheduled before any check below. Clearing pending messages first
        // keeps at most one attempt queued, and the chain goes on even when this call returns
        // without a request.
        handlerMain.removeMessages(H_UPDATE_DEVICE);
        handlerMain.sendEmptyMessageDelayed(H_UPDATE_DEVICE, ACTIVE_DELAY_TIME);

        String mjId = PrefUtils.getInstance().getString("key_ad_mjid");
        // Without a stored mjid no request is sent. The already-queued retry may find one later.
        if (StringUtils.isTrimEmpty(mjId)) {
            UploadAction.getInstance().uploadByUmengSdkError("active no mjid");
            return;
        }

        String imei = MJAppUtil.getInstance().getImeiNotNull();
        String oaid = PrefUtils.getInstance().getString("key_app_oaid");
        boolean isFirst = PrefUtils.getInstance().getBoolean("key_active_first", true);
        // A request is skipped only when imei and OAID are both empty and a first activation has
        // already been recorded.
        if (StringUtils.isTrimEmpty(imei) && StringUtils.isTrimEmpty(oaid) && !isFirst) {
            LogUtils.d("no need update , no params");
            return;
        }
        ActiveInfoModel activeInfoModel = new ActiveInfoModel();
        HashMap<String, String> map = new HashMap<>();
        // Same scheme as loadConfig: the payload is encrypted with the model's own timestamp,
        // which is also sent as "time" and put in the header.
        String params = EncryptUtil.getInstance().encryptAES2Base64(JSON.toJSONString(activeInfoModel), activeInfoModel.time);
        map.put("params", params);
        map.put("time", activeInfoModel.time + "");
        map.put(MJRequestManager.KEY_REQUEST_HEADERS, getCommonHeaderString(activeInfoModel.getTime()));

        String url = PrefUtils.getInstance().getString("key_config_host", CONFIG_HOST) + "/active?appId=" + getAppId();
        MJRequestManager.getInstance().loadData(url, 1, map, new LoadDataListener() {
            @Override
            public void onFail(String mjCode) {
                // A failed activation leads to a config reload 10 s later, not to a direct
                // activation retry.
                handlerMain.sendEmptyMessageDelayed(H_LOAD_CONFIG, 10 * 1000);
            }

            @Override
            public void onLoad(String result) {
                LogUtils.d("active result " + result);
                if (!StringUtils.isTrimEmpty(result)) {
                    try {
                        // The first-activation flag is cleared before parsing, and the catch block
                        // below puts back the earlier value if the JSON cannot be read.
                        PrefUtils.getInstance().setBoolean("key_active_first", false);
                        JSONObject jsonObject = new JSONObject(result);
                        // The fields returned by the server are stored only when non-empty, so an
                        // empty value leaves the earlier stored value in place.
                        int status = jsonObject.optInt("result", -1);

                        String mjid = jsonObject.optString("mjid");
                        if (!StringUtils.isTrimEmpty(mjid)) {
                            PrefUtils.getInstance().setString("key_ad_mjid", mjid);
                        }
                        String aid = jsonObject.optString("aid");
                        if (!StringUtils.isEmpty(aid)) {
                            PrefUtils.getInstance().setString("key_config_account_id", aid);
                        }
                        String pid = jsonObject.optString("pid");
                        if (!StringUtils.isEmpty(pid)) {
                            PrefUtils.getInstance().setString("key_config_planid", pid);
                        }
                        String pname = jsonObject.optString("pname");
                        if (!StringUtils.isEmpty(pname)) {
                            PrefUtils.getInstance().setString("key_config_plan_name", pname);
                        }
                        String cid = jsonObject.optString("cid");
                        if (!StringUtils.isEmpty(cid)) {
                            PrefUtils.getInstance().setString("key_config_cid", cid);
                        }
                        String cname = jsonObject.optString("cname");
                        if (!StringUtils.isEmpty(cname)) {
                            PrefUtils.getInstance().setString("key_config_cname", cname);
                        }
                        // result 1 ends activation and notifies the active listener. Any other
                        // value, including a missing one (-1), keeps activation enabled for the
                        // pending retry.
                        if (status == 1) {
                            PrefUtils.getInstance().setBoolean("key_server_device_update", false);
                            if (mjActiveListener != null) {
                                mjActiveListener.activeFinish();
                            }
                        } else {
                            PrefUtils.getInstance().setBoolean("key_server_device_update", true);
                        }
                        UploadAction.getInstance().setSensorsUserInfo();
                    } catch (Exception e) {
                        PrefUtils.getInstance().setBoolean("key_active_first", isFirst);
                        UploadAction.getInstance().uploadByUmengSdkError("active json error " + e.getMessage());
                    }
                }
                // A config reload is scheduled after every response, including an empty body.
                handlerMain.sendEmptyMessageDelayed(H_LOAD_CONFIG, 10 * 1000);
            }
        });
    }

    /**
     * 只执行一次
     */
    private void handleJob(Context context) {
        // The stored work id makes later inits skip scheduling. WorkManager tags each request with
        // its worker class name, so the cancel removes any earlier RetryFailWorker work before the
        // new one is enqueued.
        String workId = PrefUtils.getInstance().getString("key_worker_id", "");
        LogUtils.d("job id " + workId);
        if (StringUtils.isEmpty(workId)) {
            WorkManager workManager = WorkManager.getInstance();
            workManager.cancelAllWorkByTag(RetryFailWorker.class.getName());
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();
            // Repeats every two hours, and only while a network connection is available.
            PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(RetryFailWorker.class, 2, TimeUnit.HOURS)
                    .setConstraints(constraints)
                    .build();
            String id = workRequest.getId().toString();
            PrefUtils.getInstance().setString("key_worker_id", id);
            workManager.enqueue(workRequest);
        }
    }

    /**
     * Header format is "appid,<id>;db,<1 if debuggable else 2>;os,1;log,<value>". time must be
     * non-empty and end in a digit, or parsing throws.
     */
    private String getCommonHeaderString(String time) {
        StringBuilder builder = new StringBuilder();
        builder.append("appid," + mAppId);
        builder.append(";db," + (MJAppUtil.getInstance().isDebuggable() ? "1" : "2"));
        builder.append(";os,1");
        // the last digit of the time tells where the logged part starts
        int iTime = Integer.parseInt(time.charAt(time.length() - 1) + "");
        // Example: time "98765432" ends in 2, so substring(2) gives "765432". A last digit larger
        // than the string's length would throw.
        String timeStr = time.substring(iTime);
        builder.append(";log," + EncryptUtil.getInstance().set(timeStr));
        return builder.toString();
    }


    /**
     * Returns true and sets status OK only when the JSON parses, has app and ad entries, and at
     * least one app's platform class exists. initFinish is called before these checks, so the
     * listener hears about configs that are then rejected.
     */
    private boolean handleConfig(Context context, String str, boolean clearCache) {
        if (StringUtils.isTrimEmpty(str)) {
            LogUtils.w("no config , Please wait for a moment");
            UploadAction.getInstance().uploadByUmengSdkError("no config , Please wait for a moment");
            return false;
        }

        ConfigModel configModel = ConfigModel.parseJson(str, clearCache);
        UploadAction.getInstance().setSensorsUserInfo();
        if (clearCache) {
            LogUtils.d(configModel.toString());
        }
        if (mjInitListener != null) {
            mjInitListener.initFinish();
        }
        if (configModel == null
                || configModel.app == null
                || configModel.app.size() == 0
                || configModel.ad == null
                || configModel.ad.size() == 0) {
            return false;
        }
        // posIdMaps is cleared before the platform checks. A config with no usable platform
        // therefore leaves no pos ids, and requests fail with 1005 while status keeps its earlier
        // value.
        posIdMaps.clear();
        LogUtils.v("config model is " + configModel.toString());
        try {
            HashMap<String, ConfigModel.AppModel> tempIdMap = new HashMap<>();
            for (ConfigModel.AppModel appModel : configModel.app) {
                if (P_API == appModel.platform) {
                    LogUtils.w("not support platform");
                    continue;
                }

                // Two configured class names are replaced by the names this build checks for,
                // before the existence test below.
                if ("com.bytedance.sdk.openadsdk.TTAdSdk".equals(appModel.cls_name)) {
                    appModel.cls_name = "com.bykv.vk.openvk.TTVfSdk";
                } else if ("com.baidu.mobads.AppActivity".equals(appModel.cls_name)) {
                    appModel.cls_name = "com.dorrito.universalwifi.api.AppActivity";
                }
                // When the platform class exists, its adapter is initialized with the app id.
                // Otherwise every ad code that uses this app id is removed from every pos list.
                if (ClassUtil.isExists(appModel.cls_name)) {
                    tempIdMap.put(appModel.app_id, appModel);
                    BaseAdapter.getInstance(appModel.adapter_name).init(context, appModel.app_id);
                    if (cacheAdapter == null) {
                        cacheAdapter = BaseAdapter.getInstance(appModel.adapter_name);
                    }
                } else {
                    LogUtils.i("this platform not support : " + configModel.ad);
                    for (ConfigModel.AdModel adModel : configModel.ad) {
                        if (adModel.ad_data.size() > 0) {
                            // Walks backwards so removing index i does not shift the entries still
                            // to be visited.
                            for (int i = adModel.ad_data.size() - 1; i > -1; i--) {
                                if (adModel.ad_data.get(i).app_id.equals(appModel.app_id)) {
                                    LogUtils.v("remove error platform " + appModel.app_id);
                                    adModel.ad_data.remove(i);
                                }
                            }
                        }
                    }
                }
            }
            // Returning here leaves posIdMaps empty, as cleared above.
            if (tempIdMap.size() == 0) {
                return false;
            }
            posIdMaps = new HashMap<>();
            for (ConfigModel.AdModel adModel : configModel.ad) {
                if (adModel.ad_data == null || adModel.ad_data.isEmpty()) {
                    continue;
                }
                String posId = adModel.posid;
                // Each pos id's params are kept in the memory cache under "pos_" + posId.
                CacheMemoryUtils.getInstance().put("pos_" + posId, adModel.params);
                posIdMaps.put(posId, adModel.ad_data);
                // Copies the adapter name from the code's app entry. Codes whose app id was
                // skipped keep whatever adapter_name they already had.
                for (ConfigModel.AdDataModel adDataModel : adModel.ad_data) {
                    if (tempIdMap.containsKey(adDataModel.app_id)) {
                        ConfigModel.AppModel appModel = tempIdMap.get(adDataModel.app_id);
                        adDataModel.adapter_name = appModel.adapter_name;
                    }
                }
            }
            for (String posId : posIdMaps.keySet()) {
                Collections.sort(posIdMaps.get(posId), posIdSort);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UploadAction.getInstance().uploadByUmengSdkError(e.getMessage());
            return false;
        }
        status = STATUS_OK;
        return true;
    }

    /**
     * Orders the ad codes of a pos id by level, each level shuffled by weight.
     */
    public ArrayList<ConfigModel.AdDataModel> getNeedAdCodeList(String posId) {
        // The pos id must be present in posIdMaps, or adList.size() throws. Callers reach this
        // only after checkParams. The grouping starts at level 1, so if the first code has a
        // higher level, the first handleWeight call gets an empty list and adds nothing.
        ArrayList<ConfigModel.AdDataModel> adList = posIdMaps.get(posId);
        LogUtils.d("this posId size " + adList.size());
        ArrayList<ConfigModel.AdDataModel> resultList = new ArrayList<>();
        ArrayList<ConfigModel.AdDataModel> temList = new ArrayList<>();
        int level = 1;
        // Example with levels [1,1,2]: both level-1 codes collect in temList, the level-2 code
        // flushes them as a weighted shuffle, and the level-2 group is flushed after the loop.
        // temList is separate from adList, so posIdMaps is left unchanged.
        for (int i = 0; i < adList.size(); i++) {
            ConfigModel.AdDataModel adCacheModel = adList.get(i);
            if (adCacheModel.level == level) {
                temList.add(adCacheModel);
            } else {
                List<ConfigModel.AdDataModel> results = handleWeight(temList);
                resultList.addAll(results);
                temList.clear();
                temList.add(adCacheModel);
                level = adCacheModel.level;
            }
        }
        if (temList.size() != 0) {
            List<ConfigModel.AdDataModel> results = handleWeight(temList);
            resultList.addAll(results);
        }
        return resultList;
    }

    /**
     * Drains temList one weighted draw at a time, so the result is a weighted random order of
     * every item and temList ends up empty.
     */
    private ArrayList<ConfigModel.AdDataModel> handleWeight(ArrayList<ConfigModel.AdDataModel> temList) {
        ArrayList<ConfigModel.AdDataModel> resultList = new ArrayList<>();
        ConfigModel.AdDataModel item = getWeightItem(temList);
        while (item != null) {
            resultList.add(item);
            item = getWeightItem(temList);
        }
        return resultList;
    }

    Random random = new Random();

    /**
     * Removes and returns one item, picked with probability proportional to its weight. If the
     * weights total zero or less, the first item is taken. Example: weights 3 and 1 give count 4
     * and x in 0..3. x 0-2 is below the running sum 3 and picks the first, and x 3 picks the
     * second.
     */
    private ConfigModel.AdDataModel getWeightItem(ArrayList<ConfigModel.AdDataModel> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        if (list.size() == 1) {
            ConfigModel.AdDataModel adCacheModel = list.get(0);
            list.clear();
            return adCacheModel;
        }
        int count = 0;
        for (ConfigModel.AdDataModel model : list) {
            count += model.weight;
        }

        if (count <= 0) {
            return list.remove(0);
        }
        int x = random.nextInt(count);
        int sum = 0;
        for (ConfigModel.AdDataModel model : list) {
            sum += model.weight;
            if (x < sum) {
                list.remove(model);
                return model;
            }
        }
        // With non-negative weights the loop above always returns, since x is less than the full
        // sum.
        return null;
    }

    public void reload() {
        loadConfig();
    }

    public String getAppId() {
        // Falls back to the stored app id when init has not set one in this process, and reports
        // that case.
        if (StringUtils.isEmpty(mAppId)) {
            mAppId = PrefUtils.getInstance().getString("key_app_id");
            UploadAction.getInstance().uploadByUmengSdkError("get app id is null . use cache " + mAppId);
        }
        return mAppId;
    }

    /**
     * Gives the request a fresh id: the MD5 of mjid, time, pos id and a random salt 0..999. Two
     * requests for the same pos id at the same time therefore usually differ. Also drops the
     * oldest error log once more than 1000 are held.
     */
    public void readyForAD(MJAdConfig adConfig) {
        if (adConfig == null) {
            return;
        }
        // The mjid is read once into this field and then reused, so a later change in preferences
        // is not picked up.
        if (StringUtils.isEmpty(mjid)) {
            mjid = PrefUtils.getInstance().getString("key_ad_mjid");
        }
        adConfig.setSalt(random.nextInt(1000));
        adConfig.setTime(MJTimeUtil.getCurrentTime());
        String md5Str = mjid + "-" + adConfig.getTime() + "-" + adConfig.getPosId() + "-" + adConfig.getSalt();
        String id = EncryptUtils.encryptMD5ToString(md5Str);
        adConfig.setId(id);
        if (errorLogMaps.size() > 1000) {
            errorLogMaps.remove(errorLogMaps.keySet().iterator().next());
        }
    }

    public boolean isPreLoadOk() {
        return !preConfigMaps.isEmpty();
    }

    /**
     * Records the caller's listener under the request id, dropping the oldest past 100, then asks
     * getConfigBean for the next code. If no code is found, getConfigBean has already failed the
     * listener. The retry listener is set on each adapter only once.
     */
    private void handleAd(MJAdConfig adConfig, MJAdListener listener) {
        String posId = adConfig.getPosId();
        if (appListenerMaps.size() > 100) {
            appListenerMaps.remove(appListenerMaps.keySet().iterator().next());
        }
        appListenerMaps.put(adConfig.getId(), listener);
        LogUtils.d("handle ad " + posId + " , " + adConfig.getId());
        ConfigModel.AdDataModel adDataModel = getConfigBean(adConfig, posId, listener);
        if (adDataModel != null) {
            BaseAdapter adapter = BaseAdapter.getInstance(adDataModel.adapter_name);
            if (adapter.getRetryListener() == null) {
                adapter.setOnRetryListener(mjRetryListener);
            }
            adapter.showAd(adConfig, adDataModel, listener);
        }
    }

    protected MJAdView getADView(String posId) {
        List<MJAdView> list = posIdViewsMap.get(posId);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Reports the failure unless it was a preload, then calls the listener on the top activity's
     * UI thread when one exists, otherwise on the current thread. clearConfig then frees this
     * request's per-id state.
     */
    private void onAdFail(MJAdConfig adConfig, MJAdListener listener, ErrorModel errorModel) {
        LogUtils.d("onfail pre ::: " + adConfig.isPreLoad());
        if (!adConfig.isPreLoad()) {
            UploadAction.getInstance().uploadPosInfoByUmeng(adConfig.getPosId(), "fail");
        }
        if (listener != null) {
            Activity temp = ActivityUtils.getTopActivity();
            if (temp != null) {
                temp.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdLoadFail(errorModel);
                    }
                });
            } else {
                listener.onAdLoadFail(errorModel);
            }
        }
        clearConfig(adConfig);
    }

    /**
     * Removes every per-request map entry for this id. A preload request also frees its pos id for
     * a new preload.
     */
    protected void clearConfig(MJAdConfig adConfig) {
        errorLogMaps.remove(adConfig.getId());
        cacheShowListMaps.remove(adConfig.getId());
        appListenerMaps.remove(adConfig.getId());
        if (adConfig.isPreLoad()) {
            posIdPreLoading.remove(adConfig.getPosId());
        }
    }

    /**
     * 真正加载的时候要生成新对象，避免修改不可控
     */
    private MJAdConfig getTempConfig(String posId) {
        // With no template, a default config is built on the application context. Otherwise only
        // activity, layout, container flag and ad count are copied, so id, salt and time are fresh
        // for each load.
        MJAdConfig adConfig = preConfigMaps.get(posId);
        if (adConfig == null) {
            return new MJAdConfig.Builder().activity(Utils.getApp()).posId(posId).build();
        }
        MJAdConfig newConfig = new MJAdConfig.Builder().activity(adConfig.getActivity())
                .posId(posId)
                .layout(adConfig.getLayout())
                .isSdkContainer(adConfig.getIsSdkContainer())
                .adCount(adConfig.getAdCount())
                .build();
        if (adConfig.isPreLoad()) {
            newConfig.setPreLoad(true);
        }
        return newConfig;
    }

    protected void showAd(MJAdConfig config, MJAdListener listener) {
        // A missing activity fails at once with code 1006.
        if (config.getActivity() == null) {
            if (listener != null) {
                onAdFail(config, listener, getErrorModel(-1, 1006, "activity is null"));
            }
            return;
        }

        if (config.isPreLoad()) {
            // Preload accepts several pos ids, or falls back to the single posId. The same config
            // object is stored under each key, so its posId ends as the last one, but
            // getTempConfig takes posId from the key.
            String[] ids = config.getPosIds();
            if (ids == null || ids.length == 0) {
                if (StringUtils.isTrimEmpty(config.getPosId())) {
                    LogUtils.w("posIds is null");
                    return;
                }
                ids = new String[]{config.getPosId()};
            }
            for (String posId : ids) {
                config.setPosId(posId);
                preConfigMaps.put(posId, config);
                preAd(getTempConfig(posId));
            }
        } else {
            String posId = config.getPosId();
            if (StringUtils.isTrimEmpty(posId)) {
                if (listener != null) {
                    listener.onAdLoadFail(getErrorModel(-1, 1003, "posId is null"));
                }
                return;
            }
            UploadAction.getInstance().uploadPosInfoByUmeng(posId, "load");
            // A normal request for a pos id with a registered preload hands over cached views if
            // any exist. If none exist, a preload reload is queued for 15 s, and a non-numeric pos
            // id just skips the queueing. Either way the code then falls through to a live load.
            if (preConfigMaps.containsKey(posId)) {
                if (posIdViewsMap.containsKey(posId)) {
                    List<MJAdView> list = posIdViewsMap.get(posId);
                    if (list != null && list.size() > 0 && listener != null) {
                        LogUtils.d("use cache view");
                        // The caller's listener is recorded so the preload listener forwards later
                        // view events to it. Taking the views resets the reload count and starts
                        // the next preload.
                        listenerMaps.put(posId, listener);
                        UploadAction.getInstance().uploadPosInfoByUmeng(posId, "success_pre");
                        list.get(0).setPreLoad(true);
                        listener.onAdLoadSuccess(list);
                        posIdViewsMap.remove(posId);
                        preLoadTimeMaps.remove(posId);
                        // 再一轮
                        preAd(getTempConfig(posId));
                        return;
                    }
                } else {
                    try {
                        int iPosId = Integer.parseInt(posId);
                        handlerAdPre.removeMessages(iPosId);
                        handlerAdPre.sendEmptyMessageDelayed(iPosId, 15 * 1000);
                    } catch (Exception e) {
                    }

                }
            }
            // Reached when no cached view was handed over, including when cached views exist but
            // the caller passed a null listener.
            handleAd(config, listener);
        }
    }

    private void preAd(MJAdConfig adConfig) {
        String posId = adConfig.getPosId();
        // At most one preload is in flight or cached per pos id. The in-flight flag is set before
        // the request id is assigned.
        if (posIdPreLoading.containsKey(posId) || posIdViewsMap.containsKey(posId)) {
            LogUtils.i("posId " + posId + " have pre , continue ....");
            return;
        }
        posIdPreLoading.put(posId, true);
        readyForAD(adConfig);
        if (adConfig == null) {
            LogUtils.w(posId + " no config");
            return;
        }
        UploadAction.getInstance().uploadPosInfoByUmeng(posId, "load_pre");
        handleAd(adConfig, new MJAdListener() {

            @Override
            public void onAdLoadSuccess(List<MJAdView> list) {
                // Frees the request state, then keeps the views for the next normal request. A
                // numeric pos id also gets a refresh queued for 30 minutes later, which
                // handlerAdPre's two-reload cap counts.
                clearConfig(adConfig);
                posIdViewsMap.put(posId, list);
                try {
                    int num = Integer.parseInt(posId);
                    handlerAdPre.removeMessages(num);
                    handlerAdPre.sendEmptyMessageDelayed(num, 30 * 60 * 1000);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdLoadFail(ErrorModel errorModel) {
                super.onAdLoadFail(errorModel);
                clearConfig(adConfig);
                UploadAction.getInstance().uploadPosInfoByUmeng(posId, "fail_pre");
            }

            @Override
            public void onAdShow() {
                super.onAdShow();
                MJAdListener listener = listenerMaps.get(posId);
                if (listener != null) {
                    listener.onAdShow();
                }

            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                MJAdListener listener = listenerMaps.get(posId);
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdDismiss(MJAdView adView) {
                super.onAdDismiss(adView);
                MJAdListener listener = listenerMaps.get(posId);
                if (listener != null) {
                    listener.onAdDismiss(adView);
                }
            }

            @Override
            public void onAdReward(boolean isVerify, int rewardAmount, String rewardName) {
                super.onAdReward(isVerify, rewardAmount, rewardName);
                MJAdListener listener = listenerMaps.get(posId);
                if (listener != null) {
                    listener.onAdReward(isVerify, rewardAmount, rewardName);
                }
            }

            @Override
            public void onAdVideoCached() {
                super.onAdVideoCached();
            }

            @Override
            public void onAdVideoSkip() {
                super.onAdVideoSkip();
                MJAdListener listener = listenerMaps.get(posId);
                if (listener != null) {
                    listener.onAdVideoSkip();
                }
            }

            @Override
            public void onAdVideoPlayFinish() {
                super.onAdVideoPlayFinish();
                MJAdListener listener = listenerMaps.get(posId);
                if (listener != null) {
                    listener.onAdVideoPlayFinish();
                }
            }
        });

    }

    /**
     * 获取本地广告代码 以防后台下发失败
     */
    private String getAdFileCache() {
        return ResourceUtils.readAssets2String("mj_ad_config.json");
    }

    /**
     * Picks the next ad code for the pos id; reports a failure to the listener when none is usable.
     */
    private ConfigModel.AdDataModel getConfigBean(MJAdConfig adConfig, String posId, MJAdListener listener) {
        // checkParams resets errorModel and sets it only when it rejects. So if a code lookup
        // fails after the checks pass, errorModel is null and the error is built from this
        // request's accumulated log. Example: codes A and B both at their show limit give "config
        // is error. detail:" followed by both "is max show" lines.
        boolean allow = checkParams(posId);
        if (allow) {
            ConfigModel.AdDataModel loadAdCodeModel = getAdDataModel(adConfig);
            if (loadAdCodeModel == null) {
                LogUtils.v("config bean is null");
                if (listener != null) {
                    if (errorModel == null) {
                        String errorAllLog = errorLogMaps.get(adConfig.getId());
                        errorModel = new ErrorModel(-1, "", -1, "config is error. detail: " + errorAllLog);
                    }
                    onAdFail(adConfig, listener, errorModel);
                }
                return null;
            }
            loadAdCodeModel.posId = posId;
            LogUtils.d("config item bean " + loadAdCodeModel.toString());
            return loadAdCodeModel;
        }
        if (listener != null) {
            if (errorModel == null) {
                errorModel = new ErrorModel(-1, "", -1, "config is error");
            }
            onAdFail(adConfig, listener, errorModel);
        }
        return null;
    }

    private ErrorModel getErrorModel(int platform, int code, String message) {
        ErrorModel errorModel = new ErrorModel();
        errorModel.platform = platform;
        errorModel.code = code;
        errorModel.message = message;
        return errorModel;
    }

    /**
     * Checks in order: SDK loading (1001), load failed (1002), empty pos id (1003), pos id not in
     * config (1005). The first failing check sets errorModel.
     */
    private boolean checkParams(String posId) {
        errorModel = null;
        if (STATUS_LOADING == status) {
            errorModel = getErrorModel(-1, 1001, "ad sdk is loading ,please wait");
            return false;
        }
        if (STATUS_FAIL == status) {
            errorModel = getErrorModel(-1, 1002, "ad sdk is load fail ,please restart app");
            return false;
        }
        if (StringUtils.isTrimEmpty(posId)) {
            errorModel = getErrorModel(-1, 1003, "posId is null");
            return false;
        }

        if (!posIdMaps.containsKey(posId)) {
            errorModel = getErrorModel(-1, 1005, "pos id is not ok now, please check posId  or wait for a moment and try again");
            return false;
        }
        return true;
    }

    private void appendErrorLog(String key, String content) {
        // Appends to the existing text with a newline separator. A missing entry starts from an
        // empty string.
        String oldContent = errorLogMaps.get(key);
        if (StringUtils.isEmpty(oldContent)) {
            oldContent = "";
        }
        errorLogMaps.put(key, oldContent + " \n " + content);
    }

    /**
     * Request id mapped to the codes still to try, in order. Retries continue where the previous
     * attempt stopped instead of drawing a new order. clearConfig removes the entry.
     */
    HashMap<String, ArrayList<ConfigModel.AdDataModel>> cacheShowListMaps = new HashMap<>();

    /**
     * 递归 从list  找到 app maxshow低于广告上限的  如果没有 继续加载下一个队列 直至结束
     */
    private ConfigModel.AdDataModel getAdDataModel(MJAdConfig adConfig) {
        String posId = adConfig.getPosId();
        if (posIdMaps.get(posId) == null) {
            LogUtils.w("posId " + posId + "ad list is null");
            appendErrorLog(posId, "posId " + posId + " ad list is null,");
            return null;
        }

        // The first attempt of a request builds its weighted order. Later attempts reuse what is
        // left of it.
        ArrayList<ConfigModel.AdDataModel> adCacheModels = cacheShowListMaps.get(adConfig.getId());
        if (adCacheModels == null) {
            adCacheModels = getNeedAdCodeList(posId);
            cacheShowListMaps.put(adConfig.getId(), adCacheModels);
        }
        if (adCacheModels.size() == 0) {
            LogUtils.w(posId + ":all ad is error");
            appendErrorLog(adConfig.getId(), posId + ":all ad is error,");
            return null;
        }
        // The head is taken and removed, so each code is tried at most once per request. The code
        // object is shared with posIdMaps, so posId is set on that shared object.
        ConfigModel.AdDataModel adModel = adCacheModels.get(0);
        adModel.posId = posId;
        adCacheModels.remove(0);
        // A code over its show limit is logged and skipped by recursing on the shorter list.
        // Recursion depth is bounded by the list size, and it ends with null when the list is
        // empty.
        if (!CodeIdPrefUtils.getInstance().isCodeIdOk(adModel)) {
            appendErrorLog(adConfig.getId(), posId + ":" + adModel.id + " is max show,");
            return getAdDataModel(adConfig);
        }
        return adModel;
    }

    /**
     * Called when an adapter error reaches this listener. The error is added to the request's log,
     * and the request ends with -404 when offline. Otherwise handleAd retries with the next code.
     * Trace with codes A, B, C: A fails, so B; B fails, so C; C fails, so the list is empty and
     * getConfigBean fails the caller with the full log.
     */
    OnMJRetryListener mjRetryListener = new OnMJRetryListener() {

        @Override
        public void onRetry(AdHandleModel handleModel, ErrorModel errorModel) {
            LogUtils.w(errorModel.toString());
            MJAdConfig adConfig = handleModel.getConfig();
            if (adConfig == null) {
                UploadAction.getInstance().uploadByUmengSdkError("onRetry config is null");
                return;
            }
            appendErrorLog(adConfig.getId(), "have error : " + adConfig.getId() + " ::: " + errorModel.toString() + ";");
            MJAdListener listener = appListenerMaps.get(adConfig.getId());
            // A listener already dropped from appListenerMaps, for example by the 100-entry cap or
            // clearConfig, ends the retry with only a report.
            if (listener == null) {
                UploadAction.getInstance().uploadByUmengSdkError("listener is null ");
            } else {
                if (!NetworkUtils.isConnected()) {
                    if (listener != null) {
                        onAdFail(adConfig, listener, getErrorModel(-1, -404, "network is error"));
                    }
                } else {
                    handleAd(adConfig, listener);
                }
            }
        }
    };

}
