/*
 * Base Activity that stores its runtime class's simple name as a tag and a reference to itself,
 * and offers a helper that hides the navigation bar through ImmersionBar.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

public class ImmersionActivity extends Activity {

    protected Activity mActivity;
    protected String mTag;

    public ImmersionActivity() {
        // getClass() returns the runtime subclass, so each subclass gets its own name as mTag.
        mTag = getClass().getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity stays null until onCreate has run.
        mActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Subclasses must call this themselves, because onCreate does not call it.
     */
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .init();
    }

}
