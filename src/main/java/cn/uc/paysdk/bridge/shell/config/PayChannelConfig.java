package cn.uc.paysdk.bridge.shell.config;

/**
 * The pay channel config
 */

public class PayChannelConfig {
    /** The pay channel */
    public static final String CHANNEL = "third_party_pay";
}
