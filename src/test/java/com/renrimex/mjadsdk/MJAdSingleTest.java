package com.renrimex.mjadsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.blankj.utilcode.util.FileIOUtils;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.data.AdConstants;
import com.renrimex.mjadsdk.model.ConfigModel;
import com.renrimex.mjadsdk.util.PrefUtils;
import com.renrimex.server.MJAdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's start, as a host app drives it through MJAdSingle, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MJAdSingleTest {
    /**
     * The init and active callbacks, in the order they fire.
     */
    private final List<String> calls = new ArrayList<>();

    private static List<String> codes(String posId) {
        List<String> codes = new ArrayList<>();
        for (ConfigModel.AdDataModel model : MJAdAgent.getInstance(RuntimeEnvironment.getApplication()).getNeedAdCodeList(posId)) {
            codes.add(model.codeId);
        }
        return codes;
    }

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        MJAdSingle.setInitListener(() -> calls.add("init"));
        MJAdSingle.setActiveListener(() -> calls.add("active"));
    }

    @Test
    public void initUsesTheCachedConfigThenTheServersAndSavesIt() throws Exception {
        // The cached config holds placement 3001. The server's holds 3002, plus a code of the app
        // whose SDK is missing.
        String cached = TestHost.config(TestHost.placement("3001", "{}", "old"));
        FileIOUtils.writeFileFromString(AdConstants.PATH_CONFIG, cached);
        File data = java.nio.file.Files.createTempDirectory("apps").toFile();
        String served = TestHost.config(TestHost.placement("3002", "{}", "new", "199/x"));
        FileIOUtils.writeFileFromString(new File(data, "app1.json"), TestHost.app(served, "{}"));
        TestHost.server(data);

        MJAdSingle.init(RuntimeEnvironment.getApplication(), "app1", "ch");
        // init answers once right away from the cached file, before the server replies.
        assertEquals(List.of("init"), calls);
        assertEquals(List.of("old"), codes("3001"));

        // The server's config is in use once the saved file differs from the cached one; init
        // fires a second time then.
        TestHost.waitFor(() -> !cached.equals(FileIOUtils.readFile2String(AdConstants.PATH_CONFIG)));
        assertEquals(List.of("init", "init"), calls.subList(0, 2));
        // the code of the app whose SDK is missing is dropped
        assertEquals(List.of("new"), codes("3002"));
        assertTrue(FileIOUtils.readFile2String(AdConstants.PATH_CONFIG).contains("\"3002\""));
    }

    @Test
    public void initFallsBackOnTheBundledConfigAndStopsWithoutAnAppId() throws Exception {
        // A blank app id stops init before any callback.
        MJAdSingle.init(RuntimeEnvironment.getApplication(), " ", "ch");
        assertTrue(calls.isEmpty());

        // An app id with no served config still inits, using the config packed with the SDK, and
        // nothing is saved in its place.
        MJAdSingle.init(RuntimeEnvironment.getApplication(), "unknown", "ch");
        assertEquals(List.of("init"), calls);
        assertTrue(codes("1001").contains("9105001"));
        assertFalse(new File(AdConstants.PATH_CONFIG).exists());
    }

    @Test
    public void activationStoresTheDevicesIdAndPlan() throws Exception {
        TestHost.initWith("app1", TestHost.app(TestHost.config(TestHost.placement("3001", "{}", "c")), "{}"));
        TestHost.waitFor(() -> calls.contains("active"));
        // The device id is 32 characters long. The account, plan and plan name come from the
        // "active" block built by TestHost.app.
        assertEquals(32, PrefUtils.getInstance().getString("key_ad_mjid").length());
        assertEquals("a1", PrefUtils.getInstance().getString("key_config_account_id"));
        assertEquals("p1", PrefUtils.getInstance().getString("key_config_planid"));
        assertEquals("plan", PrefUtils.getInstance().getString("key_config_plan_name"));
        // After activation the device no longer needs an update.
        assertFalse(PrefUtils.getInstance().getBoolean("key_server_device_update", true));
    }

    @Test
    public void loadErrorsTheAgentChecksReachTheListener() throws Exception {
        FrameLayout container = TestHost.container();
        // Before init, any request fails with 1001.
        assertEquals(List.of("fail 1001"), TestHost.showAd(container, "3001").events);

        TestHost.initWith("app1", TestHost.app(TestHost.config(TestHost.placement("3001", "{}", "c")), "{}"));
        // After init, an empty placement id gives 1003 and an unknown one gives 1005.
        assertEquals(List.of("fail 1003"), TestHost.showAd(container, "").events);
        assertEquals(List.of("fail 1005"), TestHost.showAd(container, "3999").events);
        TestHost.Recorder recorder = new TestHost.Recorder();
        // A config with no activity fails with 1006 right away, with no wait on the looper.
        MJAdSingle.showAd(new MJAdConfig.Builder().posId("3001").build(), recorder);
        assertEquals(List.of("fail 1006"), recorder.events);
    }

    @Test
    public void aPreloadedPlacementAnswersAtOnceAndLoadsAgain() throws Exception {
        String ad = "[{\"title\":\"t\",\"desc\":\"d\",\"url\":\"\",\"actionType\":1}]";
        MJAdServer server = TestHost.initWith("app1", TestHost.app(TestHost.config(TestHost.placement("3001", "{}", "pre")), "{\"pre\":" + ad + "}"));
        FrameLayout container = TestHost.container();
        MJAdConfig preload = new MJAdConfig.Builder().activity(container.getContext()).posId(new String[]{"3001"}).build();
        preload.setPreLoad(true);
        // A preload with no listener only fills the cache that getADView reads.
        MJAdSingle.showAd(preload, null);
        TestHost.waitFor(() -> MJAdSingle.getADView("3001") != null);
        assertTrue(MJAdSingle.isPreLoadOk());

        TestHost.Recorder recorder = new TestHost.Recorder();
        MJAdSingle.showAd(new MJAdConfig.Builder().activity(container.getContext()).posId("3001").build(), recorder);
        // The preloaded ad answers with no wait, and its view is flagged as preloaded.
        assertEquals(List.of("loaded"), recorder.events);
        assertTrue(recorder.views.get(0).isPreLoad());
        // Using the preload starts the next load, so a view for 3001 appears again.
        TestHost.waitFor(() -> MJAdSingle.getADView("3001") != null);
        assertNotNull(server);
    }
}
