// Stand-in for Kalle's SimpleBodyRequest (not served on any registry): a form POST, performed with
// HttpURLConnection on one worker thread, in the order asked; the callback runs on the main thread.
package com.yanzhenjie.kalle.simple;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.kalle.Headers;
import com.yanzhenjie.kalle.Interceptor;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.KalleConfig;
import com.yanzhenjie.kalle.Params;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SimpleBodyRequest {
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());

    public static class Api {
        private final String url;
        private Headers headers = new Headers();
        private Params params = Params.newBuilder().build();

        public Api(String url) {
            this.url = url;
        }

        public Api setHeaders(Headers headers) {
            this.headers = headers;
            return this;
        }

        public Api params(Params params) {
            this.params = params;
            return this;
        }

        public void perform(final SimpleCallback<String> callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            final KalleConfig config = Kalle.getConfig();
            if (config != null && config.getNetwork() != null && !config.getNetwork().isAvailable()) {
                main.post(() -> callback.onException(new IOException("network is unavailable")));
                return;
            }
            EXECUTOR.execute(() -> {
                try {
                    final SimpleResponse<String, String> response = execute();
                    if (config != null) {
                        // These interceptors only see the finished answer, whereas Kalle's
                        // interceptors wrap the call itself and may change the request or
                        // response.
                        for (Interceptor interceptor : config.getInterceptors()) {
                            interceptor.intercept(url, response.code(), response.isSucceed() ? response.succeed() : response.failed());
                        }
                    }
                    main.post(() -> callback.onResponse(response));
                } catch (final Exception e) {
                    main.post(() -> callback.onException(e));
                }
            });
        }

        private SimpleResponse<String, String> execute() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                for (Map.Entry<String, String> header : headers.toMap().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(params.toFormString().getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                boolean ok = code >= 200 && code < 300;
                String body = read(ok ? connection.getInputStream() : connection.getErrorStream());
                return ok ? new SimpleResponse<>(code, body, null) : new SimpleResponse<>(code, null, body);
            } finally {
                connection.disconnect();
            }
        }

        private static String read(InputStream in) throws IOException {
            if (in == null) {
                return "";
            }
            try (InputStream input = in) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = input.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        }
    }
}
