/*
 * Installs one process-wide handler for uncaught exceptions that writes the stack trace to the SDK
 * crash log and then passes the exception on. init must run first: it remembers the previous
 * default handler and installs the singleton. uncaughtException then logs through Logs.f.
 * Afterwards it either delegates to the remembered handler or, when there was none or it is this
 * same instance, kills the current process.
 */
package cn.uc.paysdk.core.crash;

import android.content.Context;
import android.os.Process;

import cn.uc.paysdk.core.utils.ValidationUtils;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.lib.logger.Logs;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 代码层崩溃的时候，SDK要做些日志上报的工作
 * CrashHandler：UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误日志.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    // 系统默认的UncaughtException处理类  
    private Thread.UncaughtExceptionHandler defaultHandler;
    
    // CrashHandler实例  
    private static CrashHandler instance = new CrashHandler();
    
    /**
     * Private, so the eagerly created instance returned by getInstance is the only one, and it is
     * the object init installs.
     */
    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /** 
     * 初始化 
     */
    public void init(Context context) {
        // 获取系统默认的UncaughtException处理器  
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器  
        Thread.setDefaultUncaughtExceptionHandler(instance);
    }

    /** 
     * 当UncaughtException发生时会转入该函数来处理 
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Printing to standard error comes first, so the trace is visible even if the formatting
        // or logging below throws.
        ex.printStackTrace();
        try {
            // Renders the full stack trace, including causes, into a string so it can be formatted
            // and written as one crash-type log entry.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            String crashLog = sw.toString();
            Logs.f(ValidationUtils.formatLog(crashLog), SdkState.LOG_TYPE_CRASH);
        } catch (Exception e) {
            // Failures while logging are swallowed so the handler still reaches the delegation or
            // kill step below.
            e.printStackTrace();
        }
        
        // 如果用户没有处理则让系统默认的异常处理器来处理  
        if (defaultHandler != null && defaultHandler != instance) {
            // Delegating keeps the previous handler's behavior. The check against instance above
            // prevents endless recursion when init ran twice and the remembered handler is this
            // object.
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // 退出程序  
            Process.killProcess(Process.myPid());
        }
    }
}
