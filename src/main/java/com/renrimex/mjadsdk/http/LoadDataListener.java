package com.renrimex.mjadsdk.http;

public interface LoadDataListener {
    void onFail(String mjCode);

    void onLoad(String result);
}
