package com.renrimex.mjadsdk.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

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

@RunWith(RobolectricTestRunner.class)
public class KSAdapterTest {
    private MJAdServer server;
    private FrameLayout container;
    /**
     * Counted by onClose while this test is subscribed.
     */
    private int closeEvents;

    @Test
    public void bannerTemplateIsRefusedThenANativeAppAdDrivesItsDownloadButton() throws Exception {
        // Codes are "codeId:adType:renderType". The level 1 banner template is refused, and the
        // level 2 native ad (renderType 2) serves.
        TestHost.Recorder recorder = load("6101", false, "6101001:1:1", "6101002:1:2");
        MJAdView view = recorder.views.get(0);
        view.show(container);
        TestHost.waitFor(() -> recorder.events.contains("show"));
        Button button = view.getItemView().findViewById(R.id.btn_button);
        // The button text carries the code that served.
        assertEquals("下载 KS app 6101002", button.getText().toString());
        TestHost.click(button);
        // 1200 ms of looper time takes the download to the install state.
        play(1200);
        assertEquals("立即安装", button.getText().toString());
        TestHost.click(button);
        assertEquals("立即打开", button.getText().toString());
        view.getItemView().findViewById(R.id.iv_close).performClick();
        assertEquals(List.of("loaded", "show", "click", "click", "dismiss"), recorder.events);
        play(10_000);
        TestHost.waitFor(() -> server.acts().contains(12));
        // The refused template gives the leading 99. 14, 11 and 12 come from the download button.
        assertEquals(List.of(99, 5, 16, 1, 2, 14, 11, 12), server.acts());
    }

    @Test
    public void aCodeThatIsNoNumberAndOneTheSdkRefusesGiveWayToAFeedTemplate() throws Exception {
        // ks_feed is no number and -6201 is refused, so the third code serves. The list still
        // holds a single leading 7.
        TestHost.Recorder recorder = load("6201", false, "ks_feed:6:1", "-6201:6:1", "6201003:6:1");
        MJAdView view = recorder.views.get(0);
        view.show(container);
        TestHost.waitFor(() -> recorder.events.contains("show"));
        TestHost.click(view.getChildAt(0));
        view.findViewWithTag("close").performClick();
        assertEquals(List.of("loaded", "show", "click", "dismiss"), recorder.events);
        TestHost.waitFor(() -> server.acts().contains(2));
        assertEquals(List.of(7, 5, 16, 1, 2), server.acts());
    }

    @Test
    public void splashInTheSdkContainerIsSkippedAndClosesIt() throws Exception {
        TestHost.Recorder recorder = load("6301", true, "6301001:2:1");
        // Subscribed only after the load; the close event comes with the dismiss.
        EventBus.getDefault().register(this);
        MJAdView view = recorder.views.get(0);
        view.show(container);
        TestHost.waitFor(() -> recorder.events.contains("show"));
        TestHost.click(view.getChildAt(0));
        view.findViewWithTag("close").performClick();
        EventBus.getDefault().unregister(this);
        // A splash closed by the user gives "skip" before "dismiss".
        assertEquals(List.of("loaded", "show", "click", "skip", "dismiss"), recorder.events);
        assertEquals(1, closeEvents);
    }

    @Test
    public void interstitialShowsOverTheActivityAndCloses() throws Exception {
        assertEquals(List.of("loaded", "show", "click", "video finish", "dismiss"), showClickClose("6401001:4:1"));
    }

    @Test
    public void rewardVideoRewardsWhenItsVideoEnds() throws Exception {
        assertEquals(List.of("loaded", "show", "click", "video finish", "reward true 1 ks", "dismiss"), showClickClose("6701001:7:1"));
    }

    @Test
    public void fullScreenVideoShowsOverTheActivityAndCloses() throws Exception {
        assertEquals(List.of("loaded", "show", "click", "video finish", "dismiss"), showClickClose("6901001:9:1"));
    }

    @Test
    public void drawVideoShowsInTheHostsFeedAndPlaysToTheEnd() throws Exception {
        TestHost.Recorder recorder = load("6801", false, "6801001:8:1");
        // of the three draws asked for, one is shown
        assertEquals(1, recorder.views.size());
        MJAdView view = recorder.views.get(0);
        assertEquals(1, view.getChildCount());
        // The host adds a draw to its own layout; show() is not called. "show" follows from the
        // attach.
        container.addView(view);
        TestHost.waitFor(() -> recorder.events.contains("show"));
        TestHost.click(view.getChildAt(0));
        // 5000 ms of looper time plays the video to its end, with no dismiss.
        play(5000);
        assertEquals(List.of("loaded", "show", "click", "video finish"), recorder.events);
    }

    @Subscribe
    public void onClose(CloseEvent event) {
        closeEvents++;
    }

    /** Shows a full-screen ad of the code given, clicks it and closes it; the events the app got. */
    private List<String> showClickClose(String code) throws Exception {
        // Every full-screen case uses placement 6001 with its one code.
        TestHost.Recorder recorder = load("6001", false, code);
        recorder.views.get(0).show(container);
        ViewGroup content = ((Activity) container.getContext()).findViewById(android.R.id.content);
        // The ad is laid over the activity's content view, so it is the content's last child.
        View ad = content.getChildAt(content.getChildCount() - 1);
        TestHost.waitFor(() -> recorder.events.contains("show"));
        TestHost.click(ad);
        ad.findViewWithTag("close").performClick();
        // After the close, only the host's own content child is left.
        assertEquals(1, content.getChildCount());
        return recorder.events;
    }

    /** Inits the SDK with one placement of this network whose codes ("codeId:adType:renderType") go by level, and asks for its ad. */
    private TestHost.Recorder load(String posId, boolean sdkContainer, String... codes) throws Exception {
        TestHost.start();
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < codes.length; i++) {
            String[] code = codes[i].split(":");
            // %1$s fills both id and codeId. The level is the index plus one.
            data.append(i == 0 ? "" : ",").append(String.format("{\"id\": \"%1$s\", \"app_id\": \"106\", \"codeId\": \"%1$s\", \"platform\": 6,"
                    + " \"level\": %2$d, \"weight\": 100, \"adType\": %3$s, \"renderType\": %4$s}", code[0], i + 1, code[1], code[2]));
        }
        server = TestHost.initWith("ks_app", "{\"config\": {\"app\": [{\"app_id\": \"106\", \"platform\": 6, \"cls_name\": \"com.kwad.sdk.api.KsAdSDK\","
                + " \"adapter_name\": \"com.renrimex.mjadsdk.adapters.KSAdapter\"}], \"ad\": [{\"posid\": \"" + posId + "\","
                + " \"params\": {\"styleType\": 1, \"closeRate\": 0}, \"ad_data\": [" + data + "]}]}, \"active\": {}, \"ads\": {}}");
        container = TestHost.container();
        TestHost.Recorder recorder = new TestHost.Recorder();
        MJAdSingle.showAd(new MJAdConfig.Builder().activity(container.getContext()).posId(posId).isSdkContainer(sdkContainer).build(), recorder);
        // Only "loaded" is accepted, so every code list passed here must end in a code that
        // serves.
        TestHost.waitFor(() -> !recorder.events.isEmpty());
        assertEquals(List.of("loaded"), recorder.events);
        return recorder;
    }

    /** Lets the main looper's clock run on, as the SDK's videos and downloads go on. */
    private static void play(long millis) {
        // Moves the main looper's clock on without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
