/*
 * Single-method interface for handling a failed ad request, given its AdHandleModel and
 * ErrorModel.
 */
package com.renrimex.mjadsdk.adline.interfaces;

import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.model.AdHandleModel;

public interface OnMJRetryListener{
    /**
     * 广告请求失败时回调，携带广告model和错误信息
     */
    void onRetry(AdHandleModel adModel, ErrorModel error);
}
