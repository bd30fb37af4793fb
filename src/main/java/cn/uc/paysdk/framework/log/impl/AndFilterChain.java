/*
 * Combines PathFilters with logical AND, stopping at the first rejection.
 */
package cn.uc.paysdk.framework.log.impl;

/**
 * 过滤器组合，所有子过滤器都接受时，组合过滤器返回true
 */
public class AndFilterChain extends FilterList {

	public AndFilterChain() {
		super();
	}

	@Override
	public boolean accept(String path) {
		// With no filters added, the chain accepts every path.
		boolean result = true;
		for (PathFilter filterItr : filters) {
			if (!filterItr.accept(path)) {
				result = false;
				break;
			}
		}
		return result;
	}
}
