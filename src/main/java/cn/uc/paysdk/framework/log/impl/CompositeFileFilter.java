/*
 * Accepts a path when at least one filter in the inherited list accepts it, so an empty list
 * rejects every path.
 */
package cn.uc.paysdk.framework.log.impl;

public class CompositeFileFilter extends FilterList {
    @Override
    public boolean accept(String path) {
        for (PathFilter f : filters) {
            if (f.accept(path)) {
                return true;
            }
        }
        return false;
    }
}
