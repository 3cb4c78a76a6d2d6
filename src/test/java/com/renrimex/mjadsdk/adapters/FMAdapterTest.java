package com.renrimex.mjadsdk.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.renrimex.mjadsdk.FMAdActivity;
import com.renrimex.mjadsdk.FMWebActivity;
import com.renrimex.mjadsdk.MJAdSingle;
import com.renrimex.mjadsdk.R;
import com.renrimex.mjadsdk.TestHost;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.util.ImageLoader;
import com.renrimex.mjadsdk.view.MJAdView;
import com.renrimex.server.MJAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The FM network end to end, from MJAdSingle.showAd against the stand-in FM ad server.
 */
@RunWith(RobolectricTestRunner.class)
public class FMAdapterTest {

    /**
     * One FM ad. actionType picks what a click does: 1 opens url in FMWebActivity, 3 views it as a
     * link, 2 downloads it as an apk.
     */
    private static String ad(int actionType, String url) {
        return "[{\"title\":\"FM title\",\"desc\":\"FM desc\",\"imageUrl\":\"http://127.0.0.1:9/i.png\",\"width\":600,\"height\":300,"
                + "\"url\":\"" + url + "\",\"actionType\":" + actionType + ",\"packageName\":\"com.example.game\"}]";
    }

    /**
     * The codes "page", "link" and "apk" each get one of these answers. A placement picks its
     * answer by naming one of them as its code.
     */
    private static MJAdServer init(String... placements) throws Exception {
        return TestHost.initWith("fm", TestHost.app(TestHost.config(placements), "{\"page\":" + ad(1, "https://example.com/p")
                + ",\"link\":" + ad(3, "game://open") + ",\"apk\":" + ad(2, "http://127.0.0.1:9/game.apk") + "}"));
    }

    /**
     * Each call takes the oldest started activity not yet read, or null when there is none, so
     * intents left unread show up in later checks.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void loadsTheNextCodeAfterAnEmptyAnswerThenShowsClicksAndCloses() throws Exception {
        TestHost.start();
        MJAdServer server = TestHost.initWith("mj_demo", FileIOUtils.readFile2String(new File(MJAdServer.DATA, "mj_demo.json")));
        FrameLayout container = TestHost.container();
        TestHost.Recorder recorder = TestHost.showAd(container, "2001");
        assertEquals(List.of("loaded"), recorder.events);
        MJAdView view = recorder.views.get(0);
        view.show(container);
        TestHost.waitFor(() -> server.acts().contains(1));
        TestHost.click(view.getItemView());
        View close = view.getItemView().findViewById(R.id.iv_close);
        // no closeSize in the placement: the close image gives it its size
        assertTrue(close.getWidth() > 0 && close.getHeight() > 0);
        // the ad mark, a text view with no text, shows by its background alone
        View mark = view.getItemView().findViewById(R.id.tv_ad);
        assertTrue(mark.getWidth() > 0 && mark.getHeight() > 0);
        close.performClick();
        assertEquals(List.of("loaded", "show", "click", "dismiss"), recorder.events);
        assertEquals(0, container.getChildCount());
        TestHost.waitFor(() -> server.acts().contains(2));
        // The leading 7 is the empty answer of placement 2001's first code. Two codes with no
        // answer give 7, 7 below.
        assertEquals(List.of(7, 5, 16, 1, 2), server.acts());

        // shown once: no longer valid
        view.show(container);
        // Index 4 comes after loaded, show, click and dismiss. A second show of a spent view fails
        // with 105.
        assertEquals("fail 105", recorder.events.get(4));

        // a text style, with no image, reports its show too
        TestHost.start();
        MJAdServer text = init(TestHost.placement("4011", "{\"styleType\":11}", "page"));
        FrameLayout banner = TestHost.container();
        TestHost.Recorder shown = TestHost.showAd(banner, "4011");
        shown.views.get(0).show(banner);
        // With no image, act 1 still comes, which is what proves the show.
        TestHost.waitFor(() -> text.acts().contains(1));
        assertEquals(List.of("loaded", "show"), shown.events);
    }

    @Test
    public void failsWhenNoCodeIsLeftOrTheNetworkIsDown() throws Exception {
        TestHost.start();
        // none1 and none2 are neither page, link nor apk, so no code of 4001 gets an ad.
        MJAdServer server = init(TestHost.placement("4001", "{}", "none1", "none2"));
        FrameLayout container = TestHost.container();
        // Once every code is spent the app gets -1, and the server gets one 7 per code.
        assertEquals(List.of("fail -1"), TestHost.showAd(container, "4001").events);
        TestHost.waitFor(() -> server.acts().size() == 2);
        assertEquals(List.of(7, 7), server.acts());

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same placement fails with -404 instead.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(List.of("fail -404"), TestHost.showAd(container, "4001").events);
    }

    @Test
    public void rendersTheStyleColoursAndSizesOfThePlacement() throws Exception {
        TestHost.start();
        // Colours are hex with no '#': FF0000 is Color.RED and 00FF00 is Color.GREEN. titleSize is
        // in sp and closeSize in dp.
        init(TestHost.placement("4101", "{\"styleType\":2,\"showRecommend\":1,\"titleColor\":\"FF0000\",\"titleSize\":20,"
                        + "\"closeSize\":30,\"bgColor\":\"00FF00\"}", "page"),
                TestHost.placement("4109", "{\"styleType\":9}", "page"),
                TestHost.placement("4113", "{\"styleType\":13}", "page"),
                TestHost.placement("4199", "{\"styleType\":99}", "page"));
        FrameLayout container = TestHost.container();

        View item = TestHost.showAd(container, "4101").views.get(0).getItemView();
        TextView title = item.findViewById(R.id.tv_title);
        assertEquals("FM title", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        // 20 sp through the display metrics, within 0.01 px of the view's text size.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, title.getResources().getDisplayMetrics()), title.getTextSize(), 0.01);
        assertEquals(View.VISIBLE, item.findViewById(R.id.tv_recommend).getVisibility());
        assertEquals(ConvertUtils.dp2px(30), item.findViewById(R.id.iv_close).getLayoutParams().width);
        assertEquals(Color.GREEN, ((ColorDrawable) item.getBackground()).getColor());
        // the image goes through ImageLoader to Glide, which tells a listener how the load went
        assertNotNull(item.findViewById(R.id.iv_image).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
        // A view of its own checks the failure path: loading the ads' image URL fails, and the
        // listener is told.
        ImageView image = new ImageView(container.getContext());
        image.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
        List<ImageView> failed = new ArrayList<>();
        ImageLoader.getInstance(container.getContext()).loadImage(image, "http://127.0.0.1:9/i.png", new ImageLoader.ImageLoadListener() {
            @Override
            public void onLoadImageSuccess(ImageView imageView) {
            }

            @Override
            public void onLoadImageFail(ImageView imageView, int errorCode) {
                failed.add(imageView);
            }
        });
        TestHost.waitFor(() -> failed.contains(image));

        // Style 9 has no image view and style 13 has a button image. The unknown style 99 gives no
        // item view at all.
        assertNull(TestHost.showAd(container, "4109").views.get(0).getItemView().findViewById(R.id.iv_image));
        assertNotNull(TestHost.showAd(container, "4113").views.get(0).getItemView().findViewById(R.id.button_image_view));
        assertNull(TestHost.showAd(container, "4199").views.get(0).getItemView());

        // a layout of the app's own wins over the placement's style
        TestHost.Recorder recorder = new TestHost.Recorder();
        MJAdSingle.showAd(new MJAdConfig.Builder().activity(container.getContext()).posId("4101").layout(R.layout.fm_custom_ad_text_banner_11).build(), recorder);
        TestHost.waitFor(() -> recorder.views != null);
        assertNull(recorder.views.get(0).getItemView().findViewById(R.id.tv_recommend));
        // one with no button
        TestHost.Recorder plain = new TestHost.Recorder();
        // simple_list_item_1 holds none of the SDK's ids, yet a click on it is still reported.
        MJAdSingle.showAd(new MJAdConfig.Builder().activity(container.getContext()).posId("4101").layout(android.R.layout.simple_list_item_1).build(), plain);
        TestHost.waitFor(() -> plain.views != null);
        TestHost.click(plain.views.get(0).getItemView());
        assertEquals(List.of("loaded", "click"), plain.events);
    }

    @Test
    public void fullScreenStylesShowInFMAdActivityWhichClosesWithTheAd() throws Exception {
        TestHost.start();
        // The replace adds layerType 2 to 4202's code, which makes style 1 full screen.
        init(TestHost.placement("4213", "{\"styleType\":13}", "page"),
                TestHost.placement("4202", "{\"styleType\":1}", "page").replace("\"renderType\":2", "\"renderType\":2,\"layerType\":2"));
        FrameLayout container = TestHost.container();
        TestHost.Recorder recorder = TestHost.showAd(container, "4213");
        MJAdView view = recorder.views.get(0);
        view.show(container);
        // A full-screen style is not put in the container. Show starts FMAdActivity instead.
        Intent intent = nextStarted();
        assertEquals(FMAdActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, container.getChildCount());

        Activity activity = Robolectric.buildActivity(FMAdActivity.class, intent).setup().get();
        // The window is marked visible before "show" is waited for.
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        TestHost.waitFor(() -> recorder.events.contains("show"));
        assertTrue(view.isAttachedToWindow());
        view.getItemView().findViewById(R.id.iv_close).performClick();
        // Closing the ad finishes the activity that held it.
        TestHost.waitFor(activity::isFinishing);
        assertEquals(List.of("loaded", "show", "dismiss"), recorder.events);

        Activity host = (Activity) container.getContext();
        // The recorder is reused. Its three earlier events plus this load's "loaded" make 4.
        MJAdSingle.showAd(new MJAdConfig.Builder().activity(host).posId("4202").isSdkContainer(true).build(), recorder);
        TestHost.waitFor(() -> recorder.events.size() == 4);
        recorder.views.get(0).show(container);
        assertEquals(FMAdActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aClickOpensThePageTheLinkOrDownloadsTheApp() throws Exception {
        TestHost.start();
        init(TestHost.placement("4301", "{\"styleType\":1}", "page"), TestHost.placement("4302", "{\"styleType\":1}", "link"),
                TestHost.placement("4303", "{\"styleType\":1}", "apk"));
        FrameLayout container = TestHost.container();

        TestHost.Recorder page = TestHost.showAd(container, "4301");
        TestHost.click(page.views.get(0).getItemView());
        Intent web = nextStarted();
        assertEquals(FMWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/p", web.getStringExtra("url"));
        assertEquals(List.of("loaded", "click"), page.events);
        // an ad asked for with the app's context, not an activity: its click opens nothing
        TestHost.Recorder noActivity = new TestHost.Recorder();
        MJAdSingle.showAd(new MJAdConfig.Builder().activity(RuntimeEnvironment.getApplication()).posId("4301").build(), noActivity);
        TestHost.waitFor(() -> noActivity.views != null);
        TestHost.click(noActivity.views.get(0).getItemView());
        assertEquals(List.of("loaded", "click"), noActivity.events);
        // The intent queue stays empty: nothing was started for an ad asked for with the
        // application context.
        assertNull(nextStarted());

        TestHost.click(TestHost.showAd(container, "4302").views.get(0).getItemView());
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("game://open", link.getDataString());

        MJAdView apk = TestHost.showAd(container, "4303").views.get(0);
        Button button = apk.getItemView().findViewById(R.id.btn_button);
        assertEquals("点击下载", button.getText().toString());
        TestHost.click(button);
        assertEquals("正在下载", button.getText().toString());
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // Request 0 is the one this click enqueued. The completion broadcast below names the same
        // id.
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals("http://127.0.0.1:9/game.apk", shadowOf(request).getUri().toString());

        // the download service finishes: the apk is installed
        FileIOUtils.writeFileFromString(shadowOf(request).getDestination().getPath(), "apk");
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        TestHost.waitFor(() -> true);
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the downloaded file; only a non-empty URI is checked.
        assertFalse(install.getData().toString().isEmpty());

        // installed, the app has no launcher screen: nothing to open
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        // Once the package is installed, a click tries to open it. With no launcher activity,
        // nothing starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        TestHost.click(button);
        assertNull(nextStarted());
    }
}
