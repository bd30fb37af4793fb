/*
 * Static pass-through layer over NativeApi that holds no state of its own. Each method hands its
 * arguments unchanged to one NativeApi method and returns that call's result as it is. Two
 * separate byte coding pairs exist: encodeStream/decodeStream and encode/decode, and each pair is
 * backed by different native methods.
 */
package cn.uc.paysdk.bridge.shell.nativebridge;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;

import cn.uc.paysdk.common.utils.NativeApi;

/**
 * 加密算法
 */

public class NativeBridge
{
    
    public static int initialize(Context context, Bundle bundle, AssetManager assetManager, String path)
    {
        return NativeApi.Initialize(context, bundle, assetManager, path);
    }
    
    public static byte[] encodeStream(byte[] plain)
    {
        // Forwards to m9encode, which is paired with m9decode in decodeStream; encode and decode
        // below go through a different NativeApi pair.
        return NativeApi.m9encode(plain);
    }
    
    public static int writeMessage(String s1, String s2, String s3)
    {
        return NativeApi.writeMessage(s1, s2, s3);
    }
    
    public static byte[] decodeStream(byte[] plain)
    {
        return NativeApi.m9decode(plain);
    }
    
    public static String getVersion()
    {
        return NativeApi.getVersion();
    }
    
    public static byte[] decode(byte[] plain)
    {
        return NativeApi.decode(plain);
    }
    
    public static byte[] encode(byte[] plain)
    {
        return NativeApi.encode(plain);
    }
    
    public static byte[] signData(int requestId, byte[] data, int type)
    {
        // requestId and type are passed straight through, so their meaning is set by NativeApi.
        return NativeApi.signData(requestId, data, type);
    }
    
    public static byte[] validateData(int requestId, byte[] data)
    {
        // Delegates to NativeApi.vaildData with no type argument, while checkData below reaches
        // NativeApi.validData with one.
        return NativeApi.vaildData(requestId, data);
    }
    
    public static byte[] checkData(int requestId, byte[] data, int type)
    {
        return NativeApi.validData(requestId, data, type);
    }
    
    public static boolean copyFileFromAssets(Context context, String fileName, String path)
    {
        return NativeApi.copyFileFromAssets(context, fileName, path);
    }
    
    public static String getSoFullPath(Context context)
    {
        return NativeApi.getSoFullPath(context);
    }
    
    public static String getLoadSdkPath()
    {
        return NativeApi.getLoadSDKPath();
    }
    
}
