/*
 * Creates and deletes files and directories and builds time-stamped names for new files. deleteDir
 * walks a tree depth first, calling deleteFile for files and itself for subdirectories, and stops
 * at the first failure. generateFileName joins a formatted current time with a random number, so
 * names made within the same second rarely clash.
 */
package com.melvozo.frame.qseven.helper;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class FileUtils {

    private static final String logTag = "FileUtils";


    /**
     * Reports the outcome as a message string instead of a boolean: creation succeeded, creation
     * failed, or the directory already exists.
     */
    public static String createDir(String dirPath) {

        String result = "";

        File file = new File(dirPath);

        if (!file.exists()) {
            if (!file.mkdirs()) {
                result = "创建文件夹失败";
            } else {
                result = "创建文件夹成功";
            }
        } else { // 已经存在

            if (file.isFile()) {
                if (!file.mkdirs()) {
                    result = "创建文件夹失败";
                } else {
                    result = "创建文件夹成功";
                }
            } else {
                result = "文件夹已存在，无需创建";
            }
        }
        return result;
    }

    /**
     * 删除文件
     *
     * @param path 文件的路径
     * @return 文件不存在或删除成功时返回 true
     */
    public static boolean deleteFile(String path) {

        // A null or empty path counts as already deleted and returns true.
        if (TextUtils.isEmpty(path)) return true;

        File file = new File(path);

        //若文件存在，删除文件
        if (file.exists()) {
            return file.delete();
        }
        return true;
    }

    public static boolean deleteDir(String path) {
        // 如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }

        File dirFile = new File(path);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            log("deleteDir(): ", "删除目录失败, ", path, "不存在！");
            return false;
        }

        boolean flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // listFiles returns null on an I/O error; that case is treated like an empty directory, so
        // only the final delete decides the result.
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    flag = deleteFile(files[i].getAbsolutePath());
                    if (!flag) break;
                } else if (files[i].isDirectory()) {
                    flag = deleteDir(files[i].getAbsolutePath());
                    if (!flag) break;
                }
            }
        }

        // Children go first because File.delete removes only empty directories; after a failed
        // child, the remaining entries stay in place.
        if (!flag) return false;
        // 删除当前目录
        return dirFile.delete();
    }

    public static String getTimeFileName() {

        return generateFileName("yyyyMMdd_HHmmss");
    }

    public static String generateFileName(String fileFormat) {

        if (TextUtils.isEmpty(fileFormat)) fileFormat = "yyyyMMdd";

        SimpleDateFormat format = new SimpleDateFormat(fileFormat, Locale.CHINA);

        //时间戳
        String timeStamp = format.format(Calendar.getInstance().getTime());

        //随机数
        int random = (int) ((new Random().nextDouble()) * 90000.0) + 10000;

        return timeStamp + "_" + random;
    }

    private static void log(String... msg) {
        StringBuilder sb = new StringBuilder();
        if (msg != null && msg.length > 0) {
            for (String item : msg) {
                sb.append(item);
            }
        }
        Log.d(logTag, sb.toString());
    }

}
