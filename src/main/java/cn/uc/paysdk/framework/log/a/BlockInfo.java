package cn.uc.paysdk.framework.log.a;

/**
 * 卡顿详情
 */
public class BlockInfo {
    /**
     * 时间戳
     */
    public long timestamp;
    /**
     * 栈信息
     */
    public String stackTrace;
}
