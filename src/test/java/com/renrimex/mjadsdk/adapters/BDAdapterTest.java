package com.renrimex.mjadsdk.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrimex.mjadsdk.R;
import com.renrimex.mjadsdk.TestHost;
import com.renrimex.mjadsdk.view.MJAdView;
import com.renrimex.server.MJAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Baidu (platform 2) through MJAdSingle, against the stand-in of Baidu's SDK. */
@RunWith(RobolectricTestRunner.class)
public class BDAdapterTest {

    /**
     * Two apps: platform 2 under test, and platform 5, whose FMAdapter gives placement 6103 a code
     * to fall back to.
     */
    private static final String APPS = "{\"app_id\": \"102\", \"platform\": 2, \"cls_name\": \"com.baidu.mobads.AppActivity\","
            + " \"adapter_name\": \"com.renrimex.mjadsdk.adapters.BDAdapter\"},"
            + "{\"app_id\": \"105\", \"platform\": 5, \"cls_name\": \"com.renrimex.mjadsdk.adapters.FMAdapter\","
            + " \"adapter_name\": \"com.renrimex.mjadsdk.adapters.FMAdapter\"}";

    /**
     * In 6101 the level 1 code has an id platform 2 refuses, so the level 2 code serves. 6102 is a
     * reward video (adType 7). 6103 is a custom feed (adType 6, renderType 2) that platform 2
     * answers with 103, so code fm_feed loads.
     */
    private static final String ADS = placement("6101", "", code("bd bad", "102", 2, 1, 2, 1) + "," + code("7000101", "102", 2, 2, 2, 1))
            + "," + placement("6102", "", code("7000102", "102", 2, 1, 7, 1))
            + "," + placement("6103", "\"params\": {\"styleType\": 1, \"closeRate\": 0},",
            code("7000103", "102", 2, 1, 6, 2) + "," + code("fm_feed", "105", 5, 2, 6, 2));

    /**
     * The FM answer for code fm_feed, keyed by its codeId.
     */
    private static final String FM_ADS = "{\"fm_feed\": [{\"title\": \"FM\", \"desc\": \"after Baidu\", \"imageUrl\": \"http://127.0.0.1/none.png\","
            + " \"width\": 640, \"height\": 320, \"url\": \"https://example.com/landing\", \"actionType\": 1}]}";

    private static String placement(String posId, String params, String codes) {
        return "{\"posid\": \"" + posId + "\", " + params + " \"ad_data\": [" + codes + "]}";
    }

    /**
     * Each code has weight 100, so within a placement only the level orders them; id and codeId
     * are the same string.
     */
    private static String code(String codeId, String appId, int platform, int level, int adType, int renderType) {
        return "{\"id\": \"" + codeId + "\", \"app_id\": \"" + appId + "\", \"codeId\": \"" + codeId + "\", \"platform\": " + platform
                + ", \"level\": " + level + ", \"weight\": 100, \"adType\": " + adType + ", \"renderType\": " + renderType + "}";
    }

    private MJAdServer server;

    /**
     * Each test starts the host afresh and inits with its own config, so acts from an earlier test
     * never reach this server.
     */
    private TestHost.Recorder load(FrameLayout container, String posId) throws Exception {
        TestHost.start();
        server = TestHost.initWith("mj_bd", "{\"config\": {\"app\": [" + APPS + "], \"ad\": [" + ADS + "]}, \"active\": {}, \"ads\": " + FM_ADS + "}");
        return TestHost.showAd(container, posId);
    }

    @Test
    public void splashLoadsTheNextCodeAfterAnSdkErrorThenShowsClicksAndSkips() throws Exception {
        FrameLayout container = TestHost.container();
        TestHost.Recorder recorder = load(container, "6101");
        // The ad is only loaded here; "show" comes after show(container).
        assertEquals(List.of("loaded"), recorder.events);
        recorder.views.get(0).show(container);
        TestHost.waitFor(() -> recorder.events.contains("show"));
        ViewGroup splash = (ViewGroup) container.getChildAt(0);
        TestHost.click(splash);
        // The splash's child at index 1 closes it, which gives "dismiss" and leaves the container
        // empty.
        TestHost.click(splash.getChildAt(1));
        assertEquals(List.of("loaded", "show", "click", "dismiss"), recorder.events);
        assertEquals(0, container.getChildCount());
        // Acts reach the server after the events, so the list is read only once the last act, 2,
        // has come in.
        TestHost.waitFor(() -> server.acts().contains(2));
        // The leading 8 belongs to the refused level 1 code. 6102 has one code, and its list
        // starts at 5.
        assertEquals(List.of(8, 5, 16, 1, 2), server.acts());
    }

    @Test
    public void rewardVideoPlaysFullScreenAndItsCloseRewardsTheApp() throws Exception {
        FrameLayout container = TestHost.container();
        TestHost.Recorder recorder = load(container, "6102");
        assertEquals(List.of("loaded"), recorder.events);
        recorder.views.get(0).show(container);
        TestHost.waitFor(() -> recorder.events.contains("show"));
        ViewGroup content = ((Activity) container.getContext()).findViewById(android.R.id.content);
        // The video is laid over the activity's content view, not put in the container, so it is
        // the content's last child.
        ViewGroup video = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        TestHost.click(video);
        TestHost.click(video.getChildAt(1));
        assertEquals(List.of("loaded", "show", "click", "reward true 1 null", "video finish", "dismiss"), recorder.events);
        // Closing removes the video, leaving only the host's own content child.
        assertEquals(1, content.getChildCount());
        TestHost.waitFor(() -> server.acts().contains(2));
        assertEquals(List.of(5, 16, 1, 2), server.acts());
    }

    @Test
    public void aTypeBaiduDoesNotServeAnswers103AndTheNextCodeLoads() throws Exception {
        FrameLayout container = TestHost.container();
        TestHost.Recorder recorder = load(container, "6103");
        assertEquals(List.of("loaded"), recorder.events);
        MJAdView view = recorder.views.get(0);
        view.show(container);
        TestHost.waitFor(() -> recorder.events.contains("show"));
        // fm_feed served, so the ad closes through the FM close view.
        view.getItemView().findViewById(R.id.iv_close).performClick();
        assertEquals(List.of("loaded", "show", "dismiss"), recorder.events);
        TestHost.waitFor(() -> server.acts().contains(1));
        // The leading 99 is platform 2's answer of 103. With no click, the list ends at 1.
        assertEquals(List.of(99, 5, 16, 1), server.acts());
    }
}
