/*
 * Declares integer request codes from 7000 to 7026 as interface constants, each named after its
 * own value, so a class that implements the interface can use them unqualified.
 */
package cn.uc.paysdk.lib;

public interface PayRequestCode {
    public static final int CODE_7000 = 7000;
    public static final int CODE_7001 = 7001;
    public static final int CODE_7002 = 7002;
    public static final int CODE_7003 = 7003;
    public static final int CODE_7004 = 7004;

    public static final int CODE_7005 = 7005;
    public static final int CODE_7006 = 7006;
    public static final int CODE_7007 = 7007;
    public static final int CODE_7008 = 7008;
    public static final int CODE_7009 = 7009;
    public static final int CODE_7010 = 7010;
    public static final int CODE_7011 = 7011;
    /**
     * Values jump from 7011 to 7014 here and from 7016 to 7018 below, so code that loops over the
     * range must not assume every number in it has a constant.
     */
    public static final int CODE_7014 = 7014;
    public static final int CODE_7015 = 7015;
    public static final int CODE_7016 = 7016;
    public static final int CODE_7018 = 7018;

    public static final int CODE_7019 = 7019;
    public static final int CODE_7020 = 7020;

    public static final int CODE_7021 = 7021;
    public static final int CODE_7022 = 7022;
    public static final int CODE_7023 = 7023;
    public static final int CODE_7024 = 7024;
    public static final int CODE_7025 = 7025;
    public static final int CODE_7026 = 7026;
}
