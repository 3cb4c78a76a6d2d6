package com.renrimex.mjadsdk.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.StringUtils;
import com.renrimex.mjadsdk.bean.CacheHttpModel;
import com.renrimex.mjadsdk.data.AdConstants;
import com.renrimex.mjadsdk.http.UploadAction;
import com.renrimex.mjadsdk.util.FileUtils;

import java.io.File;

/**
 * 定时重发上报失败的请求
 */
public class RetryFailWorker extends Worker {

    public RetryFailWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Resends each stored failed request once. A missing directory gives a null list and no work.
     * Blank files are skipped, and a file that fails to parse or send is logged without stopping
     * the rest.
     */
    @NonNull
    @Override
    public Result doWork() {
        File[] files = new File(AdConstants.PATH_FAIL_REQUEST).listFiles();
        if (files != null) {
            for (File file : files) {
                String str = FileUtils.readStrFromFile(file);
                try {
                    if (!StringUtils.isTrimEmpty(str)) {
                        UploadAction.getInstance().uploadApi(JSON.parseObject(str, CacheHttpModel.class), file.getAbsolutePath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Success is returned even when sends fail, so WorkManager does not retry this run.
        return Result.success();
    }
}
