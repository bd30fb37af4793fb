/*
 * Stores log entries as length-prefixed UTF-8 records in per-type files, counts and reads them
 * back, renames files for upload and posts their formatted contents to the log server. writeLog
 * appends one record through writeLogEntry, and readUploadLogs and countLogEntries walk the same
 * record layout, so the three must change together. uploadLogFile reads a file, picks a formatter
 * from the file name prefix that buildLogFileName produced, and uploads with a single retry over a
 * resolved IP address. The upload sequence counter is static state shared by every renameForUpload
 * call.
 */
package cn.uc.paysdk.framework.log.report;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.framework.common.dns2.DnsHelper;
import cn.uc.paysdk.framework.common.dns2.DnsLogger.Logger;
import cn.uc.paysdk.framework.common.util.DateUtils;
import cn.uc.paysdk.framework.common.util.LogUploader;
import cn.uc.paysdk.framework.common.security.IoUtil;
import cn.uc.paysdk.framework.log.LogFormatter;
import cn.uc.paysdk.framework.log.LogManager;
import cn.uc.paysdk.framework.log.impl.ActsLogFormatter;
import cn.uc.paysdk.framework.log.impl.AnrLogFormatter;
import cn.uc.paysdk.framework.log.impl.CrashLogFormatter;
import cn.uc.paysdk.framework.log.impl.MessageLogFormatter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 文件操作工具类：
 * 读写日志
 * 重命名-用于上传
 */
public class LogFileUtil {
    private static final String LOG_TAG = "LogUtil";
    
    public static final String TYPE_SYS = "sys";
    public static final String TYPE_STAT = "stat";
    public static final String TYPE_MARK = "mark";
    public static final String TYPE_FATAL = "fatal";
    public static final String TYPE_ANR = "anr";

    public static final String UPLOAD_SUFFIX = "_upload";

    static final String DATE_TIME_FORMAT = "yyyyMMddHHmmss";

    static final String DATE_FORMAT = "yyyyMMdd";
    
    /**
     * Wrap limit for the upload sequence, 2^30; nextUploadSeq resets the counter to 0 once it
     * passes this value.
     */
    static final int MAX_SEQ = 1024 * 1024 * 1024;

    /**
     * parseLogFileDate uses these lengths to tell which format a file name's date part has: 14
     * characters means date-time, 8 means date only.
     */
    static final int DATE_TIME_LENGTH = DATE_TIME_FORMAT.length();
    static final int DATE_LENGTH = DATE_FORMAT.length();

    /**
     * 时间格式化
     */
    public static String formatDate(Date date) {
        return DateUtils.format(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 时间格式化
     */
    public static String formatDate(Date date, String formater) {
        return DateUtils.format(date, formater);
    }

    /**
     * 读日志
     * 从上传的文件里读出多行日志
     */
    public static JSONArray readUploadLogs(InputStream fis) {
        // Each record is a big-endian 4-byte length followed by that many UTF-8 bytes, as written
        // by writeLogEntry, and every decoded record becomes one string element of the array.
        JSONArray jsonArry = new JSONArray();

        DataInputStream dis = null;
        try {
            dis = new DataInputStream(fis);
            // Reading stops when available() reports no more bytes; an exception part way through
            // ends the loop, but the records read so far are still returned.
            while (dis.available() > 0) {
                int length = dis.readInt();

                byte[] buf = new byte[length];
                int len = dis.read(buf);
                // A short read is only logged; the buffer is still decoded and added, with its
                // unread tail left as zero bytes.
                if (len != length) {
                    Log.w(LOG_TAG, "read log error");
                }

                String logLine = new String(buf, "UTF-8");
                jsonArry.put(jsonArry.length(), logLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the wrapper also closes the stream the caller passed in.
            IoUtil.closeQuietly(dis);
        }

        return jsonArry;
    }

    /**
     * 写日志
     * 
     * @param path 日志文件路径
     * @param content 要写入的日志内容
     * @return boolean 是否已成功写入
     */
    public static boolean writeLog(String path, String content) {
        // The parent directory is checked only when the file does not exist yet; a path without a
        // parent, such as a bare name, or a failed mkdirs returns false without writing.
        boolean toWrite = true;
        
        try {
            File file = new File(path);
            if (!file.exists()) {
                File base = file.getParentFile();
                if (base == null) {
                    toWrite = false;
                    Log.e(LOG_TAG, "getParentFile result in null, path:" + path);
                } else if (!base.exists() && !base.mkdirs()) {
                    toWrite = false;
                    Log.e(LOG_TAG, "mkdir|createNewFile for writeLog to path:" + path + " failed!");
                }
            }
            
            if (toWrite) {
                // The stream opens in append mode, so each call adds one record after the existing
                // ones; writeLogEntry closes it afterwards.
                return writeLogEntry(new FileOutputStream(path, true), content);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 分行写入日志
     */
    public static boolean writeLogEntry(OutputStream out, String message) {
        boolean retVal = true;
        DataOutputStream dos = null;
        try {
            dos = new DataOutputStream(out);
            // The prefix is the encoded byte count, not the character count, so multi-byte
            // characters are sized correctly; an empty message writes just a zero length.
            final byte[] buff = message.getBytes("UTF-8");

            dos.writeInt(buff.length);
            dos.write(message.getBytes("UTF-8"));
        } catch (Throwable e) {
            e.printStackTrace();
            retVal = false;
        } finally {
            // The stream passed in is always closed here, so a caller cannot write further records
            // to it.
            IoUtil.closeQuietly(dos);
        }

        return retVal;
    }

    /**
     * 统计日志条数
     * 
     * @param fileName 文件名
     * @return 总的日志条数
     */
    public static int countLogs(String fileName) {
        int cnt = 0;

        try {
            // A missing or unreadable file yields 0.
            cnt = countLogEntries(new FileInputStream(fileName));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return cnt;
    }

    /**
     * 统计日志条数（按行统计）
     * 
     * @param fis 日志输入流
     * @return 总条数
     */
    public static int countLogEntries(InputStream fis) {
        int cnt = 0;

        DataInputStream dis = null;
        try {
            dis = new DataInputStream(fis);
            // Each record body is skipped using its length prefix, so the count is records, not
            // bytes; an exception stops counting and returns the count so far.
            while (dis.available() > 0) {
                int length = dis.readInt();
                dis.skipBytes(length);
                cnt += 1;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(dis);
        }

        return cnt;
    }

    /**
     * 构建日志文件名
     * 
     * @param type 分为：sys, stat, mark, fatal, anr五种类型
     * @return 文件名
     */
    public static String buildLogFileName(int type) {
        // Type 3 gives mark_ followed by today's date in yyyyMMdd and then _log; any number
        // outside 1 to 5 leaves the prefix empty, so the name starts with an underscore.
        String prefix = "";
        switch (type) {
        case 1:
            prefix = TYPE_SYS;
            break;
        case 2:
            prefix = TYPE_STAT;
            break;
        case 3:
            prefix = TYPE_MARK;
            break;
        case 4:
            prefix = TYPE_FATAL;
            break;
        case 5:
            prefix = TYPE_ANR;
            break;
        }

        return prefix + "_" + LogFileUtil.formatDate(new Date(), DATE_FORMAT) + "_log";
    }

    /**
     * 将原日志重命名为用于上传后备份的文件名
     * 
     * @param old 原日志文件名
     * @return 重命名后的文件名
     */
    public static String renameForUpload(String old) {
        // 只替换文件名中的日期，目录中的数字保持不变
        File file = new File(old);
        // Every run of eight digits in the name is replaced by the current yyyyMMddHHmmss stamp,
        // so sys_ plus eight digits plus _log becomes sys_ plus fourteen digits plus _log_upload
        // followed by the next sequence number, for example _upload1 on the first call.
        String base = new File(file.getParentFile(), file.getName().replaceAll("[0-9]{8}", LogFileUtil.formatDate(new Date(), DATE_TIME_FORMAT))).getPath();

        return base + UPLOAD_SUFFIX + nextUploadSeq();
    }

    // 文件序号
    private static int uploadSeq = 0;

    /**
     * 自增长的后备日志存储序号
     */
    private static int nextUploadSeq() {
        // Returned values run from 1 up to MAX_SEQ, then 0 after the wrap; the counter lives only
        // in memory and starts again from 0 in each process.
        uploadSeq++;
        if (uploadSeq > MAX_SEQ) {
            uploadSeq = 0;
        }
        return uploadSeq;
    }

    /** 从文件名中解析出日期 */
    @SuppressLint("SimpleDateFormat")
    public static Date parseLogFileDate(String fileName) {
        Date result = null;

        if (!TextUtils.isEmpty(fileName)) {
            // The date comes from the second underscore-separated item, which holds eight digits
            // in names from buildLogFileName and fourteen after renameForUpload; any other length,
            // or fewer than two items, returns null.
            String[] items = fileName.split("_");
            if (items != null && items.length >= 2) {
                String timeStr = items[1];
                int len = -1;
                String parser = null;
                if (timeStr.length() == DATE_TIME_LENGTH) {
                    len = DATE_TIME_LENGTH;
                    parser = DATE_TIME_FORMAT;
                } else if (timeStr.length() == DATE_LENGTH) {
                    len = DATE_LENGTH;
                    parser = DATE_FORMAT;
                }

                if (len > 0 && !TextUtils.isEmpty(parser)) {
                    try {
                        timeStr = timeStr.substring(0, len);
                        // A parse failure is printed and null is returned.
                        result = DateUtils.parse(timeStr, parser);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    /**
     * 上传后备的日志文件
     * 
     * @param logFile 日志文件路径
     * @param deleteWhenUpload 上传成功后是否删除该文件
     * @return 是否已成功上传 Server
     */
    public static boolean uploadLogFile(String logFile, boolean deleteWhenUpload) {
        File file = new File(logFile);
        if (!file.exists()) {
            // A file that no longer exists counts as uploaded.
            return true;
        }

        boolean result = true;
        InputStream fis = null;
        try {
            // 读日志
            fis = new FileInputStream(file);
            JSONArray array = readUploadLogs(fis);

            // 格式化，组包
            String uploadInfo = formatLogs(logFile, array);

            if (!TextUtils.isEmpty(uploadInfo)) {
                /* 上传日志 */
                final String URL = "https://upload-log.example/psdk/logv3.htm";
                // 若该域名已标记，则把地址换成 IP
                String url = URL;
                String host = DnsHelper.getHost(URL);
                boolean dnsExcepted = false;
                result = false;
                // Hosts flagged by an earlier failed upload go straight to the IP form of the
                // address.
                if (DnsHelper.getDnsFlag(host)) {
                    url = DnsHelper.replaceHostWithIp(URL);
                }

                if (!TextUtils.isEmpty(url)) {
                    try
                    {
                        Logger.log("HTTPDNS_LOG", "上传日志："+url);
                        // The original address is passed alongside the possibly rewritten one, and
                        // the outcome is also stored in LogManager.lastUploadSucceeded.
                        result = LogManager.lastUploadSucceeded = LogUploader.uploadLog(URL, url, uploadInfo);
                    } 
                    catch(ClientProtocolException cpe) 
                    {
                        Logger.log("HTTPDNS_LOG", "上传日志失败："+url+cpe.getMessage());
                        // Protocol and I/O failures resolve the host to an IP and mark the call
                        // for one retry below; other exceptions leave result false with no retry.
                        url = DnsHelper.getHost(URL);
                        url = DnsHelper.resolveIp(url);
                        dnsExcepted = true;
                    }
                    catch(IOException ioe) 
                    {
                        Logger.log("HTTPDNS_LOG", "上传日志失败："+url+ioe.getMessage());
                        url = DnsHelper.getHost(URL);
                        url = DnsHelper.resolveIp(url);
                        dnsExcepted = true;
                    }
                    catch(NullPointerException npe)
                    {
                        npe.printStackTrace();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                // The retry sets the host's DNS flag first, so later uploads start with the IP; if
                // the retry also fails, that IP is reported as failed.
                if (!TextUtils.isEmpty(url) && dnsExcepted) {
                    try {
                        DnsHelper.setDnsFlag(host, true);
                        url = DnsHelper.replaceHostInUrl(URL, url);
                        Logger.log("HTTPDNS_LOG", "使用IP上传日志："+url);
                        result = LogManager.lastUploadSucceeded = LogUploader.uploadLog(URL, url, uploadInfo);
                    }
                    catch (ClientProtocolException cpe) {
                        DnsHelper.reportFailedIp(host, DnsHelper.getHost(url));
                        cpe.printStackTrace();
                    }
                    catch (IOException ioe) {
                        DnsHelper.reportFailedIp(host, DnsHelper.getHost(url));
                        ioe.printStackTrace();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (result) {
                    Logger.log("HTTPDNS_LOG", "上传日志成功");
                }

                // The file is deleted only after a successful upload, and only when the caller
                // asked for it.
                if (result && deleteWhenUpload) {
                    // 删除日志
                    file.delete();
                }
            }
        } catch (JSONException e) {
            // 格式化出错时删除该日志文件
            result = false;
            // Content that cannot be formatted is removed, so the same file is not read again on
            // later uploads.
            file.delete();
        } catch (Throwable e) {
            // Any other failure, including a missing formatter for the file name, returns false
            // and keeps the file.
            result = false;
            e.printStackTrace();
            Log.e(LOG_TAG, "upload failed:" + e.toString());
        } finally {
            IoUtil.closeQuietly(fis);
        }

        return result;
    }

    private static String formatLogs(String fileName, JSONArray array) throws JSONException {
        // The formatter receives the LogManager singleton along with the decoded records.
        return createFormatter(fileName).formatArray(LogManager.getInstance(), array);
    }

    private static LogFormatter createFormatter(String fileName) {
        LogFormatter formater = null;

        // Only the last path segment is matched against the prefixes from buildLogFileName; a name
        // starting with mark, or with anything else, leaves the formatter null.
        String[] items = fileName.split(File.separator);
        if (items != null && items.length > 0) {
            String name = items[items.length - 1];
            if (name.startsWith(TYPE_SYS)) {
                // 系统日志
                formater = new MessageLogFormatter();
            }
            else if (name.startsWith(TYPE_STAT)) {
                // 统计日志
                formater = new ActsLogFormatter();
            }
            else if (name.startsWith(TYPE_FATAL)) {
                // 错误日志
                formater = new CrashLogFormatter();
            }
            else if (name.startsWith(TYPE_ANR)) {
                // anr日志(ANR: Application Not Responding)
                formater = new AnrLogFormatter();
            }
        }

        return formater;
    }
}
