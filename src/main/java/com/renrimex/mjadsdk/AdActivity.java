package com.renrimex.mjadsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.blankj.utilcode.util.LogUtils;
import com.renrimex.mjadsdk.adapters.BaseAdapter;

public class AdActivity extends Activity {
    private String link;
    private View adView;


    private void loadAdView() {
        BaseAdapter adapter = BaseAdapter.getInstance(BaseAdapter.QSZ_ADAPTER);
        Object o = adapter.getValue("ad_web_view");
        if (o != null && (o instanceof View)) {
            adView = (View) o;
            adView.setTag(this);
            adView.setTag(link);
            setContentView(adView);
        } else {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (intent != null) {
            link = intent.getStringExtra("link");
            LogUtils.v("mLink:" + link);
        }
        loadAdView();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return adView.onKeyDown(keyCode, event);
    }
}
