/*
 * Reads a boxed value as a primitive only when its runtime type matches exactly, and otherwise
 * returns the given fallback. Null or another type, for example an Integer passed to getLong,
 * yields the fallback.
 */
package cn.uc.paysdk.lib.config;

public final class ValueUtil {

    public static boolean getBoolean(Object result, boolean orign) {
        if (result instanceof Boolean) {
            return (Boolean)result;
        }
        
        return orign;
    }
    
    public static int getInt(Object result, int orign) {
        if (result instanceof Integer) {
            return (Integer)result;
        }
        
        return orign;
    }
    
    public static long getLong(Object result, long orign) {
        if (result instanceof Long) {
            return (Long)result;
        }
        
        return orign;
    }
}
