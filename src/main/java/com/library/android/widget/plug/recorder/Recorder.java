/*
 * Collects record objects as JSON text on a background thread and, at startup, zips the record
 * folders of earlier sessions and hands them to an uploader. Callers get the singleton, call
 * init(Application, uploader) and then init(); only that second call sets the upload URL, and r()
 * drops records while the URL is blank. Records queued by r() are written by the RecordTask thread
 * to per-recordName .data files inside a session folder named after the current time. A new file
 * is started once the current one passes 5 MB.
 */
package com.library.android.widget.plug.recorder;

import android.app.Application;

import com.library.android.widget.cache.WidgetSharedPreferences;
import com.library.android.widget.config.WidgetConfigProperties;
import com.library.android.widget.plug.recorder.base.BasicInfoUploadImpl;
import com.library.android.widget.plug.recorder.base.BasicRecordInfo;
import com.library.android.widget.plug.recorder.model.ApplicationInfo;
import com.library.android.widget.utils.basic.WidgetFileUtils;
import com.library.android.widget.utils.properties.WidgetPropertiesUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang.StringUtils;

public final class Recorder {

    /** 上传帮助类 */
    private static BasicInfoUploadImpl uploadUtil;

    /** 记录线程 */
    private static RecordTask recordThread;

    /** 记录信息池 */
    private static Map<String, File> allInfoMap = new HashMap<String, File>();

    /** 信息存放路径 */
    private static String INFO_FILE_PATH = "infodata/";
    /**
     * This is computed once as TEMP_DIR plus "infodata/"; INFO_FILE_PATH is then overwritten with
     * a session folder beneath it.
     */
    private static String INFO_PARENT_PATH;

    /** 服务器上传地址 */
    private static String uploadUrl;
    /**
     * A random id without dashes, regenerated on each init() and stamped onto every record passed
     * to r().
     */
    private static String UUID;
    private static Application mContext;

    private static ArrayList<File> uploadList;

    private static Recorder mManager;

    /**
     * doUploadInfo checks this value: when at least this many zips exist, all of them are deleted
     * before uploading.
     */
    private static int recordFile_maxSize = 5; // 保留的最大应用使用情况文件个数

    /**
     * 5 * 1024 * 1024 = 5242880 bytes; once a file reaches this length, nothing more is appended
     * to it.
     */
    private static final long RECORD_FILE_MAX_LENGTH = 5 * 1024 * 1024L; // 5 MB

    private Recorder() {
        recordThread = new RecordTask();
        recordThread.start();
    }

    public static Recorder getInstance() {
        if (mManager == null) {
            synchronized (Recorder.class) {
                if (mManager == null) {
                    mManager = new Recorder();
                }
            }
        }
        return mManager;
    }

    public void init(Application application, BasicInfoUploadImpl uploadUtil) {
        mContext = application;
        Recorder.uploadUtil = uploadUtil;
    }

    /**
     * This does nothing while mContext is null, so it must follow init(Application, ...). The URL
     * comes from shared preferences, or from config.properties if that is blank; with no URL,
     * recording stays off.
     */
    public void init() {
        if (mContext != null) {
            uploadUrl = WidgetSharedPreferences.getOtherInstance().getString("record.server.url", null);
            if (StringUtils.isBlank(uploadUrl)) {
                uploadUrl = WidgetPropertiesUtils.getProperty("config.properties", "record.server.url");
            }

            if (!StringUtils.isBlank(uploadUrl)) {

                // 获取UUID标识
                UUID = java.util.UUID.randomUUID().toString();
                UUID = UUID.replace("-", ""); // 去掉 "-"

                // 开启错误日志捕获
                ErrorHandler.getInstance().init(mContext);

                // 上传日志
                getInfoDataPath();

                // getInfoDataPath has just pointed INFO_FILE_PATH at this session's folder;
                // doUploadInfo removes it before scanning, so only earlier sessions are uploaded,
                // and createNewTempFile then recreates it.
                doUploadInfo();

                // 清空之前日志信息
                createNewTempFile();
                // A fresh map makes the first record of each name in this session open a new file
                // instead of appending to a file from an earlier session.
                allInfoMap = new HashMap<String, File>();

                // 记录应用信息
                ApplicationInfo appInfo = new ApplicationInfo(mContext);
                // The application info is queued as soon as the session folder is ready.
                r(appInfo);
            }
        }
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    private static void doUploadInfo() {
        if (uploadUtil != null) {
            uploadList = new ArrayList<File>();

            // delete() on a directory succeeds only when it is empty; the parent examined below is
            // the infodata folder holding earlier sessions.
            File infoFile = new File(INFO_FILE_PATH);
            if (infoFile.exists()) { // 删除空文件夹
                infoFile.delete();
            }

            File infoDir = infoFile.getParentFile();

            if (infoDir.exists()) {
                File[] zipFiles = infoDir.listFiles(new FileFilter() {

                    @Override
                    public boolean accept(File pathname) {
                        return pathname.getName().endsWith(".zip");
                    }
                });

                // With the default limit of 5, five or more existing zips are all deleted and none
                // is re-sent; four would be kept and uploaded below.
                if (zipFiles.length >= recordFile_maxSize) {
                    for (File file : zipFiles) {
                        file.delete();
                    }
                }

                File tempFile;
                String fileName;
                // Each entry is handled by kind. A .zip file is queued, and any other plain file
                // stops the scan. A folder is zipped to <folder>.zip, deleted and queued; if
                // zipping fails, the scan stops and the folder stays. File.list() gives no fixed
                // order.
                String[] fileList = infoDir.list();
                for (int i = 0, len = fileList.length; i < len; i++) {
                    fileName = fileList[i];
                    tempFile = new File(infoDir.getAbsolutePath() + File.separator + fileName);

                    if (tempFile.isFile()) {
                        if (fileName.endsWith(".zip")) {
                            uploadList.add(tempFile);
                        } else {
                            break;
                        }
                    } else {
                        String infoZipFile = tempFile.getAbsolutePath() + ".zip";
                        try {
                            zipFolder(tempFile.getAbsolutePath(), infoZipFile);
                        } catch (Exception e) {
                            break;
                        }
                        WidgetFileUtils.deleteDir(tempFile); // 执行压缩动作后，删除源目录文件夹
                        File uploadFile = new File(infoZipFile);
                        uploadList.add(uploadFile);
                    }
                }

                if (uploadList.size() > 0) {
                    for (File uploadFile : uploadList) {
                        // An exception from one upload is ignored and the remaining files are
                        // still attempted.
                        try {
                            // 调用上传处理方法
                            uploadUtil.upload(uploadFile.getAbsolutePath());
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置保留的最大记录文件个数
     * 
     * @param maxSize
     */
    public void setRecordMaxSize(int maxSize) {
        recordFile_maxSize = maxSize;
    }

    /**
     * 压缩文件
     * 
     * @param srcFilePath
     * @param zipFilePath
     * @throws Exception
     */
    public static void zipFolder(String srcFilePath, String zipFilePath) throws Exception {
        // srcFilePath must be a directory, because its list() result is iterated directly. Entries
        // are named relative to it, so src/a/b.txt is stored as a/b.txt, and folders get no entry
        // of their own.
        ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(zipFilePath));

        // 创建文件
        File inFile = new File(srcFilePath);
        String fileName;
        String[] fileList = inFile.list();
        for (int i = 0, len = fileList.length; i < len; i++) {
            fileName = fileList[i];
            File file = new File(inFile.getAbsolutePath() + File.separator + fileName);
            zipFiles(inFile.getAbsolutePath() + File.separator, file.getName(), outZip);
        }

        // 完成和关闭
        outZip.finish();
        outZip.close();
    }

    /**
     * 压缩文件
     * 
     * @param folderPath
     * @param filePath
     * @param zipOut
     * @throws Exception
     */
    private static void zipFiles(String folderPath, String filePath, ZipOutputStream zipOut) throws Exception {
        if (zipOut == null)
            return;

        // folderPath stays the root, with a trailing separator, while filePath grows at each level
        // of recursion; this keeps entry names relative to the root.
        File file = new File(folderPath + filePath);
        if (file.isFile()) {
            ZipEntry zipEntry = new ZipEntry(filePath);
            FileInputStream inputStream = new FileInputStream(file);
            try {
                zipOut.putNextEntry(zipEntry);

                int len;
                byte[] buffer = new byte[1024 * 4];

                while ((len = inputStream.read(buffer)) != -1) {
                    zipOut.write(buffer, 0, len);
                }
                zipOut.closeEntry();
            } finally {
                inputStream.close();
            }
        } else {
            String[] fileList = file.list();

            // 递归压缩子文件
            for (int i = 0; i < fileList.length; i++) {
                zipFiles(folderPath, filePath + File.separator + fileList[i], zipOut);
            }
        }
    }

    /**
     * 获取信息路径
     */
    private static void getInfoDataPath() {
        // The parent must be captured before INFO_FILE_PATH is first overwritten below. TEMP_DIR
        // is read only on this first call, so a namespace added to it by FilePlugOutlet counts
        // only if added earlier.
        if (StringUtils.isBlank(INFO_PARENT_PATH))
            INFO_PARENT_PATH = WidgetConfigProperties.TEMP_DIR + INFO_FILE_PATH;
        INFO_FILE_PATH = INFO_PARENT_PATH + System.currentTimeMillis();
        // INFO_FILE_PATH becomes the absolute path of <TEMP_DIR>infodata/<current millis>, as
        // returned by getOwnCacheDirectory.
        INFO_FILE_PATH = WidgetFileUtils.getOwnCacheDirectory(mContext, INFO_FILE_PATH).getAbsolutePath();
    }

    /**
     * 创建新的临时数据存放文件
     */
    private static void createNewTempFile() {
        File tempFile = new File(INFO_FILE_PATH);

        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
    }

    /**
     * 压入一个信息记录值
     * 
     * @param bInfo
     */
    public final static void r(BasicRecordInfo bInfo) {
        // While uploadUrl is blank, as before init() finds a URL, records are dropped rather than
        // queued.
        if (!StringUtils.isBlank(uploadUrl)) {
            bInfo.baseInfo.UUID = UUID;
            recordThread.addRecordInfo(bInfo);
        }
    }

    /**
     * 销毁信息采集记录器
     */
    public static void destroy() {
        // After destroy(), recording is off and the next getInstance() starts a new record thread.
        uploadUrl = null;
        mManager = null;
        if (recordThread != null) {
            // stopTask wakes the record thread so it can exit its loop; any records still queued
            // are never written.
            recordThread.stopTask();
            recordThread = null;
        }

        if (allInfoMap != null) {
            allInfoMap.clear();
            allInfoMap = null;
        }

        mContext = null;
    }

    /**
     * 记录数据信息
     * 
     * @param bio
     */
    private void record(BasicRecordInfo bio) {
        // This runs only on the record thread while it holds the task's lock, so addRecordInfo
        // callers wait while a record is written. A record whose JSON conversion throws or comes
        // out blank is skipped.
        String objStr = null;
        try {
            objStr = bio.parseToJson().toJSONString();
        } catch (Exception e) {
        }

        if (!StringUtils.isBlank(objStr)) {
            String filePath;
            // allInfoMap maps each recordName to the file currently being appended; an unmapped
            // name gets a new file, whose first record is written as [obj].
            if (!allInfoMap.containsKey(bio.recordName)) {
                objStr = "[" + objStr + "]";
                filePath = getNewRecordFilePath(bio);
                if (!StringUtils.isBlank(filePath)) {
                    WidgetFileUtils.writeAppendFile(filePath, objStr);
                }
            } else {
                filePath = allInfoMap.get(bio.recordName).getAbsolutePath();

                File infoFile = new File(filePath);
                // Once the current file reaches RECORD_FILE_MAX_LENGTH, the record starts a new
                // file, and that file replaces the old one in allInfoMap.
                if (infoFile.length() >= RECORD_FILE_MAX_LENGTH) {
                    objStr = "[" + objStr + "]";
                    filePath = getNewRecordFilePath(bio);
                    if (!StringUtils.isBlank(filePath)) {
                        WidgetFileUtils.writeAppendFile(filePath, objStr);
                    }
                } else {
                    // Later records in the same file are passed as ,obj] to the other
                    // writeAppendFile overload.
                    objStr = "," + objStr + "]";
                    WidgetFileUtils.writeAppendFile(1L, filePath, objStr);
                }
            }
        }
    }

    private String getNewRecordFilePath(BasicRecordInfo bio) {
        // The file is named <recordName>_<millis>.data inside the session folder and is put in
        // allInfoMap only if createNewFile does not throw; on failure null is returned and
        // record() skips the write.
        String errorFilePath = INFO_FILE_PATH + File.separator + bio.recordName + "_" + System.currentTimeMillis()
                + ".data"; // 日志文件名称，以.data后缀结尾

        File errorFile;
        try {
            errorFile = new File(errorFilePath);
            errorFile.createNewFile();

            allInfoMap.put(bio.recordName, errorFile);
        } catch (Exception e) {
            errorFilePath = null;
        }
        return errorFilePath;
    }

    /**
     * A queue consumer started by the constructor: records are taken in arrival order and written
     * one at a time.
     */
    private class RecordTask extends Thread {

        private boolean isRunning = false;

        private List<BasicRecordInfo> recordList = new LinkedList<BasicRecordInfo>();

        public void stopTask() {
            synchronized (this) {
                isRunning = false;
                this.notify(); // 停止自身，退出任务
            }
        }

        /**
         * 添加记录值
         * 
         * @param bInfo
         */
        public void addRecordInfo(BasicRecordInfo bInfo) {
            synchronized (this) {
                recordList.add(bInfo);
                this.notify(); // 唤醒记录线程
            }
        }

        @Override
        public void run() {
            isRunning = true;
            BasicRecordInfo bInfo;

            while (isRunning) {
                synchronized (this) {
                    // wait() releases the lock until addRecordInfo or stopTask calls notify; the
                    // loop then checks isRunning and the queue again.
                    if (recordList.size() > 0) {
                        bInfo = recordList.remove(0);
                        record(bInfo);
                    } else {
                        try {
                            this.wait();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }
}
