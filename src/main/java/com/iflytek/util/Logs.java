/*
 * Static logger that writes each message to LogCat when printFlag is set and appends it to a file
 * when saveFlag is set. The two switches are independent and both start false, so nothing is
 * output until a setter runs. File output goes through one shared RandomAccessFile that openFile
 * creates and writeFile fills under the class monitor. writeFile rolls over to a new timestamped
 * file once the UTF-8 bytes written pass fileSize. All state is static, so the settings apply to
 * the whole process.
 */
package com.iflytek.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志记录类
 *
 * @desc: 用于编写日志记录日志文件或输出到LogCat
 */
@SuppressWarnings("unused")
public class Logs {

    private static final String TAG = Logs.class.getSimpleName();

    private static boolean printFlag = false; //是否打印日志

    private static boolean saveFlag = false; //是否保存日志

    private static boolean perfFlag = false; //是否记录性能日志

    private static String mLogPath;

    //日志保存文件大小
    private static int fileSize = 2000 * 1000;

    /**
     * Counts bytes written to the current file, checked against fileSize (2000 * 1000 = 2,000,000
     * by default). Only the rollover in writeFile resets it; setSaveFlag and a direct openFile
     * call do not.
     */
    private static int mFileSize;

    /**
     * Null whenever no file is open; writeFile then drops file output and says so in LogCat.
     */
    private static RandomAccessFile mFileAccess;

    // the monitor that the static synchronized closeFile takes too
    private static Object lock = Logs.class;

    private final static String DEVIDER = "/";

    public Logs() {
    }

    public static void setFileSize(int size) {
        // Takes effect at the next writeFile check. With 0, every write after the first in a file
        // starts a new file.
        fileSize = size;
    }

    /**
     * 设置打印性能日志标志
     *
     * @param flag
     */
    public static void setPerfFlag(boolean flag) {
        Log.v(TAG, "setPerfFlag " + flag);
        perfFlag = flag;

    }

    /**
     * 设置打印LogCat日志标志
     *
     * @param flag
     */
    public static void setPrintFlag(boolean flag) {
        Log.v(TAG, "setPrintFlag " + flag);
        printFlag = flag;
    }

    /**
     * 设置输出LogCat日志标志和日志保存的文件路径
     *
     * @param flag
     * @param path
     */
    public static void setSaveFlag(boolean flag, String path) {
        Log.v(TAG, "setSaveFlag " + flag);
        saveFlag = flag;
        // The path is stored even when flag is false, and a file that is already open is kept. A
        // new path therefore applies only at the next openFile, such as a rollover, and turning
        // saving off leaves the file open.
        mLogPath = path;

        //打开文件
        if (saveFlag) {
            //需要打开文件
            if (null == mFileAccess) {
                openFile();
            }
        }
    }

    public static int v(String tag, String msg) {

        int flag = 0;
        if (printFlag) {
            flag = Log.v(tag, msg);
        }

        if (saveFlag) {
            writeFile(tag, msg, "v");
        }

        // Returns LogCat's result, or 0 when printing is off even if the message went to the file;
        // d, i, w and e below behave the same way.
        return flag;
    }

    public static int d(String tag, String msg) {

        int flag = 0;
        if (printFlag) {
            flag = Log.d(tag, msg);
        }

        if (saveFlag) {
            writeFile(tag, msg, "d");
        }

        return flag;
    }

    public static int i(String tag, String msg) {

        int flag = 0;
        if (printFlag) {
            flag = Log.i(tag, msg);
        }

        if (saveFlag) {
            writeFile(tag, msg, "i");
        }

        return flag;
    }

    public static int w(String tag, String msg) {

        int flag = 0;
        if (printFlag) {
            flag = Log.w(tag, msg);
        }

        if (saveFlag) {
            writeFile(tag, msg, "w");
        }

        return flag;
    }

    public static int e(String tag, String msg) {

        int flag = 0;
        if (printFlag) {
            flag = Log.e(tag, msg);
        }

        if (saveFlag) {
            writeFile(tag, msg, "e");
        }

        return flag;
    }

    /**
     * 创建文件
     */
    public static void openFile() {
        Log.d(TAG, "openFile");

        //获取路径
        String path = Environment.getExternalStorageDirectory().getPath();
        String dirs = path + DEVIDER + "test";
        if (!TextUtils.isEmpty(mLogPath)) {
            dirs = mLogPath;
        }

        //创建路径
        File dir = new File(dirs);
        if (!dir.exists()) {
            // mkdir creates only the last folder and its result is not checked. If the folder
            // still does not exist, the RandomAccessFile below throws FileNotFoundException, which
            // is logged, and mFileAccess keeps its previous value.
            dir.mkdir();
        }

        String name = dirs + DEVIDER + "Log_" + getDateTime();
        String fileName = name + ".txt";
        Log.d(TAG, " file = " + fileName);
        try {
            File file = new File(fileName);
            // The name changes only once per second, so a reopen within the same second takes the
            // next free numbered name and the file just closed keeps its lines.
            for (int i = 1; file.exists(); i++) {
                fileName = name + "_" + i + ".txt";
                file = new File(fileName);
            }

            mFileAccess = new RandomAccessFile(fileName, "rw");
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.toString());
        }
    }

    public static void writeFile(String tag, String msg, String type) {

        // closeFile takes the same lock, so the file cannot be closed in the middle of a write.
        synchronized (lock) {
            if (null == mFileAccess) {
                Log.e(TAG, " writeOriginalData file is null");
                return;
            }
            try {

                String log = rebuildLogData(tag, msg, type);

                // The size check counts encoded bytes, not characters, so each Chinese character
                // in a line adds 3.
                byte[] bytes = log.getBytes("utf-8");

                int len = bytes.length;
                // The check runs before the write, so a file can pass the limit by one line. With
                // the default limit, a file at 1,999,990 bytes takes a 100-byte line and reaches
                // 2,000,090, and the next line goes to a new file.
                if (mFileSize > fileSize) {
                    // closeFile locks Logs.class, the same monitor already held here; Java
                    // monitors are reentrant, so the call does not block.
                    closeFile();
                    openFile();
                    mFileSize = 0;
                    if (null == mFileAccess) {
                        // openFile failed and logged why; the message is dropped.
                        return;
                    }
                }
                mFileSize += len;
                mFileAccess.write(bytes, 0, len);

            } catch (IOException e) {
                Log.e(TAG, e.toString());
            }
        }

    }

    /**
     * @desc: 关闭文件
     */
    public static synchronized void closeFile() {
        Log.d(TAG, "closeFile");

        if (null != mFileAccess) {
            try {
                mFileAccess.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Cleared in finally, so even a failed close leaves no handle, and later writes
                // are dropped until openFile runs.
                mFileAccess = null;
            }
        }

    }

    public static String getDateTime() {
        Date date = new Date();
        String timeStr;
        String dateStr = "yyyyMMddHHmmss";

        // A new formatter per call means concurrent callers never share one, which matters because
        // SimpleDateFormat is not thread-safe; the default locale and time zone apply.
        SimpleDateFormat fmt = new SimpleDateFormat(dateStr);
        timeStr = fmt.format(date);
        return timeStr;
    }

    /**
     * @desc: 获取文件操作执行句柄
     */
    public static RandomAccessFile getAccessFile() {
        return mFileAccess;
    }

    /**
     * @desc: 重新构造要输出的数据
     */
    private static String rebuildLogData(String tag, String msg, String type) {
        String time = getLogTime();

        StringBuilder str = new StringBuilder();
        str.append("[").append(time).append("]").append("[").append(tag).append("]").append("[").append(type).append("]").append(msg).append('\n');


        return str.toString();
    }

    /**
     * @desc: 获取当前时间
     */
    private static String getLogTime() {
        Date date = new Date();
        String timeStr;
        String dateStr = "yyyy-MM-dd  HH:mm:ss SSS";

        SimpleDateFormat fmt = new SimpleDateFormat(dateStr);
        timeStr = fmt.format(date);
        return timeStr;
    }

    /**
     * 打印性能log，仅在开启性能日志时输出
     *
     * @param startTime
     * @param msg
     */
    public static void perf(long startTime, String msg) {
        if (perfFlag) {
            long endTime = System.currentTimeMillis();

            // Goes through d with tag PREF, so the elapsed milliseconds appear only if printFlag
            // or saveFlag is also set.
            d("PREF", "[" + (endTime - startTime) + "]" + msg);
        }

    }

    /**
     * 打印耗时log，Log为d级别
     *
     * @param startTime
     * @param msg
     */
    public static void result(long startTime, String msg) {
        long endTime = System.currentTimeMillis();
        // Unlike perf, not gated by perfFlag, but it still needs printFlag or saveFlag to produce
        // output.
        d("RESULT", "[" + (endTime - startTime) + "]" + msg);

    }

    public static void e(Throwable e) {
        if (null != e) {
            // Prints to standard error directly, ignoring printFlag and saveFlag; null is ignored.
            e.printStackTrace();
        }
    }

}
