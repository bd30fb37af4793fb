/*
 * Contract for a pay processor with a start and stop lifecycle, an execute step that takes and
 * returns a Bundle, and queries for status, name, result code and readiness.
 */
package cn.uc.paysdk.core;

import android.content.Context;
import android.os.Bundle;

/**
 * 支付处理器<br>
 * 
 */
public interface PayProcessor
{
    /**
     * 开始处理
     */
    public void start(Context context, Bundle args);
    
    /**
     * 停止处理
     */
    public void stop(Context context, Bundle args);
    
    /**
     * 执行处理, 返回执行的结果<br>
     */
    public Bundle execute(Context context, Bundle args);
    
    public int getStatus();
    
    public String getName();
    
    public int getResultCode();
    
    /**
     * CODE_5, CODE_6 and CODE_7 are implicitly static final ints equal to 5, 6 and 7.
     */
    public static final int CODE_5 = 5;
    
    public static final int CODE_6 = 6;
    
    public static final int CODE_7 = 7;
    
    public boolean isReady();
    
}
