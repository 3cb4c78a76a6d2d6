/*
 * Runs one of two background jobs chosen by the request type given at construction. Type 6 sends a
 * GET request to the link passed as the first argument. Any other type drives the listener through
 * download, object check, library load and, on load failure, folder deletion, and turns the
 * outcome into a result code. onPostExecute hands that code back to the listener on the main
 * thread, except for type 6.
 */
package com.renrimex.mjadsdk.util;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.renrimex.mjadsdk.callback.OnCheckSdkListener;
import com.renrimex.mjadsdk.http.NetworkUtils;

public class LoadLibTask extends AsyncTask<String, Void, Integer> {
    private int mReqType;
    private OnCheckSdkListener mOnCheckSdkListener;

    public LoadLibTask(int reqType, OnCheckSdkListener onCheckSdkListener) {
        mReqType = reqType;
        mOnCheckSdkListener = onCheckSdkListener;
    }

    //0表示无错误，2表示sdk下载或校验错误，3表示目录未清理干净，6表示上报请求
    @Override
    protected Integer doInBackground(String... strings) {
        // This path never uses the listener and needs at least one argument; an empty or null link
        // only skips the request.
        if (6 == mReqType) {
            String trackLinkStr = strings[0];
            if (!TextUtils.isEmpty(trackLinkStr)) {
                NetworkUtils.requestByGet(trackLinkStr);
            }
            return 6;
        }

        String ret = "";
        if (mOnCheckSdkListener != null) {
            ret = mOnCheckSdkListener.onDownloadSdk();
        }
        // Any other value, including the empty string left when there is no listener, leads to
        // onDownloadSdkFail and result 2.
        if ("success".equals(ret)) {
            if (mOnCheckSdkListener != null) {
                // When onCheckObj reports true, loading and deletion are skipped and the result is
                // 0.
                if (mOnCheckSdkListener.onCheckObj()) {
                    return 0;
                }
            }
            boolean loadLib = false;
            if (mOnCheckSdkListener != null) {
                // loadLib is true only when onLoadLib returned false, i.e. loading failed, which
                // is the only case that triggers folder deletion.
                loadLib = !mOnCheckSdkListener.onLoadLib();
            }
            if (loadLib) {
                ret = "";
                if (mOnCheckSdkListener != null) {
                    ret = mOnCheckSdkListener.onDeleteFolder();
                }
                // Any other return from onDeleteFolder falls through to result 0.
                if ("type_delete_folder".equals(ret)) {
                    return 3;
                }
            }
        } else {
            if (mOnCheckSdkListener != null) {
                mOnCheckSdkListener.onDownloadSdkFail();
            }
            return 2;
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Type 6 results are not forwarded to the listener.
        if (6 != result) {
            if (mOnCheckSdkListener != null) {
                mOnCheckSdkListener.onPostExecute(result);
            }
        }
    }
}
