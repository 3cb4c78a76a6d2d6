package com.renrimex.mjadsdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.renrimex.mjadsdk.MJAdSingle;
import com.renrimex.mjadsdk.TestHost;
import com.renrimex.mjadsdk.bean.CacheHttpModel;
import com.renrimex.mjadsdk.data.AdConstants;
import com.renrimex.mjadsdk.util.EncryptUtil;
import com.renrimex.mjadsdk.util.PrefUtils;
import com.renrimex.mjadsdk.view.MJAdView;
import com.renrimex.mjadsdk.worker.RetryFailWorker;
import com.renrimex.server.MJAdServer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Reporting each step of an ad's life to the stand-in report server, resending what failed, the daily cap.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadActionTest {
    /**
     * Keys a and b are the codeIds of the placements below. The image URL uses the same local port
     * that a failing send uses further down.
     */
    private static final String ADS = "{\"a\":[{\"title\":\"t\",\"imageUrl\":\"http://127.0.0.1:9/i.png\",\"url\":\"https://example.com\",\"actionType\":1}],"
            + "\"b\":[{\"title\":\"t\",\"imageUrl\":\"http://127.0.0.1:9/i.png\",\"url\":\"https://example.com\",\"actionType\":1}]}";
    private MJAdServer server;
    private FrameLayout container;
    @Rule
    public final TestName test = new TestName();

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        // Chosen by method name, so renaming the worker test loses this early return.
        if (test.getMethodName().startsWith("theWorkerAlone")) {
            return; // the system started the process only to run the worker: no SDK in it
        }
        // Both event lists are shared across tests and are cleared before each one.
        MobclickAgent.EVENTS.clear();
        SensorsDataAPI.sharedInstance().events.clear();
        server = TestHost.initWith("up", TestHost.app(TestHost.config(
                TestHost.placement("5001", "{\"styleType\":1}", "a"),
                TestHost.placement("5002", "{\"styleType\":1}", "a", "b").replace("\"codeId\":\"a\"", "\"codeId\":\"a\",\"maxShow\":1")), ADS));
        container = TestHost.container();
    }

    private MJAdView shown(String posId) throws InterruptedException {
        MJAdView view = TestHost.showAd(container, posId).views.get(0);
        view.show(container);
        // The view stops being valid once shown, so the wait ends when the show went through.
        TestHost.waitFor(() -> !view.isValid());
        return view;
    }

    @Test
    public void eachStepIsReportedOnceGatheredByRequestAndSentOnShowOrAfterTenSeconds() throws Exception {
        TestHost.showAd(container, "5001");
        // loaded (102 → 5) waits for the show or for 10 s of the clock
        assertTrue(server.reports.isEmpty());
        TestHost.waitFor(() -> server.reports.size() == 1);
        assertEquals(List.of(5), server.acts());

        MJAdView view = shown("5001");
        TestHost.waitFor(() -> server.acts().contains(1));
        // shown again as its window turns visible again: reported once
        view.dispatchWindowVisibilityChanged(View.GONE);
        view.dispatchWindowVisibilityChanged(View.VISIBLE);
        TestHost.click(view.getItemView());
        TestHost.waitFor(() -> server.acts().contains(2));
        JSONObject report = server.reports.get(server.reports.size() - 2);
        assertEquals("5001", report.getString("posId"));
        assertEquals("up", report.getString("appId"));
        assertEquals(PrefUtils.getInstance().getString("key_ad_mjid"), report.getString("mjid"));
        assertEquals("a", report.getJSONArray("acts").getJSONObject(0).getString("codeId"));
        Collections.sort(server.acts());
        // 5 comes twice because 5001 was loaded twice, by the showAd above and by shown.
        assertEquals(List.of(5, 5, 16, 1, 2), server.acts());
    }

    @Test
    public void aFailedSendIsCachedAndSentAgainLater() throws Exception {
        String host = PrefUtils.getInstance().getString("key_upload_host");
        // Port 9 of the local host makes the send fail, so the report is written under
        // PATH_FAIL_REQUEST.
        PrefUtils.getInstance().setString("key_upload_host", "http://127.0.0.1:9/report");
        shown("5001");
        File dir = new File(AdConstants.PATH_FAIL_REQUEST);
        TestHost.waitFor(() -> dir.list() != null && dir.list().length == 1);
        String name = dir.list()[0];
        // The cached file is named by the send's time in ms, so its name must be within a minute
        // of now.
        assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(name)) < 60000);
        // A copy named 2 * 86400000 ms, that is 48 hours, before now. That is old enough for the
        // worker to drop it.
        File old = new File(dir, String.valueOf(System.currentTimeMillis() - 2 * 86400000L));
        FileIOUtils.writeFileFromString(old, FileIOUtils.readFile2String(new File(dir, name)));

        // the worker runs every two hours: the server answers an error, the day-old file is dropped
        PrefUtils.getInstance().setString("key_upload_host", server.url() + "/none");
        UUID workId = UUID.fromString(PrefUtils.getInstance().getString("key_worker_id"));
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfoById(workId).get().getState());
        // 2 * 3600000 ms is the two-hour repeat interval.
        assertEquals(2 * 3600000L, WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication()).getWorkDatabase().workSpecDao()
                .getWorkSpec(workId.toString()).intervalDuration);
        // Runnable::run as executor runs the worker's tasks on the calling thread.
        new RetryFailWorker(RuntimeEnvironment.getApplication(), new WorkerParameters(workId, Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null)).doWork();
        TestHost.waitFor(() -> !old.exists());
        assertEquals(List.of(name), List.of(dir.list()));

        // 30 s after an init the agent sends again what is left: sent, the file is deleted; the worker stays the one
        PrefUtils.getInstance().setString("key_upload_host", host);
        MJAdSingle.init(RuntimeEnvironment.getApplication(), "up", "test");
        // Idling 30 s of the main looper's clock lets the resend scheduled by init run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        TestHost.waitFor(() -> dir.list().length == 0);
        assertTrue(server.acts().contains(1));
        assertEquals(workId.toString(), PrefUtils.getInstance().getString("key_worker_id"));
    }

    @Test
    @Config(instrumentedPackages = "com.renrimex.mjadsdk.worker") // a sandbox of its own, as a new process: UploadAction never made in it
    public void theWorkerAloneInItsProcessSendsWhatFailedOnItsOwnThread() throws Exception {
        server = TestHost.server(Files.createTempDirectory("apps").toFile());
        // two reports cached as a failed send leaves them
        File dir = new File(AdConstants.PATH_FAIL_REQUEST);
        String time = String.valueOf(System.currentTimeMillis());
        CacheHttpModel cached = new CacheHttpModel();
        cached.appId = "up";
        cached.time = time;
        // The key starts at the index given by the time's last digit. For "1234567890123" the
        // digit is 3 and the key is "4567890123".
        cached.log = EncryptUtil.getInstance().set(time.substring(time.charAt(time.length() - 1) - '0'));
        for (int i = 0; i < 2; i++) {
            // params are encrypted with the same time, as a long, that the file records.
            cached.params = EncryptUtil.getInstance().encryptAES2Base64("{\"acts\":[{\"act\":1,\"codeId\":\"c" + i + "\"}]}", Long.parseLong(time));
            // Files are named time and time - 1, so the two names never collide.
            FileIOUtils.writeFileFromString(new File(dir, String.valueOf(Long.parseLong(time) - i)), JSON.toJSONString(cached));
        }

        // The worker runs on a thread of its own. It is joined before the checks.
        Thread worker = new Thread(() -> new RetryFailWorker(RuntimeEnvironment.getApplication(), new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null)).doWork(), "androidx.work-1");
        worker.start();
        worker.join();
        TestHost.waitFor(() -> dir.list().length == 0);
        // Each cached report holds act 1, so two 1s reach the server.
        assertEquals(List.of(1, 1), server.acts());
    }

    @Test
    public void aCodeShownUpToItsDailyCapIsSkippedUntilANewDay() throws Exception {
        shown("5002");
        // The fifth space-separated field of getInfo is the code served. a reached maxShow 1, so b
        // serves.
        assertEquals("b", TestHost.showAd(container, "5002").views.get(0).getInfo().split(" ")[4]);

        // A config day of yesterday makes the next init start a new day, which resets the show
        // counts.
        PrefUtils.getInstance().setLong("key_config_day", System.currentTimeMillis() - 86400000L);
        TestHost.start();
        server = TestHost.initWith("up", TestHost.app(TestHost.config(
                TestHost.placement("5002", "{\"styleType\":1}", "a", "b").replace("\"codeId\":\"a\"", "\"codeId\":\"a\",\"maxShow\":1")), ADS));
        assertEquals("a", TestHost.showAd(container, "5002").views.get(0).getInfo().split(" ")[4]);
        // That init stores today as the config day.
        assertTrue(TimeUtils.isToday(PrefUtils.getInstance().getLong("key_config_day")));
    }

    @Test
    public void analyticsEventsGoToUmengAndSensors() throws Exception {
        TestHost.click(shown("5001").getItemView());
        // Two Sensors events are expected, the show first and then the click.
        TestHost.waitFor(() -> SensorsDataAPI.sharedInstance().events.size() == 2);
        List<String> umeng = MobclickAgent.EVENTS.stream().map(Map.Entry::getKey).collect(Collectors.toList());
        assertTrue(umeng.toString(), umeng.containsAll(List.of("ad_pos_info", "ad_request", "ad_request_success", "ad_show", "ad_click")));
        assertEquals("ad_show", SensorsDataAPI.sharedInstance().events.get(0).getKey());
        assertEquals("a", SensorsDataAPI.sharedInstance().events.get(1).getValue().getString("ad_code_id"));
        assertEquals("up", SensorsDataAPI.sharedInstance().profile.getString("app_id"));
        assertFalse(SensorsDataAPI.sharedInstance().profile.getString("aid").isEmpty());
    }
}
