/*
 * Provides file helpers for external storage. Instance methods resolve names against SDPATH,
 * captured at construction, while the static methods take full paths. write2SDFromInput chains
 * creatSDDir, creatSDFile and a buffered copy. deleteFolder sends files to deleteFile and
 * directories to the recursive deleteDirectory, which stops at the first failed delete.
 */
package com.weltetia.mobile.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sdcard操作相关类
 */
public class SdcardUtils {

    /**
     * Set only in the constructor, ending in "/", so instance methods append names directly
     * without a separator.
     */
    private String SDPATH;

    public String getSDPATH() {
        return SDPATH;
    }

    public SdcardUtils() {
        // 得到当前外部存储设备的目录
        SDPATH = Environment.getExternalStorageDirectory() + "/";
    }

    // 判断sd卡是否可用
    public static boolean existSdcard() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only reports false.
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))   //判断sd卡是否存在
            return true;
        return false;
    }

    /**
     * 在SD卡上创建文件
     */
    public File creatSDFile(String fileName) throws IOException {
        File file = new File(SDPATH + fileName);
        // createNewFile's result is ignored, so an existing file is returned as is. A missing
        // parent directory makes it throw IOException.
        file.createNewFile();
        return file;
    }


    /**
     * 删除文件
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // Returns false for directories and missing paths without touching them.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 在SD卡上创建文件目录
     */
    public File creatSDDir(String dirName) {
        File dir = new File(SDPATH + dirName);
        // mkdir creates only the last path level and its result is ignored, so the returned File
        // may not exist.
        dir.mkdir();
        return dir;
    }

    /**
     * 创建文件目录
     */
    public File creatFileDir(String dir, String file) {
        // Also a single-level mkdir. The existence check skips the call when the path is already
        // there, even if it is a file.
        File files = new File(dir + "/" + file);
        if (!files.exists())
            files.mkdir();
        return files;
    }

    /**
     * 判断文件是否存在
     */
    public boolean fileExit(String file) {
        File files = new File(file);
        return files.exists();
    }

    /**
     * 判断SD卡上的文件是否存在
     */
    public boolean isFileExist(String fileName) {
        File file = new File(SDPATH + fileName);
        return file.exists();
    }

    /**
     * 将一个InputStream里面的数据写入到指定路径的文件中
     */
    public File write2SDFromInput(String path, String fileName, InputStream input) {

        File file = null;
        OutputStream output = null;
        try {
            creatSDDir(path);
            // path and fileName are joined without a separator, so path should end with "/". If
            // creation or copying fails, null is returned. The input stream is not closed here.
            file = creatSDFile(path + fileName);
            // Opening FileOutputStream truncates any existing content of the file.
            output = new FileOutputStream(file);
            // The buffer holds 4096 bytes, and each pass writes only the temp bytes actually read,
            // so the last partial chunk is not padded.
            byte buffer[] = new byte[1024 * 4];
            int temp;
            while ((temp = input.read(buffer)) != -1) {
                output.write(buffer, 0, temp);
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        } finally {
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 删除文件或目录
     */
    public static boolean deleteFolder(String filePath) {
        // Returns false for a missing path instead of treating it as already deleted.
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        } else {
            if (file.isFile()) {
                // 为文件时调用删除文件方法
                return deleteFile(filePath);
            } else {
                // 为目录时调用删除目录方法
                return deleteDirectory(filePath);
            }
        }
    }

    /**
     * 删除目录（文件夹）以及目录下的文件
     */
    public static boolean deleteDirectory(String sPath) {
        File dirFile;
        //如果sPath不以文件分隔符结尾，自动添加文件分隔符
        if (!sPath.endsWith(File.separator)) {
            // The appended separator only normalizes the path, and File resolves it to the same
            // directory.
            sPath = sPath + File.separator;
        }
        dirFile = new File(sPath);
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        //删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // Deletion is depth first. For a directory a holding file x and subdirectory b with file
        // y, x and then y and b are removed before a, in listFiles order.
        for (int i = 0; i < files.length; i++) {
            //删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                // A failure stops the loop, leaving the remaining entries and every parent
                // directory in place, so a false result can follow a partial delete.
                if (!flag) {
                    break;
                }
            } //删除子目录
            else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }
        //删除当前目录
        return dirFile.delete();
    }
}
