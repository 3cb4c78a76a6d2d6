package com.renrimex.mjadsdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;
import com.renrimex.mjadsdk.adapters.BaseAdapter;
import com.renrimex.mjadsdk.config.ApiHostProvider;
import com.renrimex.mjadsdk.data.AdConstants;
import com.renrimex.mjadsdk.util.PrefUtils;
import com.renrimex.server.MJAdServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the host app (and the manifests merged into it) does before the SDK starts, with a fresh SDK for each test.
 */
public final class TestHost {

    public static Application start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        Configuration configuration = new Configuration.Builder().setExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration, new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
        field(MJAdAgent.class, "mInstance").set(null, null);
        ((Map<?, ?>) field(BaseAdapter.class, "adapterMaps").get(null)).clear();
        FileUtils.delete(AdConstants.PATH_CONFIG);
        FileUtils.deleteAllInDir(AdConstants.PATH_FAIL_REQUEST);
        return app;
    }

    /** Starts the stand-in server on the data files given and points every address of the SDK at it. */
    public static MJAdServer server(File data) throws Exception {
        MJAdServer server = new MJAdServer(data);
        PrefUtils.getInstance().setString("key_config_host", server.url());
        PrefUtils.getInstance().setString("key_upload_host", server.url() + "/report");
        PrefUtils.getInstance().setString(ApiHostProvider.KEY_API_HOST, server.url() + "/ad");
        return server;
    }

    static Field field(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Runs the main looper until the condition holds, as answers from other threads arrive. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }
}
