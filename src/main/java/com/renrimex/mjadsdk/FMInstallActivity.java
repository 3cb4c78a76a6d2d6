package com.renrimex.mjadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.renrimex.mjadsdk.http.UploadAction;

public class FMInstallActivity extends Activity {
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_install);
        Button button = findViewById(R.id.btn_install);
        TextView tvName = findViewById(R.id.tv_name);
        ImageView ivIcon = findViewById(R.id.iv_icon);
        ImageView ivClose = findViewById(R.id.iv_close);
        final String filePath = getIntent().getStringExtra("filepath");
        int step=getIntent().getIntExtra("step",0);
        UploadAction.getInstance().uploadByUmengSdkError("step"+step+"_show");
        if (StringUtils.isEmpty(filePath) || !FileUtils.isFileExists(filePath)) {
            finish();
            return;
        }
        AppUtils.AppInfo info = AppUtils.getApkInfo(filePath);
        if (info == null) {
            finish();
            return;
        }
        try {
            tvName.setText(info.getName());
        } catch (Exception e) {
        }
        try {
            ivIcon.setImageDrawable(info.getIcon());
        } catch (Exception e) {
            ivIcon.setVisibility(View.GONE);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.installApp(filePath);
                finish();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
