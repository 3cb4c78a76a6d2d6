package com.renrimex.mjadsdk.http;

import com.yanzhenjie.kalle.Headers;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.Params;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.util.Map;

/**
 * 请求服务端
 */
public class MJRequestManager {
    /**
     * map中请求头的键，值为 "k,v;k,v"
     */
    public static final String KEY_REQUEST_HEADERS = "key_request_headers";
    private static final MJRequestManager sInstance = new MJRequestManager();

    public static MJRequestManager getInstance() {
        return sInstance;
    }

    /**
     * @param type 1 表单post，SDK只发这一种
     */
    public void loadData(String url, int type, Map<String, String> map, final LoadDataListener listener) {
        Headers headers = new Headers();
        Params.Builder builder = Params.newBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (!KEY_REQUEST_HEADERS.equals(entry.getKey())) {
                builder.add(entry.getKey(), entry.getValue());
                continue;
            }
            for (String pair : entry.getValue().split(";")) {
                int index = pair.indexOf(',');
                if (index > 0) {
                    headers.add(pair.substring(0, index), pair.substring(index + 1));
                }
            }
        }
        Kalle.post(url).setHeaders(headers).params(builder.build()).perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                if (response.isSucceed()) {
                    listener.onLoad(response.succeed());
                } else {
                    listener.onFail(response.code() + " " + response.failed());
                }
            }

            @Override
            public void onException(Exception e) {
                listener.onFail(e.getMessage());
            }
        });
    }
}
