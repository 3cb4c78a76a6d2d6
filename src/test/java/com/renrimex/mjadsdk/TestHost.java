package com.renrimex.mjadsdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.FileProvider;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;
import com.renrimex.mjadsdk.adapters.BaseAdapter;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.config.ApiHostProvider;
import com.renrimex.mjadsdk.data.AdConstants;
import com.renrimex.mjadsdk.util.PrefUtils;
import com.renrimex.mjadsdk.view.MJAdView;
import com.renrimex.server.MJAdServer;
import com.yanzhenjie.kalle.simple.SimpleBodyRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the host app (and the manifests merged into it) does before the SDK starts, with a fresh SDK for each test.
 */
public final class TestHost {

    /**
     * Resets what the SDK keeps between tests: pending HTTP work, the agent singleton, the
     * adapters, FileProvider's paths, and the config and failed-request files.
     */
    public static Application start() throws Exception {
        // an earlier test's SDK may still be talking to its server: let it finish on its own app, then silence it
        ThreadPoolExecutor http = (ThreadPoolExecutor) field(SimpleBodyRequest.class, "EXECUTOR").get(null);
        // Waits up to 200 times 10 ms, about 2 s, for the HTTP pool and the main looper to go
        // idle; after that the test goes on regardless.
        for (int i = 0; i < 200 && (http.getActiveCount() > 0 || !http.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The old agent's handlers are emptied so a delayed message can't act on the next test's
        // SDK.
        Object agent = field(MJAdAgent.class, "mInstance").get(null);
        if (agent != null) {
            ((Handler) field(MJAdAgent.class, "handlerMain").get(agent)).removeCallbacksAndMessages(null);
            ((Handler) field(MJAdAgent.class, "handlerAdPre").get(agent)).removeCallbacksAndMessages(null);
        }
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        // With Runnable::run as the executor, workers run on the calling thread rather than on a
        // pool.
        Configuration configuration = new Configuration.Builder().setExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration, new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
        // Cleared after the old handlers are emptied, so the next getInstance builds a fresh
        // agent.
        field(MJAdAgent.class, "mInstance").set(null, null);
        ((Map<?, ?>) field(BaseAdapter.class, "adapterMaps").get(null)).clear();
        // each test has its own files dir: forget the paths FileProvider resolved for an earlier one
        ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
        // Each test starts with no cached config and no failed requests to resend.
        FileUtils.delete(AdConstants.PATH_CONFIG);
        FileUtils.deleteAllInDir(AdConstants.PATH_FAIL_REQUEST);
        return app;
    }

    /** Starts the stand-in server on the data files given and points every address of the SDK at it. */
    public static MJAdServer server(File data) throws Exception {
        MJAdServer server = new MJAdServer(data);
        // Config, upload and API hosts all point at this server, with uploads under /report and ad
        // requests under /ad.
        PrefUtils.getInstance().setString("key_config_host", server.url());
        PrefUtils.getInstance().setString("key_upload_host", server.url() + "/report");
        PrefUtils.getInstance().setString(ApiHostProvider.KEY_API_HOST, server.url() + "/ad");
        return server;
    }

    /**
     * Gives access to private statics and fields, which the reset needs.
     */
    static Field field(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Runs the main looper, its clock going on 20 ms a turn (up to 20 s: past the reports' 10 s delay), until
     * the condition holds, as answers from other threads arrive.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // Gives other threads, mainly the HTTP pool, real time to deliver answers between
            // looper turns.
            Thread.sleep(10);
        }
        fail("condition not met in 20 s of the looper's clock");
    }

    /**
     * A placement of FM codes (ad type 6, rendered by the SDK), one level each in the order given; a code
     * "199/x" is code x of an app whose SDK is missing.
     */
    public static String placement(String posId, String params, String... codeIds) {
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i < codeIds.length; i++) {
            // For example, placement("3001", "{}", "a", "199/x") gives code a of app 105 at level
            // 1 and code x of app 199 at level 2, each with weight 1.
            String[] code = codeIds[i].contains("/") ? codeIds[i].split("/") : new String[]{"105", codeIds[i]};
            codes.append(i == 0 ? "" : ",").append("{\"app_id\":\"").append(code[0]).append("\",\"codeId\":\"").append(code[1])
                    .append("\",\"platform\":5,\"level\":").append(i + 1).append(",\"weight\":1,\"adType\":6,\"renderType\":2}");
        }
        // params is inserted as is, so it must already be JSON.
        return "{\"posid\":\"" + posId + "\",\"params\":" + params + ",\"ad_data\":[" + codes + "]}";
    }

    /** A config with the FM network, an app whose SDK is missing (199), and the placements given. */
    public static String config(String... placements) {
        // App 199 names a class this build lacks, so its codes are dropped when the config is
        // read.
        return "{\"app\":[{\"app_id\":\"105\",\"platform\":5,\"cls_name\":\"com.renrimex.mjadsdk.adapters.FMAdapter\","
                + "\"adapter_name\":\"com.renrimex.mjadsdk.adapters.FMAdapter\"},{\"app_id\":\"199\",\"platform\":7,"
                + "\"cls_name\":\"com.example.NoSdk\",\"adapter_name\":\"x\"}],\"ad\":[" + String.join(",", placements) + "]}";
    }

    /** An app of the stand-in server: its config, its plan, and the FM ads of each code id ({"code": [ads]}). */
    public static String app(String config, String ads) {
        return "{\"config\":" + config + ",\"active\":{\"aid\":\"a1\",\"pid\":\"p1\",\"pname\":\"plan\",\"cid\":\"c1\",\"cname\":\"chan\"},\"ads\":" + ads + "}";
    }

    /**
     * Inits the SDK as a host app does, against a stand-in server that keeps the app given ({"config", "active",
     * "ads"}), and waits until the server's config is in use.
     */
    public static MJAdServer initWith(String appId, String appJson) throws Exception {
        // Each call uses a new temp directory, so no app file from an earlier test is served.
        File data = Files.createTempDirectory("apps").toFile();
        FileIOUtils.writeFileFromString(new File(data, appId + ".json"), appJson);
        MJAdServer server = server(data);
        MJAdSingle.init(RuntimeEnvironment.getApplication(), appId, "test");
        // start deletes this file, so it can only exist once this init has saved a config.
        waitFor(() -> new File(AdConstants.PATH_CONFIG).exists());
        return server;
    }

    /** A resumed activity whose content is an empty container. */
    public static FrameLayout container() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // what the window manager does on a device: Robolectric leaves the window's app visibility off
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        FrameLayout container = new FrameLayout(activity);
        // The container is the content view, so views added to it are attached to a real window.
        activity.setContentView(container);
        return container;
    }

    /** Asks for an ad for the placement as a host app does and waits for the answer. */
    public static Recorder showAd(FrameLayout container, String posId) throws InterruptedException {
        Recorder recorder = new Recorder();
        MJAdSingle.showAd(new MJAdConfig.Builder().activity(container.getContext()).posId(posId).build(), recorder);
        // Only the first callback is waited for; later ones may still arrive.
        waitFor(() -> !recorder.events.isEmpty());
        return recorder;
    }

    /** Clicks the view as a user would. */
    public static void click(View view) {
        view.performClick();
        // Idling runs whatever the click posted to the main looper before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records each callback the app gets, in order. */
    public static class Recorder extends MJAdListener {
        public final List<String> events = new ArrayList<>();
        public List<MJAdView> views;
        public ErrorModel error;

        @Override
        public void onAdLoadSuccess(List<MJAdView> adViewList) {
            // The view list is kept so tests can inspect it, for example for the preload flag.
            views = adViewList;
            events.add("loaded");
        }

        @Override
        public void onAdLoadFail(ErrorModel error) {
            this.error = error;
            // The whole error is kept, and its code goes into the event, as in "fail 1003".
            events.add("fail " + error.code);
        }

        @Override
        public void onAdShow() {
            events.add("show");
        }

        @Override
        public void onAdClicked() {
            events.add("click");
        }

        @Override
        public void onAdDismiss(MJAdView view) {
            events.add("dismiss");
        }

        @Override
        public void onAdReward(boolean verify, int amount, String name) {
            events.add("reward " + verify + " " + amount + " " + name);
        }

        @Override
        public void onAdVideoPlayFinish() {
            events.add("video finish");
        }

        @Override
        public void onAdVideoSkip() {
            events.add("skip");
        }
    }
}
