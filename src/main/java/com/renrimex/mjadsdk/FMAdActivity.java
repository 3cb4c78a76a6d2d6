package com.renrimex.mjadsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.renrimex.mjadsdk.data.AdConstants;
import com.renrimex.mjadsdk.event.CloseEvent;
import com.renrimex.mjadsdk.listeners.IOnViewListener;
import com.renrimex.mjadsdk.view.MJAdView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FMAdActivity extends Activity {
    MJAdView adView = null;
    String itemKey;

    public static void start(Context context, String item) {
        Intent intent = new Intent(context, FMAdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("key_item", item);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.fm_full_show);
        LinearLayout container = findViewById(R.id.ll_container);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), ScreenUtils.getAppScreenHeight());
        container.setLayoutParams(layoutParams);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            itemKey = bundle.getString("key_item");
            if (StringUtils.isEmpty(itemKey)) {
                finish();
                return;
            }
            if (AdConstants.sViewsMaps.containsKey(itemKey)) {
                adView = AdConstants.sViewsMaps.get(itemKey);
                if (adView!=null){
                    IOnViewListener iOnViewListener=adView.getiOnViewListener();
                    if (iOnViewListener!=null){

                            adView.handlerView(container);
                            iOnViewListener.onShow(this,container);

                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }

        }


    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CloseEvent event) {
        if (!StringUtils.isEmpty(itemKey)) {

            if (AdConstants.sViewsMaps.containsKey(itemKey)) {
                AdConstants.sViewsMaps.remove(itemKey);
            }
        }
        finish();

    }
}
