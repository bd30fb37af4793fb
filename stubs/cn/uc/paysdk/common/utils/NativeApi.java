package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Base64;

/**
 * Stand-in for the shell's native library (its JNI class), which is not available: plain Java
 * doing the same jobs. The stand-in payment server uses the same public methods, so the wire
 * format lives only here.
 *
 * encode/decode: each byte XOR a position keystream (binary, self-inverse).
 * m9encode/m9decode: encode, then URL-safe Base64 without padding (ASCII text).
 * signData: ASCII text "type.reqId.m9encode(data).sha256hex(type.reqId.m9encode(data))";
 * validData/vaildData return the data, or throw SecurityException when the envelope
 * is malformed, altered, or carries another request id (or type).
 */
public class NativeApi {

	private static final Charset ASCII = Charset.forName("US-ASCII");

	public static int Initialize(Context context, Bundle bundle, AssetManager assetManager, String path) {
		return 0;
	}

	public static String getVersion() {
		return "1.0";
	}

	public static int writeMessage(String s1, String s2, String s3) {
		return 0;
	}

	public static byte[] encode(byte[] data) {
		if (data == null) {
			return null;
		}
		byte[] out = new byte[data.length];
		int state = 0x6D39;
		for (int i = 0; i < data.length; i++) {
			state = state * 1103515245 + 12345;
			out[i] = (byte) (data[i] ^ (state >>> 16));
		}
		return out;
	}

	public static byte[] decode(byte[] data) {
		return encode(data);
	}

	public static byte[] m9encode(byte[] data) {
		if (data == null) {
			return null;
		}
		return Base64.getUrlEncoder().withoutPadding().encode(encode(data));
	}

	/** null when the text is not m9-encoded */
	public static byte[] m9decode(byte[] text) {
		if (text == null) {
			return null;
		}
		try {
			return decode(Base64.getUrlDecoder().decode(text));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public static byte[] signData(int reqId, byte[] data, int type) {
		if (data == null) {
			return null;
		}
		String body = type + "." + reqId + "." + new String(m9encode(data), ASCII);
		return (body + "." + digest(body)).getBytes(ASCII);
	}

	/** request id carried by a signed envelope (the server answers with the same id) */
	public static int getRequestId(byte[] signed) {
		return Integer.parseInt(split(signed)[1]);
	}

	public static byte[] validData(int reqId, byte[] signed, int type) {
		String[] parts = split(signed);
		if (!String.valueOf(type).equals(parts[0])) {
			throw new SecurityException("data is invalid");
		}
		return vaildData(reqId, signed);
	}

	public static byte[] vaildData(int reqId, byte[] signed) {
		String[] parts = split(signed);
		String body = parts[0] + "." + parts[1] + "." + parts[2];
		byte[] data = m9decode(parts[2].getBytes(ASCII));
		if (!String.valueOf(reqId).equals(parts[1]) || !digest(body).equals(parts[3]) || data == null) {
			throw new SecurityException("data is invalid");
		}
		return data;
	}

	private static String[] split(byte[] signed) {
		String[] parts = signed == null ? new String[0] : new String(signed, ASCII).trim().split("\\.", -1);
		if (parts.length != 4) {
			throw new SecurityException("data is invalid");
		}
		return parts;
	}

	private static String digest(String text) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(ASCII));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean copyFileFromAssets(Context context, String fileName, String path) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(fileName);
			File target = new File(path);
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			out = new FileOutputStream(target);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception ignored) {
			}
		}
	}

	/** folder of the app's native libraries */
	public static String getSoFullPath(Context context) {
		return context.getApplicationInfo().nativeLibraryDir;
	}

	/** this stand-in is not loaded from a file */
	public static String getLoadSDKPath() {
		return "";
	}
}
