package com.renrimex.mjadsdk.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.v2.GMBaseAd;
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
import java.util.ArrayList;
import java.util.List;

/**
 * GroMore (MB, platform 4) ads through MJAdSingle, served by the stand-in of GroMore's SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class MBAdapterTest {
    /**
     * code() takes codeId, level, adType, renderType. 9201 and 9208 each hold a second code to
     * fall back to when the first fails.
     */
    private static final String APP = "{\"config\": {\"app\": [{\"app_id\": \"114\", \"platform\": 4,"
            + " \"cls_name\": \"com.bytedance.msdk.api.v2.GMMediationAdSdk\", \"adapter_name\": \"com.renrimex.mjadsdk.adapters.MBAdapter\"}],"
            + " \"ad\": [" + pos("9201", "{}", code("mb-bad", 1, 2, 1) + "," + code("mb_splash", 2, 2, 2))
            + "," + pos("9202", "{}", code("mb_banner", 1, 1, 1))
            + "," + pos("9203", "{}", code("mb_inter", 1, 4, 1))
            + "," + pos("9204", "{}", code("mb_feed_t", 1, 6, 1))
            + "," + pos("9205", "{\"styleType\": 1, \"closeRate\": 0}", code("mb_feed_c", 1, 6, 2))
            + "," + pos("9206", "{}", code("mb_reward", 1, 7, 1))
            + "," + pos("9207", "{}", code("mb_full", 1, 9, 1))
            + "," + pos("9208", "{}", code("mb_draw", 1, 8, 1) + "," + code("mb_banner2", 2, 1, 1))
            + "]}, \"active\": {}, \"ads\": {}}";

    private MJAdServer server;
    private FrameLayout container;
    private final List<CloseEvent> closeEvents = new ArrayList<>();

    private static String pos(String posId, String params, String codes) {
        return "{\"posid\": \"" + posId + "\", \"params\": " + params + ", \"ad_data\": [" + codes + "]}";
    }

    /**
     * id and codeId are always equal and every weight is 100, so codes of one level are never
     * weighed against each other.
     */
    private static String code(String codeId, int level, int adType, int renderType) {
        return "{\"id\": \"" + codeId + "\", \"app_id\": \"114\", \"codeId\": \"" + codeId + "\", \"platform\": 4, \"level\": " + level
                + ", \"weight\": 100, \"adType\": " + adType + ", \"renderType\": " + renderType + "}";
    }

    /** Inits the SDK on the app above and asks for the placement's ad as a host app does. */
    private TestHost.Recorder load(String posId, boolean sdkContainer) throws Exception {
        TestHost.start();
        server = TestHost.initWith("mb_app", APP);
        container = TestHost.container();
        TestHost.Recorder recorder = new TestHost.Recorder();
        // isSdkContainer true only in the splash test, where the skip must post a CloseEvent.
        MJAdSingle.showAd(new MJAdConfig.Builder().activity(container.getContext()).posId(posId).isSdkContainer(sdkContainer).build(), recorder);
        // Loading is asynchronous. The first event, "loaded" or a failure, ends the wait.
        TestHost.waitFor(() -> !recorder.events.isEmpty());
        return recorder;
    }

    /** Loads, shows into the container, clicks the ad's view found under the root given, then its close child. */
    private TestHost.Recorder showClickClose(String posId, boolean fullScreen) throws Exception {
        TestHost.Recorder recorder = load(posId, false);
        assertEquals(List.of("loaded"), recorder.events);
        recorder.views.get(0).show(container);
        // Full-screen ads are added to the activity's content and not to the container, so their
        // close child is searched there.
        View root = fullScreen ? ((Activity) container.getContext()).findViewById(android.R.id.content) : container;
        View close = root.findViewWithTag(GMBaseAd.CLOSE);
        // The close child's parent is the ad view. Clicking it is the ad's click, and clicking the
        // child is its close.
        TestHost.click((View) close.getParent());
        TestHost.click(close);
        return recorder;
    }

    private void assertActs(Integer... acts) throws InterruptedException {
        TestHost.waitFor(() -> server.acts().size() >= acts.length);
        // Unlike the other adapter tests, acts here are compared in the order they arrived.
        assertEquals(List.of(acts), server.acts());
    }

    /**
     * Receives events only while a test has registered this object, so only the splash test
     * collects them.
     */
    @Subscribe
    public void onClose(CloseEvent event) {
        closeEvents.add(event);
    }

    @Test
    public void splashTriesTheNextCodeAfterAnErrorAndClosesTheSdkContainerOnSkip() throws Exception {
        EventBus.getDefault().register(this);
        try {
            TestHost.Recorder recorder = load("9201", true);
            assertEquals(List.of("loaded"), recorder.events);
            recorder.views.get(0).show(container);
            View close = container.findViewWithTag(GMBaseAd.CLOSE);
            TestHost.click((View) close.getParent());
            TestHost.click(close);
            assertEquals(List.of("loaded", "show", "click", "skip", "dismiss"), recorder.events);
            // Exactly one CloseEvent: the skip closes the SDK container once.
            assertEquals(1, closeEvents.size());
            assertActs(8, 5, 16, 1, 2);
        } finally {
            // Unregistered even when an assert fails, since EventBus.getDefault is shared by every
            // test in the process.
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void bannerShowsItsViewInTheAdView() throws Exception {
        TestHost.Recorder recorder = showClickClose("9202", false);
        assertEquals(List.of("loaded", "show", "click", "dismiss"), recorder.events);
        assertActs(5, 16, 1, 2);
    }

    @Test
    public void interstitialShowsOverTheActivity() throws Exception {
        TestHost.Recorder recorder = showClickClose("9203", true);
        assertEquals(List.of("loaded", "show", "click", "dismiss"), recorder.events);
        assertActs(5, 16, 1, 2);
    }

    @Test
    public void templateFeedShowsTheRenderedView() throws Exception {
        TestHost.Recorder recorder = showClickClose("9204", false);
        // the express view's close child has no callback in GroMore's listener: it only takes the view away
        assertEquals(List.of("loaded", "show", "click"), recorder.events);
        assertActs(5, 16, 1, 2);
    }

    @Test
    public void customFeedIsRenderedByTheSdkView() throws Exception {
        TestHost.Recorder recorder = load("9205", false);
        MJAdView view = recorder.views.get(0);
        view.show(container);
        TestHost.click(view.getItemView());
        // iv_close belongs to the view MJAdView renders for a custom feed. That view is not under
        // GMBaseAd.CLOSE.
        TestHost.click(view.getItemView().findViewById(R.id.iv_close));
        assertEquals(List.of("loaded", "show", "click", "dismiss"), recorder.events);
        assertActs(5, 16, 1, 2);
    }

    @Test
    public void rewardVideoRewardsWhenItEnds() throws Exception {
        TestHost.Recorder recorder = showClickClose("9206", true);
        assertEquals(List.of("loaded", "show", "click", "video finish", "reward true 1 reward of mb_reward", "dismiss"), recorder.events);
        assertActs(5, 16, 1, 2);
    }

    @Test
    public void fullScreenVideoEndsThenCloses() throws Exception {
        TestHost.Recorder recorder = showClickClose("9207", true);
        assertEquals(List.of("loaded", "show", "click", "video finish", "dismiss"), recorder.events);
        assertActs(5, 16, 1, 2);
    }

    @Test
    public void drawIsNotSupportedAndTheNextCodeServes() throws Exception {
        // mb_draw, adType 8, is refused. Level 2's mb_banner2, adType 1, loads instead.
        TestHost.Recorder recorder = load("9208", false);
        assertEquals(List.of("loaded"), recorder.events);
        // nothing shown: the reports leave after 10 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertActs(99, 5);
    }
}
