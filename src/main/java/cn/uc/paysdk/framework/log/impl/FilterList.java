/*
 * Base for filters that combine other PathFilters, holding them in insertion order.
 */
package cn.uc.paysdk.framework.log.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * 过滤器集合
 */
public abstract class FilterList implements PathFilter {

	protected ArrayList<PathFilter> filters = new ArrayList<PathFilter>();

	public FilterList() {
	}

	public FilterList addFilter(PathFilter filter) {
		// Returns this so calls can be chained. Duplicates are kept as separate entries.
		filters.add(filter);
		return this;
	}

	public List<PathFilter> getFilters() {
		// Returns the live list, so callers can add or remove filters directly.
		return filters;
	}

}
