package com.renrimex.mjadsdk.listeners;

public interface IOnViewResumeListener extends IOnViewListener {
    void onResume();
}
