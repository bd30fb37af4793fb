/*
 * Plain int constants for pay SDK error codes, and each value equals the number in its name. The
 * declaration order is not numeric: 6026 to 6051 come first, then 6000, then 6052 to 6061, then
 * 6001 to 6025. Together the 62 constants cover 6000 to 6061 with no gaps or duplicates.
 */
package cn.uc.paysdk.core;

/**
 * Error codes of the pay sdk
 */
public interface PayErrorCodes
{
    
    /**
     * As interface fields these are implicitly public static final compile-time constants, so they
     * are inlined into callers, and changing a value needs those callers recompiled.
     */
    int CODE_6026 = 6026;
    /**
     * WechatServiceConnection logs this code when the remote verify call throws RemoteException.
     */
    int CODE_6027 = 6027;
    int CODE_6028 = 6028;
    int CODE_6029 = 6029;
    int CODE_6030 = 6030;
    int CODE_6031 = 6031;
    int CODE_6032 = 6032;
    int CODE_6033 = 6033;
    int CODE_6034 = 6034;
    int CODE_6035 = 6035;
    int CODE_6036 = 6036;
    int CODE_6037 = 6037;
    int CODE_6038 = 6038;
    int CODE_6039 = 6039;
    int CODE_6040 = 6040;
    int CODE_6041 = 6041;
    int CODE_6042 = 6042;
    int CODE_6043 = 6043;
    int CODE_6044 = 6044;
    int CODE_6045 = 6045;
    int CODE_6046 = 6046;
    int CODE_6047 = 6047;
    int CODE_6048 = 6048;
    int CODE_6049 = 6049;
    int CODE_6050 = 6050;
    int CODE_6051 = 6051;
    /**
     * 6000 sits out of numeric order between 6051 and 6052; its position has no effect on its
     * value.
     */
    int CODE_6000 = 6000;
    
    int CODE_6052 = 6052;
    int CODE_6053 = 6053; 
    int CODE_6054 = 6054;
    int CODE_6055 = 6055;
    int CODE_6056 = 6056;
    int CODE_6057 = 6057;
    int CODE_6058 = 6058;
    int CODE_6059 = 6059;
    int CODE_6060 = 6060;
    int CODE_6061 = 6061;
    
    int CODE_6001 = 6001;
    
    int CODE_6002 = 6002;
    
    int CODE_6003 = 6003;
    
    int CODE_6004 = 6004;
    
    int CODE_6005 = 6005;
    
    int CODE_6006 = 6006;
    
    int CODE_6007 = 6007;
    
    int CODE_6008 = 6008;
    
    int CODE_6009 = 6009;
    
    int CODE_6010 = 6010;
    
    int CODE_6011 = 6011;
    
    int CODE_6012 = 6012;
    
    int CODE_6013 = 6013;
    
    int CODE_6014 = 6014;
    
    int CODE_6015 = 6015;
    
    int CODE_6016 = 6016;
    
    int CODE_6017 = 6017;
    
    int CODE_6018 = 6018;
    
    int CODE_6019 = 6019;
    
    int CODE_6020 = 6020;
    
    int CODE_6021 = 6021;
    
    int CODE_6022 = 6022;
    
    int CODE_6023 = 6023;
    
    int CODE_6024 = 6024;
    
    int CODE_6025 = 6025;
    
}
