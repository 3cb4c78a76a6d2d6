package com.renrimex.mjadsdk.listeners;

import android.app.Activity;
import android.view.ViewGroup;

public interface IOnViewListener {
    void onShow(Activity activity, ViewGroup container);

    void onDestroy();
}
