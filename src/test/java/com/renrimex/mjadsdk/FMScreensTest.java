package com.renrimex.mjadsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Map;

/**
 * The SDK's own screens, each opened from its Intent.
 */
@RunWith(RobolectricTestRunner.class)
public class FMScreensTest {
    /** An apk where the SDK downloads them: the SDK's own resource apk, made by aapt. */
    private String apk;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        // A real apk file is needed: the install screens read its label, and the installer intent
        // points at it.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game.apk");
        FileUtils.copy(new File("target/resources.ap_"), file);
        apk = file.getAbsolutePath();
    }

    private static <T extends Activity> T open(Class<T> cls, String key, String value) {
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, value)).setup().get();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * A main-frame GET made by a user gesture, as a tapped link reports it.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }

    @Test
    public void theWebPageLoadsDownloadsApkLinksAndCloses() {
        // An empty url closes the page at once.
        assertTrue(open(FMWebActivity.class, "url", "").isFinishing());

        FMWebActivity activity = open(FMWebActivity.class, "url", "https://example.com/page");
        WebView webView = activity.findViewById(R.id.wv_content);
        assertEquals("https://example.com/page", shadowOf(webView).getLastLoadedUrl());
        // Ordinary links stay in the WebView. A link ending in .apk is taken over and handed to
        // DownloadManager as exactly one request.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request("https://example.com/next")));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request("https://example.com/game.apk")));
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());

        assertEquals("返回", ((Button) activity.findViewById(R.id.btn_back)).getText().toString());
        assertEquals("关闭", ((Button) activity.findViewById(R.id.btn_close)).getText().toString());
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
        // A fresh page is opened for the close button, since the first one is already finishing.
        FMWebActivity other = open(FMWebActivity.class, "url", "https://example.com/page");
        other.findViewById(R.id.btn_close).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void theInstallScreensInstallTheApkOrCloseWithoutIt() {
        // A file that does not exist closes both install screens without prompting.
        assertTrue(open(FMInstallActivity.class, "filepath", "/nowhere.apk").isFinishing());
        assertTrue(open(FMInstallJumpActivity.class, "filepath", "/nowhere.apk").isFinishing());

        FMInstallActivity prompt = open(FMInstallActivity.class, "filepath", apk);
        assertFalse(prompt.isFinishing());
        // The name shown is the apk's own label.
        assertEquals("MJAdSDK", ((TextView) prompt.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("安装", ((Button) prompt.findViewById(R.id.btn_install)).getText().toString());
        // A nonzero width shows the close icon was laid out, not only inflated.
        assertTrue(prompt.findViewById(R.id.iv_close).getWidth() > 0);
        prompt.findViewById(R.id.btn_install).performClick();
        // Install starts the installer with the apk's MIME type and closes the prompt.
        assertEquals("application/vnd.android.package-archive", nextStarted().getType());
        assertTrue(prompt.isFinishing());

        // The jump screen installs at once without a prompt, then closes.
        assertTrue(open(FMInstallJumpActivity.class, "filepath", apk).isFinishing());
        assertEquals("application/vnd.android.package-archive", nextStarted().getType());
    }

    @Test
    public void theAdScreenClosesWhenNoAdapterHoldsAWebView() {
        assertTrue(open(AdActivity.class, "link", "https://example.com").isFinishing());
    }
}
