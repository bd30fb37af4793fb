package cn.uc.paysdk.framework.log.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * 过滤器集合
 */
public abstract class FilterList implements LogFilter {

	/**
	 * Filters are kept in insertion order, and subclasses evaluate them in that order.
	 */
	protected ArrayList<LogFilter> filters = new ArrayList<LogFilter>();

	public FilterList() {
	}

	/**
	 * Returns this so that calls can be chained.
	 */
	public FilterList addFilter(LogFilter filter) {
		filters.add(filter);
		return this;
	}

	public List<LogFilter> getFilters() {
		return filters;
	}

}
