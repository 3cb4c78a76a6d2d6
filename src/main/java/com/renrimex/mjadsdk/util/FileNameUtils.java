package com.renrimex.mjadsdk.util;

import com.blankj.utilcode.util.EncryptUtils;

public class FileNameUtils {

    /**
     * 链接最后一段去掉扩展名；取不到时用链接的MD5
     */
    public static String getFileName(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return name.isEmpty() ? EncryptUtils.encryptMD5ToString(url) : name;
    }
}
