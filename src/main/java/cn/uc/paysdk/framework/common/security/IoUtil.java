package cn.uc.paysdk.framework.common.security;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class IoUtil {

    private static final int BUFFER_SIZE = 8192;

    public static void copy(InputStream in, OutputStream out) throws IOException {
        copy(in, out, -1);
    }

    public static void copy(InputStream in, OutputStream out, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize == -1 ? BUFFER_SIZE : bufferSize];
        int amount;
        while ((amount = in.read(buffer)) >= 0) {
            out.write(buffer, 0, amount);
        }
    }

    public static void copy(Reader in, Writer out) throws IOException {
        copy(in, out, -1);
    }

    public static void copy(Reader in, Writer out, int bufferSize) throws IOException {
        char[] buffer = new char[bufferSize == -1 ? (BUFFER_SIZE / 2) : bufferSize];
        int amount;
        while ((amount = in.read(buffer)) >= 0) {
            out.write(buffer, 0, amount);
        }
    }

    /**
     * Creates an OutputStream that wraps the given OutputStream, but that
     * synchronizes all method calls on the given OutputStream.
     * 
     * @param out
     *            the OutputStream to synchronize on. This OutputStream will
     *            also be used as the lock.
     * @returns a synchronized OutputStream
     */
    public static OutputStream synchronizedOutputStream(OutputStream out) {
        return new SynchronizedOutputStream(out);
    }

    /**
     * Creates an OutputStream that wraps the given OutputStream, but that
     * synchronizes all method calls on the given lock.
     * 
     * @param out
     *            the OutputStream to synchronize. use a different lock.
     * @param lock
     *            The lock to synchronize on.
     * @returns a synchronized OutputStream
     */
    public static OutputStream synchronizedOutputStream(OutputStream out, Object lock) {
        return new SynchronizedOutputStream(out, lock);
    }

    public static String readToString(InputStream in) throws IOException {
        return readToString(in, null, -1);
    }

    public static String readToString(InputStream in, String encoding) throws IOException {
        return readToString(in, encoding, -1);
    }

    public static String readToString(InputStream in, String encoding, int bufferSize)
            throws IOException {
        Reader reader = encoding == null ? new InputStreamReader(in) : new InputStreamReader(in,
                encoding);
        return readToString(reader, bufferSize);
    }

    public static String readToString(Reader reader) throws IOException {
        return readToString(reader, -1);
    }

    public static String readToString(Reader reader, int bufferSize) throws IOException {
        StringWriter writer = new StringWriter();
        copy(reader, writer, bufferSize);
        return writer.toString();
    }

    /**
     * 关闭指定的对象
     * 
     * @param obj
     */
    public static void closeQuietly(Closeable obj) {
        if (obj != null) {
            try {
                obj.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从输入流中读取全部字节
     * 
     * @param input
     * @return
     * @throws IOException
     */
    public static byte[] readBytes(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copyCapped(input, output);
        byte[] ret = output.toByteArray();
        closeQuietly(output);
        closeQuietly(input);
        return ret;
    }

    /**
     * 拷贝流数据，超过2G时返回-1
     * @param input
     * @param output
     * @return
     * @throws IOException
     */
    public static int copyCapped(InputStream input, OutputStream output) throws IOException {
        long count = copyLarge(input, output);
        return count > Integer.MAX_VALUE ? -1 : (int) count;
    }

    /**
     * 拷贝大流数据
     * @param input
     * @param output
     * @return
     * @throws IOException
     */
    public static long copyLarge(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long count = 0;
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * Implementation of OutputStream that synchronizes on a given Object.
     */
    private static class SynchronizedOutputStream extends OutputStream {
        /**
         * The OutputStream on which operations are delegated.
         */
        private OutputStream delegate;

        /**
         * The synchronization lock.
         */
        private Object lock;

        /**
         * Constructor that synchronizes on the OutputStream itself.
         * 
         * @param out
         *            the OutputStream to synchronize on.
         */
        SynchronizedOutputStream(OutputStream out) {
            this(out, out);
        }

        /**
         * Constructor that allows use of a different synchronization lock.
         * 
         * @param out
         *            the OutputStream to which to delegate method calls.
         * @param lock
         *            the synchronization lock.
         */
        SynchronizedOutputStream(OutputStream out, Object lock) {
            this.delegate = out;
            this.lock = lock;
        }

        /**
         * Writes a byte to the OutputStream.
         * 
         * @param datum
         *            the byte to write.
         * @throws IOException
         *             if there is a problem writing the byte.
         */
        public void write(int datum) throws IOException {
            synchronized (this.lock) {
                this.delegate.write(datum);
            }
        }

        /**
         * Writes a bytes to the OutputStream.
         * 
         * @param data
         *            the bytes to write.
         * @throws IOException
         *             if there is a problem writing the bytes.
         */
        public void write(byte[] data) throws IOException {
            synchronized (this.lock) {
                this.delegate.write(data);
            }
        }

        /**
         * Writes a byte array to the OutputStream.
         * 
         * @param data
         *            the byte array to write.
         * @param offset
         *            the offset at which to start writing from the array.
         * @param length
         *            the length of bytes to write.
         * @throws IOException
         *             if there is a problem writing from the array.
         */
        public void write(byte[] data, int offset, int length) throws IOException {
            synchronized (this.lock) {
                this.delegate.write(data, offset, length);
            }
        }

        /**
         * Flushes the OutputStream.
         * 
         * @throws IOException
         *             if there is a problem flushing the OutputStream.
         */
        public void flush() throws IOException {
            synchronized (this.lock) {
                this.delegate.flush();
            }
        }

        /**
         * Closes the OutputStream.
         * 
         * @throws IOException
         *             if there is a problem closing the OutputStream.
         */
        public void close() throws IOException {
            synchronized (this.lock) {
                this.delegate.close();
            }
        }
    }
}
