/*
 * Static helpers for local files and streams: recursive deletion, moving, writing, reading as text
 * or Base64, MD5 hashing, quiet closing and draining HTTP entities. Several methods catch their
 * I/O errors and report failure through a return value (false, an empty string or null) instead of
 * throwing. readStream lets IOException propagate.
 */
package cn.uc.paysdk.framework.common.util;

import android.text.TextUtils;

import cn.uc.paysdk.framework.common.security.Base64Util;
import cn.uc.paysdk.framework.common.security.IoUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import org.apache.http.HttpEntity;

/**
 * 文件工具类。
 */
public class FileUtils {
    /**
     * 删除文件和目录。
     * @param path 路径
     */
    public static void deleteFile(String path) {
        // Deletion is depth-first: children are removed before their directory because File.delete
        // fails on a non-empty directory. The results of the individual deletes are ignored.
        if (path != null) {
            File file = new File(path);
            if (file != null && file.exists()) {
                if (file.isDirectory()) {
                    File[] listFiles = file.listFiles();
                    if (listFiles != null) {
                        for (int i = 0; i < listFiles.length; i++) {
                            deleteFile(listFiles[i].toString());
                        }
                    }
                }
                file.delete();
            }
        }
    }

    /**
     * 移动文件，当toFile不存在的时候创建目录,如果存在的话会自动覆盖
     * @return 成功返回true否则false
     */
    public static boolean moveFile(String fromFile, String toFile) {
        // Creates the target's parent directories, recursively deletes anything already at the
        // target, then renames. Returns false if the source is missing, the parent can't be
        // created, the rename fails, or an exception occurs, such as a target path with no parent.
        boolean rtn = false;
        try {
            File sfile = new File(fromFile);
            if (sfile.exists()) {
                File parent = new File(toFile).getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                if (parent.exists()) {
                    deleteFile(toFile);
                    rtn = sfile.renameTo(new File(toFile));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rtn;
    }

    /**
     * 写文件
     * @return  成功返回true, 失败返回false
     */
    public static boolean writeFile(File f, byte[] bytes) {
        // When f is null or missing, or bytes is null, nothing is written and true is still
        // returned. An existing file's content is replaced.
        boolean success = true;
        if (f != null && f.exists() && bytes != null) {
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(f);
                os.write(bytes);
            } catch (Throwable e) {
                e.printStackTrace();
                success = false;
            } finally {
                IoUtil.closeQuietly(os);
            }
        }
        return success;
    }

    /**
     * 读取文件内容
     * @param filePath    文件路径
     */
    public static String readFileText(String filePath) {
        // readLine strips line terminators, so lines are joined with no separator: "ab", a
        // newline, then "cd" yields "abcd". An empty path, a missing file or a read error yields
        // "".
        String text = "";
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file != null && file.exists()) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(file));
                    StringBuilder builder = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    text = builder.toString();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IoUtil.closeQuietly(reader);
                }
            }
        }
        return text;
    }

    /**
     * 文件byte读取
     */
    public static String readFileBytesAsString(String filePath) {
        String text = "";
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file != null && file.exists()) {
                // The buffer is sized to the file's length and its bytes are Base64-encoded. An
                // empty path, a missing file or an IOException yields "".
                byte[] buffer = new byte[(int) file.length()];
                BufferedInputStream bis = null;
                try {
                    bis = new BufferedInputStream(new FileInputStream(file));
                    bis.read(buffer, 0, buffer.length);
                    bis.close();
                    text = Base64Util.encode(buffer);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IoUtil.closeQuietly(bis);
                }

            }
        }
        return text;
    }
    
    /**
     * 获取文件的 MD5。
     * @param path 文件完整路径。
     * @return 成功返回32位16进制字符串，失败返回null。
     */
    public static String md5(String path) {
        // Reads in 1 KB chunks until read returns -1, then renders each digest byte as two
        // lowercase hex digits. Any exception, including a missing file, leaves the result null.
        InputStream in = null;
        String md5 = null;
        try {
            in = new FileInputStream(path);
            int len  = 0;
            byte buffer[] = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            while (len != -1) {
                len = in.read(buffer);
                if (len > 0)
                    digest.update(buffer, 0, len);
            }
            byte[] bytes = digest.digest();
            
            StringBuilder md5Str = new StringBuilder();
            md5Str.setLength(0);  
            for (int i=0; i < bytes.length; i++) {  
                int tmp = bytes[i] & 0xff;  
                // Pads values below 16, so 0x0a becomes "0a" rather than "a" and the result stays
                // 32 characters.
                if (tmp < 16) md5Str.append('0');  
                md5Str.append(Integer.toHexString(tmp));  
            }  
            md5 = md5Str.toString();
        } catch (Exception ex) {} finally {
            IoUtil.closeQuietly(in);
        }
        return md5;
    }

    /**
     * IO操作的安全关闭方法
     */
  	public static void closeQuietly(Closeable obj){
  		try {
  			if((obj instanceof Closeable) && obj !=null){
  				obj.close();
  			}
  		} catch (IOException e) {
  			e.printStackTrace();
  		}
  	}
  	
  	/**
  	 * Releases the entity's remaining content. A null entity is ignored and an IOException is only
  	 * printed.
  	 */
  	public static void consumeEntity(HttpEntity entity) {
  		if(entity != null){
  			try {
				entity.consumeContent();
			} catch (IOException e) {
				e.printStackTrace();
			}
  		}
  	}
  	
    /**
     * Drains the stream to its end in 1 KB reads and returns all the bytes. The stream stays open
     * for the caller to close.
     */
    public static byte[] readStream(InputStream in) throws IOException{
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n = 0;
    while ((n = in.read(buffer, 0, buffer.length)) != -1) {
          bos.write(buffer, 0, n);
      }
    return bos.toByteArray();
  }
}
