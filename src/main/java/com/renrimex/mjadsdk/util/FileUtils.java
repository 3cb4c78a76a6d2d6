package com.renrimex.mjadsdk.util;

import com.blankj.utilcode.util.FileIOUtils;

import java.io.File;

public class FileUtils {

    /**
     * 删除目录下的文件
     */
    public static void deleteFiles(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    public static String readStrFromFile(File file) {
        return FileIOUtils.readFile2String(file);
    }

    public static void writeStrToFile(File file, String content) {
        FileIOUtils.writeFileFromString(file, content);
    }
}
