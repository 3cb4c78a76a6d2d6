import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.blankj.utilcode.util.Utils;
import com.renrimex.mjadsdk.MJAdSingle;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.config.ApiHostProvider;
import com.renrimex.mjadsdk.util.PrefUtils;
import com.renrimex.mjadsdk.view.MJAdView;
import com.renrimex.server.MJAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * The host app's part, under Robolectric: starts the stand-in server, points the SDK at it, inits the SDK,
 * asks for an FM ad for placement 2001, shows it in a container and prints each callback.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    private boolean done;

    @Test
    public void run() throws Exception {
        MJAdServer server = new MJAdServer(MJAdServer.DATA);
        PrefUtils.getInstance().setString("key_config_host", server.url());
        PrefUtils.getInstance().setString("key_upload_host", server.url() + "/report");
        PrefUtils.getInstance().setString(ApiHostProvider.KEY_API_HOST, server.url() + "/ad");

        // what the manifests merged into a host app start with it
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        WorkManager.initialize(app, new Configuration.Builder().build());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        MJAdSingle.setInitListener(() -> System.out.println("initFinish"));
        MJAdSingle.setActiveListener(() -> System.out.println("activeFinish"));
        MJAdSingle.init(app, "mj_demo", "example");
        loop(3000);

        MJAdSingle.showAd(new MJAdConfig.Builder().activity(activity).posId("2001").build(), new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> adViewList) {
                System.out.println("onAdLoadSuccess " + adViewList.size() + " view(s): " + adViewList.get(0).getInfo());
                adViewList.get(0).show(container);
            }

            @Override
            public void onAdLoadFail(ErrorModel error) {
                System.out.println("onAdLoadFail " + error);
                done = true;
            }

            @Override
            public void onAdShow() {
                System.out.println("onAdShow");
                done = true;
            }

            @Override
            public void onAdCustomView(View view) {
                System.out.println("onAdCustomView");
            }
        });
        for (int i = 0; i < 500 && !done; i++) {
            loop(20);
        }
        loop(11000);
        System.out.println("reports received by the server: acts " + server.acts());
        server.stop();
    }

    /** Runs the main looper for this long, as the app's main thread would. */
    private static void loop(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(2);
        }
    }
}
