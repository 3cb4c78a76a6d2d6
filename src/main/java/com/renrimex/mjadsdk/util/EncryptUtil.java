package com.renrimex.mjadsdk.util;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.EncryptUtils;

import java.nio.charset.StandardCharsets;

/**
 * 请求参数加密：AES/ECB/PKCS5Padding，密钥为请求时间的MD5的前16位，结果Base64
 */
public class EncryptUtil {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final EncryptUtil sInstance = new EncryptUtil();

    public static EncryptUtil getInstance() {
        return sInstance;
    }

    public String encryptAES2Base64(String content, long time) {
        byte[] key = EncryptUtils.encryptMD5ToString(String.valueOf(time)).substring(0, 16).getBytes(StandardCharsets.UTF_8);
        return new String(EncryptUtils.encryptAES2Base64(content.getBytes(StandardCharsets.UTF_8), key, TRANSFORMATION, null), StandardCharsets.UTF_8);
    }

    /**
     * 请求头 log 的值
     */
    public String set(String value) {
        return EncodeUtils.base64Encode2String(value.getBytes(StandardCharsets.UTF_8));
    }
}
