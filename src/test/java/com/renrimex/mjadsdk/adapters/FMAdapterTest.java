package com.renrimex.mjadsdk.adapters;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import com.blankj.utilcode.util.FileIOUtils;
import com.renrimex.mjadsdk.R;
import com.renrimex.mjadsdk.TestHost;
import com.renrimex.mjadsdk.view.MJAdView;
import com.renrimex.server.MJAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FMAdapterTest {

    @Test
    public void loadsTheNextCodeAfterAnEmptyAnswerThenShowsClicksAndCloses() throws Exception {
        TestHost.start();
        MJAdServer server = TestHost.initWith("mj_demo", FileIOUtils.readFile2String(new File(MJAdServer.DATA, "mj_demo.json")));
        FrameLayout container = TestHost.container();
        TestHost.Recorder recorder = TestHost.showAd(container, "2001");
        assertEquals(List.of("loaded"), recorder.events);
        MJAdView view = recorder.views.get(0);
        view.show(container);
        TestHost.waitFor(() -> recorder.events.contains("show"));
        TestHost.click(view.getItemView());
        view.getItemView().findViewById(R.id.iv_close).performClick();
        assertEquals(List.of("loaded", "show", "click", "dismiss"), recorder.events);
        TestHost.waitFor(() -> server.acts().contains(2));
        assertEquals(List.of(7, 5, 16, 1, 2), server.acts());
    }
}
