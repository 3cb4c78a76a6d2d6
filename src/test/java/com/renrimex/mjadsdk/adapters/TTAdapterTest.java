package com.renrimex.mjadsdk.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.renrimex.mjadsdk.MJAdSingle;
import com.renrimex.mjadsdk.R;
import com.renrimex.mjadsdk.TestHost;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;
import com.renrimex.server.MJAdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Each ad type of the TT (Pangle) network, through MJAdSingle against the stand-in of its SDK. */
@RunWith(RobolectricTestRunner.class)
public class TTAdapterTest {
    /**
     * "tt bad" holds a space, so 6201's first level fails and tt_splash serves. 6301 has adType 3,
     * which the adapter refuses.
     */
    private static final String CONFIG = "{\"config\": {\"app\": [{\"app_id\": \"104\", \"platform\": 4,"
            + " \"cls_name\": \"com.bytedance.sdk.openadsdk.TTAdSdk\", \"adapter_name\": \"com.renrimex.mjadsdk.adapters.TTAdapter\"}],"
            + " \"ad\": [" + String.join(",",
            place("6101", 1, 2, "tt_banner"), place("6102", 1, 1, "tt_banner_t"), place("6201", 2, 1, "tt bad", "tt_splash"),
            place("6401", 4, 2, "tt_inter"), place("6402", 4, 1, "tt_inter_t"), place("6601", 6, 2, "tt_app_feed"),
            place("6602", 6, 1, "tt_feed_t"), place("6701", 7, 1, "tt_app_reward"), place("6801", 8, 2, "tt_draw"),
            place("6802", 8, 1, "tt_draw_t"), place("6901", 9, 1, "tt_full"), place("6301", 3, 1, "tt_any"))
            + "]}, \"active\": {}, \"ads\": {}}";

    private MJAdServer server;
    private FrameLayout container;

    /** A placement whose codes are tried level after level, in the order given. */
    private static String place(String posId, int adType, int renderType, String... codes) {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < codes.length; i++) {
            // Every code of a placement shares its adType and renderType. Only the level, i + 1,
            // differs.
            data.append(i > 0 ? "," : "").append(String.format("{\"id\": \"%s\", \"app_id\": \"104\", \"codeId\": \"%s\", \"platform\": 4,"
                    + " \"level\": %d, \"weight\": 100, \"adType\": %d, \"renderType\": %d}", codes[i], codes[i], i + 1, adType, renderType));
        }
        return "{\"posid\": \"" + posId + "\", \"params\": {\"styleType\": 1, \"closeRate\": 0}, \"ad_data\": [" + data + "]}";
    }

    /**
     * Runs before each test, so every test inits the SDK anew on CONFIG and gets a fresh
     * container.
     */
    @Before
    public void setUp() throws Exception {
        TestHost.start();
        server = TestHost.initWith("tt_demo", CONFIG);
        container = TestHost.container();
    }

    /** Loads the placement, shows its first view in the container and waits for the show. */
    private TestHost.Recorder shown(String posId) throws Exception {
        TestHost.Recorder recorder = TestHost.showAd(container, posId);
        assertEquals(List.of("loaded"), recorder.events);
        recorder.views.get(0).show(container);
        // "show" comes asynchronously after show(). Waiting keeps the clicks that follow from
        // landing before it.
        TestHost.waitFor(() -> recorder.events.contains("show"));
        return recorder;
    }

    /** The close child of the stand-in's ad view, wherever the ad went on screen. */
    private View close() {
        // Searched from the root view, since template and full-screen ads need not sit inside the
        // container.
        return container.getRootView().findViewWithTag("close");
    }

    /** Clicks the stand-in's ad view, then its close child. */
    private void clickAndClose() {
        TestHost.click((View) close().getParent());
        TestHost.click(close());
    }

    /** Clicks and closes the view MJAdView rendered for a native ad. */
    private void clickAndCloseCustom(MJAdView view) {
        TestHost.click(view.getItemView());
        TestHost.click(view.getItemView().findViewById(R.id.iv_close));
    }

    /** Asks for two ads of the placement as a host app does: one view holding one of them comes back. */
    private TestHost.Recorder twoAds(String posId) throws Exception {
        TestHost.Recorder recorder = new TestHost.Recorder();
        // Two ads are asked for, yet one view holding one child is what comes back.
        MJAdSingle.showAd(new MJAdConfig.Builder().activity(container.getContext()).posId(posId).adCount(2).build(), recorder);
        TestHost.waitFor(() -> !recorder.events.isEmpty());
        assertEquals(1, recorder.views.size());
        assertEquals(1, recorder.views.get(0).getChildCount());
        return recorder;
    }

    /** The pingback acts the server got, in any order, once the batched ones are sent (after 10 s). */
    private void assertActs(Integer... acts) throws Exception {
        // Reports not sent at once wait for 10 s of the main looper's clock. The wait below alone
        // would not send them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TestHost.waitFor(() -> server.acts().size() >= acts.length);
        // Sorts the caller's array in place. Both sides are sorted, so the order of arrival does
        // not matter.
        Arrays.sort(acts);
        assertEquals(List.of(acts), server.acts().stream().sorted().collect(Collectors.toList()));
    }

    @Test
    public void splashTriesTheNextCodeAfterAMalformedOneThenShowsClicksAndSkips() throws Exception {
        TestHost.Recorder recorder = shown("6201");
        clickAndClose();
        assertEquals(List.of("loaded", "show", "click", "skip", "dismiss"), recorder.events);
        assertActs(8, 5, 16, 1, 2);
    }

    @Test
    public void bannerCustomIsRenderedByMJAdView() throws Exception {
        TestHost.Recorder recorder = shown("6101");
        clickAndCloseCustom(recorder.views.get(0));
        assertEquals(List.of("loaded", "show", "click", "dismiss"), recorder.events);
        assertActs(5, 16, 1, 2);
    }

    @Test
    public void bannerTemplateShowsTheRenderedView() throws Exception {
        TestHost.Recorder recorder = shown("6102");
        clickAndClose();
        assertEquals(List.of("loaded", "show", "click", "dismiss"), recorder.events);
        assertActs(5, 16, 1, 2);
    }

    @Test
    public void interstitialCustomIsRenderedByMJAdView() throws Exception {
        TestHost.Recorder recorder = shown("6401");
        clickAndCloseCustom(recorder.views.get(0));
        assertEquals(List.of("loaded", "show", "click", "dismiss"), recorder.events);
        assertActs(5, 16, 1, 2);
    }

    @Test
    public void interstitialTemplateIsClosedByTheSdk() throws Exception {
        TestHost.Recorder recorder = shown("6402");
        clickAndClose();
        assertEquals(List.of("loaded", "show", "click", "dismiss"), recorder.events);
        assertNull(close());
        assertActs(5, 16, 1, 2);
    }

    @Test
    public void feedCustomOfAnAppReportsItsDownload() throws Exception {
        TestHost.Recorder recorder = shown("6601");
        clickAndCloseCustom(recorder.views.get(0));
        assertEquals(List.of("loaded", "show", "click", "dismiss"), recorder.events);
        assertActs(5, 16, 1, 2, 14, 11);
    }

    @Test
    public void feedTemplateShowsAndClicks() throws Exception {
        TestHost.Recorder recorder = twoAds("6602");
        recorder.views.get(0).show(container);
        TestHost.waitFor(() -> recorder.events.contains("show"));
        // Only the click: this view's close is not exercised.
        TestHost.click((View) close().getParent());
        assertEquals(List.of("loaded", "show", "click"), recorder.events);
        assertActs(5, 16, 1, 2);
    }

    @Test
    public void rewardVideoOfAnAppRewardsAndReportsItsDownload() throws Exception {
        TestHost.Recorder recorder = shown("6701");
        clickAndClose();
        assertEquals(List.of("loaded", "show", "click", "video finish", "reward true 10 coin", "dismiss"), recorder.events);
        assertActs(5, 16, 1, 2, 14, 11);
    }

    @Test
    public void fullScreenVideoPlaysToTheEnd() throws Exception {
        TestHost.Recorder recorder = shown("6901");
        clickAndClose();
        assertEquals(List.of("loaded", "show", "click", "video finish", "dismiss"), recorder.events);
        assertActs(5, 16, 1, 2);
    }

    /** The adapter gives draw views nothing to show them with (MJAdView.show does nothing): the app lays them out; draw custom reports no show. */
    @Test
    public void drawCustomReportsItsClick() throws Exception {
        TestHost.Recorder recorder = twoAds("6801");
        // The test adds the draw view itself, since MJAdView.show does nothing for it.
        container.addView(recorder.views.get(0));
        TestHost.click((View) close().getParent());
        assertEquals(List.of("loaded", "click"), recorder.events);
        assertActs(5, 2);
    }

    @Test
    public void drawTemplateReportsItsShowAndClick() throws Exception {
        TestHost.Recorder recorder = twoAds("6802");
        container.addView(recorder.views.get(0));
        TestHost.click((View) close().getParent());
        assertEquals(List.of("loaded", "show", "click"), recorder.events);
        assertActs(5, 1, 2);
    }

    @Test
    public void refusesATypeItDoesNotServe() throws Exception {
        // The failure is the only event. No "loaded" precedes it.
        assertEquals(List.of("fail -1"), TestHost.showAd(container, "6301").events);
    }
}
