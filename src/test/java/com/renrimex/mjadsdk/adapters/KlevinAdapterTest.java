package com.renrimex.mjadsdk.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.renrimex.mjadsdk.R;
import com.renrimex.mjadsdk.TestHost;
import com.renrimex.mjadsdk.view.MJAdView;
import com.renrimex.server.MJAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Klevin (platform 9) ads run through MJAdSingle against the stand-in of Klevin's SDK. */
@RunWith(RobolectricTestRunner.class)
public class KlevinAdapterTest {
    /**
     * Every code below points to this entry through app_id 109 and platform 9. Both values must
     * match it.
     */
    private static final String APP = "{\"app_id\": \"109\", \"platform\": 9, \"cls_name\": \"com.tencent.klevin.KlevinManager\","
            + " \"adapter_name\": \"com.renrimex.mjadsdk.adapters.KlevinAdapter\"}";
    /**
     * %1$s is used twice, so id and codeId are always equal. adType and renderType go in as raw
     * text and so become JSON numbers. For "30011 2 1" at index 0 this gives id 30011, level 1,
     * adType 2, renderType 1.
     */
    private static final String CODE = "{\"id\": \"%1$s\", \"app_id\": \"109\", \"codeId\": \"%1$s\", \"platform\": 9,"
            + " \"level\": %2$d, \"weight\": 100, \"adType\": %3$s, \"renderType\": %4$s}";

    private MJAdServer server;
    private FrameLayout container;
    private TestHost.Recorder recorder;

    @Test
    public void splashSkipsACodeThatIsNoNumberThenShowsClicksAndSkips() throws Exception {
        // Level 1, klevin_splash, is no number and fails. Level 2, 30011, serves. The app hears
        // only one "loaded".
        load("6101", "klevin_splash 2 1", "30011 2 1");
        assertEquals(List.of("loaded"), recorder.events);
        recorder.views.get(0).show(container);
        assertEquals(List.of("loaded", "show"), recorder.events);
        // The close child's parent is the ad itself. Clicking it is the click, and clicking the
        // close child is the skip, which also dismisses.
        TestHost.click((View) closeChild().getParent());
        TestHost.click(closeChild());
        assertEquals(List.of("loaded", "show", "click", "skip", "dismiss"), recorder.events);
        // After the skip the full-screen view is no longer under the activity's content.
        assertNull(closeChild());
        assertActs(5, 16, 1, 2);

        // another screen was in front and is gone: the splash can't show, and the app hears of it
        load("6101", "30011 2 1");
        // Another activity goes through its whole life and is destroyed before show is called, so
        // show is expected to fail rather than show.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        recorder.views.get(0).show(container);
        // The failure comes asynchronously, so wait for the second event before comparing.
        TestHost.waitFor(() -> recorder.events.size() == 2);
        assertEquals(List.of("loaded", "fail 2002"), recorder.events);
    }

    @Test
    public void rewardVideoTriesTheNextCodeAfterAnSdkErrorThenRewardsAndCloses() throws Exception {
        // Level 1, -30021, gets an error from the SDK, and level 2, 30021, serves. Only its load
        // reaches the app.
        load("6102", "-30021 7 1", "30021 7 1");
        assertEquals(List.of("loaded"), recorder.events);
        recorder.views.get(0).show(container);
        // One click on the close child ends the video, rewards and closes. No click event comes
        // from it.
        TestHost.click(closeChild());
        assertEquals(List.of("loaded", "show", "video finish", "reward true 1 klevin", "dismiss"), recorder.events);
        assertActs(8, 5, 16, 1);
    }

    @Test
    public void interstitialShowsClicksAndCloses() throws Exception {
        load("6103", "30031 4 1");
        recorder.views.get(0).show(container);
        TestHost.click((View) closeChild().getParent());
        TestHost.click(closeChild());
        assertEquals(List.of("loaded", "show", "click", "dismiss"), recorder.events);
        assertActs(5, 16, 1, 2);
    }

    @Test
    public void feedIsRenderedByTheSdkShownClickedAndClosed() throws Exception {
        load("6104", "30041 6 2");
        MJAdView view = recorder.views.get(0);
        view.show(container);
        assertEquals(List.of("loaded", "show"), recorder.events);
        TestHost.click(view.getItemView());
        view.getItemView().findViewById(R.id.iv_close).performClick();
        assertEquals(List.of("loaded", "show", "click", "dismiss"), recorder.events);
        assertActs(5, 16, 1, 2);
    }

    @Test
    public void bannerIsRefusedAndTheNextCodeLoads() throws Exception {
        // 30051 has adType 1 and is refused. Level 2's 30052, adType 2, loads instead.
        load("6105", "30051 1 2", "30052 2 1");
        assertEquals(List.of("loaded"), recorder.events);
        // nothing shown: the reports go after 10 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertActs(99, 5);
    }

    /** Inits the SDK with one placement of Klevin codes ("codeId adType renderType", one level each) and asks for its ad. */
    private void load(String posId, String... codes) throws Exception {
        TestHost.start();
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < codes.length; i++) {
            String[] code = codes[i].split(" ");
            // The level is the position plus one, so codes are tried in the order given.
            data.append(i > 0 ? ", " : "").append(String.format(CODE, code[0], i + 1, code[1], code[2]));
        }
        String ad = "{\"posid\": \"" + posId + "\", \"params\": {\"styleType\": 1, \"closeRate\": 0}, \"ad_data\": [" + data + "]}";
        server = TestHost.initWith("klevin_demo", "{\"config\": {\"app\": [" + APP + "], \"ad\": [" + ad + "]}, \"active\": {}, \"ads\": {}}");
        container = TestHost.container();
        recorder = TestHost.showAd(container, posId);
    }

    /** The close child of the full-screen ad over the activity, if one is there. */
    private View closeChild() {
        // Full-screen ads go over the activity, so the search starts from its content rather than
        // the container.
        return ((Activity) container.getContext()).findViewById(android.R.id.content).findViewWithTag("close");
    }

    /** The pingback acts the server got, in any order: reports sent at once (show, click) may cross. */
    private void assertActs(Integer... acts) throws InterruptedException {
        // The wait stops as soon as enough acts arrived. Any extra act makes the compare below
        // fail.
        TestHost.waitFor(() -> server.acts().size() >= acts.length);
        assertEquals(Stream.of(acts).sorted().collect(Collectors.toList()), server.acts().stream().sorted().collect(Collectors.toList()));
    }
}
