package cn.uc.paysdk.framework.log.impl;

/**
 * Decides whether a path is accepted, returning true to accept it.
 */
public interface PathFilter {
    boolean accept(String path);
}
