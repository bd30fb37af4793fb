/*
 * Passes a path whose file is longer than the configured byte limit, reading the length fresh on
 * each call.
 */
package cn.uc.paysdk.framework.log.impl;

import java.io.File;

public class FileLengthFilter implements PathFilter {

    private final long maxSize;

    public FileLengthFilter(long maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean accept(String path) {
        // Strictly greater than maxSize. A missing file has length 0, so it is rejected when
        // maxSize is 0 or more.
        return new File(path).length() > maxSize;
    }
}
