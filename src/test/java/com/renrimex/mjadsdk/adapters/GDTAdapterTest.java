package com.renrimex.mjadsdk.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.renrimex.mjadsdk.MJAdSingle;
import com.renrimex.mjadsdk.R;
import com.renrimex.mjadsdk.TestHost;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.event.CloseEvent;
import com.renrimex.mjadsdk.view.MJAdView;
import com.renrimex.server.MJAdServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/**
 * GDT (platform 1) through MJAdSingle, one placement per case, with every code in app 101.
 */
@RunWith(RobolectricTestRunner.class)
public class GDTAdapterTest {

    /** GDT's app, and one placement per case: its codes by level as "codeId adType renderType" (2 = custom). */
    private static final String APP_JSON = "{\"config\": {\"app\": [{\"app_id\": \"101\", \"platform\": 1, "
            + "\"cls_name\": \"com.qq.e.comm.managers.GDTADManager\", \"adapter_name\": \"com.renrimex.mjadsdk.adapters.GDTAdapter\"}], "
            + "\"ad\": [" + pos("6101", "gdt_app 6 2") + "," + pos("6102", "bad-id 1 1", "gdt_banner 1 1") + "," + pos("6103", "gdt_splash 2 1")
            + "," + pos("6104", "gdt_interstitial 4 1") + "," + pos("6105", "gdt_feed 6 1") + "," + pos("6106", "gdt_reward 7 1")
            + "," + pos("6107", "gdt_full_video 9 1") + "," + pos("6108", "gdt_draw 8 1") + "," + pos("6109", "gdt_interstitial_video 4 1") + "]}, \"active\": {}, \"ads\": {}}";

    private MJAdServer server;
    private FrameLayout container;

    /**
     * A code's level is its place in the list plus one, so the first code is tried first.
     * closeRate 0 is set on every placement.
     */
    private static String pos(String posId, String... codes) {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < codes.length; i++) {
            String[] code = codes[i].split(" ");
            data.append(i == 0 ? "" : ",").append("{\"id\": \"").append(code[0]).append("\", \"app_id\": \"101\", \"codeId\": \"").append(code[0])
                    .append("\", \"platform\": 1, \"level\": ").append(i + 1).append(", \"weight\": 100, \"adType\": ").append(code[1])
                    .append(", \"renderType\": ").append(code[2]).append("}");
        }
        return "{\"posid\": \"" + posId + "\", \"params\": {\"styleType\": 1, \"closeRate\": 0}, \"ad_data\": [" + data + "]}";
    }

    /** Starts the SDK against the stand-in server and asks for the placement's ad as a host app does. */
    private TestHost.Recorder load(String posId, boolean sdkContainer) throws Exception {
        TestHost.start();
        server = TestHost.initWith("gdt_demo", APP_JSON);
        container = TestHost.container();
        if (!sdkContainer) {
            return TestHost.showAd(container, posId);
        }
        TestHost.Recorder recorder = new TestHost.Recorder();
        MJAdSingle.showAd(new MJAdConfig.Builder().activity(container.getContext()).posId(posId).isSdkContainer(true).build(), recorder);
        // The SDK container path bypasses TestHost.showAd, so it waits here for the first event
        // itself.
        TestHost.waitFor(() -> !recorder.events.isEmpty());
        return recorder;
    }

    /** Shows the ad loaded into the container, then clicks it and its close child as a user does. */
    private List<String> showClickAndClose(TestHost.Recorder recorder) throws InterruptedException {
        assertEquals(List.of("loaded"), recorder.events);
        recorder.views.get(0).show(container);
        TestHost.waitFor(() -> server.acts().contains(1));
        // Full-screen ads lie outside the container, so the close view is found by its tag from
        // the root view. Its parent is the ad, which is clicked first.
        View close = container.getRootView().findViewWithTag("close");
        TestHost.click((View) close.getParent());
        TestHost.click(close);
        TestHost.waitFor(() -> server.acts().contains(2));
        return recorder.events;
    }

    /** Waits for the act, reported once the looper's clock has gone 10 s on. */
    private void waitForLateAct(int act) throws InterruptedException {
        // The looper's clock runs 10 s on first, since these acts come only after that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TestHost.waitFor(() -> server.acts().contains(act));
    }

    /**
     * Gives the errCode of the first report item with this act, or -1 when no such act was
     * reported.
     */
    private int errCodeOf(int act) {
        for (JSONObject report : server.reports) {
            for (Object item : report.getJSONArray("acts")) {
                if (((JSONObject) item).getIntValue("act") == act) {
                    return ((JSONObject) item).getIntValue("errCode");
                }
            }
        }
        return -1;
    }

    @Test
    public void customAppAdMovesItsButtonThroughTheDownloadStatesFromClicks() throws Exception {
        TestHost.Recorder recorder = load("6101", false);
        assertEquals(List.of("loaded"), recorder.events);
        MJAdView view = recorder.views.get(0);
        view.show(container);
        Button button = view.getItemView().findViewById(R.id.btn_button);
        assertEquals("点击下载", button.getText().toString());
        TestHost.waitFor(() -> server.acts().contains(1));
        TestHost.click(view.getItemView());
        // The click moves the button from download to install without the test waiting on the
        // looper, so the text is waited for.
        TestHost.waitFor(() -> "点击安装".contentEquals(button.getText()));
        TestHost.click(button);
        assertEquals("点击打开", button.getText().toString());
        view.getItemView().findViewById(R.id.iv_close).performClick();
        assertEquals(List.of("loaded", "show", "click", "click", "dismiss"), recorder.events);
        // 12 comes last, after 10 s of looper time.
        waitForLateAct(12);
        assertEquals(List.of(5, 16, 1, 2, 14, 11, 12), server.acts());
    }

    @Test
    public void bannerComesFromTheNextCodeAfterAnSdkErrorWhoseRealCodeIsReported() throws Exception {
        assertEquals(List.of("loaded", "show", "click", "dismiss"), showClickAndClose(load("6102", false)));
        assertEquals(List.of(8, 5, 16, 1, 2), server.acts());
        // The SDK's own error code rides on act 8, not a code of the agent's.
        assertEquals(102006, errCodeOf(8));
    }

    @Test
    public void splashInTheSdksContainerPostsACloseEventWhenDismissed() throws Exception {
        CloseEvents closeEvents = new CloseEvents();
        EventBus.getDefault().register(closeEvents);
        // The default EventBus outlives this test, so the subscriber is removed even when an
        // assertion fails.
        try {
            assertEquals(List.of("loaded", "show", "click", "dismiss"), showClickAndClose(load("6103", true)));
        } finally {
            EventBus.getDefault().unregister(closeEvents);
        }
        // One dismiss gives exactly one CloseEvent.
        assertEquals(1, closeEvents.count);
        assertEquals(List.of(5, 16, 1, 2), server.acts());
    }

    @Test
    public void interstitialShowsOverTheActivity() throws Exception {
        assertEquals(List.of("loaded", "show", "click", "dismiss"), showClickAndClose(load("6104", false)));
        assertEquals(List.of(5, 16, 1, 2), server.acts());
        // a video interstitial answers its load once its video is cached
        assertEquals(List.of("loaded", "show", "click", "dismiss"), showClickAndClose(load("6109", false)));
        assertEquals(List.of(5, 16, 1, 2), server.acts());
    }

    @Test
    public void feedTemplateShowsInTheContainer() throws Exception {
        assertEquals(List.of("loaded", "show", "click", "dismiss"), showClickAndClose(load("6105", false)));
        assertEquals(List.of(5, 16, 1, 2), server.acts());
    }

    @Test
    public void rewardVideoEndsAndRewardsWhenClosed() throws Exception {
        // Here "video finish" comes before the reward.
        assertEquals(List.of("loaded", "show", "click", "video finish", "reward true 1 null", "dismiss"), showClickAndClose(load("6106", false)));
        assertEquals(List.of(5, 16, 1, 2), server.acts());
    }

    @Test
    public void fullScreenVideoEndsWhenClosed() throws Exception {
        assertEquals(List.of("loaded", "show", "click", "video finish", "dismiss"), showClickAndClose(load("6107", false)));
        assertEquals(List.of(5, 16, 1, 2), server.acts());
    }

    @Test
    public void drawTemplateIsRefusedAndTheAgentFailsWhenNoCodeIsLeft() throws Exception {
        TestHost.Recorder recorder = load("6108", false);
        // A draw template (adType 8, renderType 1) is refused with code=103. With no code left,
        // the app gets -1.
        assertEquals(List.of("fail -1"), recorder.events);
        assertTrue(recorder.error.message, recorder.error.message.contains("code=103"));
        // 99 is one of the late acts and comes only after the looper's clock runs on.
        waitForLateAct(99);
        assertEquals(List.of(99), server.acts());
    }

    public static class CloseEvents {
        int count;

        @Subscribe
        public void onClose(CloseEvent event) {
            count++;
        }
    }
}
