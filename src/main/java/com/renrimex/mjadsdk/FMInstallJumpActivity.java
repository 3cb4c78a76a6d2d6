package com.renrimex.mjadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.renrimex.mjadsdk.http.UploadAction;

public class FMInstallJumpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        final String filePath = getIntent().getStringExtra("filepath");
        int step=getIntent().getIntExtra("step",0);
        UploadAction.getInstance().uploadByUmengSdkError("step"+step+"_show");
        if (StringUtils.isEmpty(filePath) || !FileUtils.isFileExists(filePath)) {
            finish();
            return;
        }
        AppUtils.installApp(filePath);
        finish();
    }
}
