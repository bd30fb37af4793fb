/*
 * Keeps at most max items, dropping from the head on overflow, and iterates oldest first.
 */
package cn.uc.paysdk.framework.common.util;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 定长队列, 超出容量时丢弃最早的元素
 */
public class FixedSizeQueue<T> implements Iterable<T> {

	private final int max;
	private final LinkedList<T> items = new LinkedList<T>();

	public FixedSizeQueue(int max) {
		this.max = max;
	}

	public void add(T item) {
		items.add(item);
		// With max 0, each add removes its item at once and the queue stays empty.
		while (items.size() > max) {
			items.removeFirst();
		}
	}

	public void clear() {
		items.clear();
	}

	@Override
	public Iterator<T> iterator() {
		return items.iterator();
	}
}
