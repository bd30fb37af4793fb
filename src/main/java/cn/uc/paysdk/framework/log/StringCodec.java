/*
 * Encodes, decodes and decrypts log strings; LogManager.DEFAULT_CODEC supplies an implementation.
 */
package cn.uc.paysdk.framework.log;

/**
 * 日志编码、解码和加密定义
 */
public interface StringCodec {

    public String encode(String original);

    public String decode(String encoded);

    public String decrypt(String encoded);
}
