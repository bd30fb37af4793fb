/*
 * Hands out one shared instance per DAO class: OrderDao through its own lazily created field, and
 * any other class through a map filled by reflection. Both methods are synchronized on the class,
 * so concurrent first calls still create only one instance each.
 */
package cn.uc.paysdk.lib.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import cn.uc.paysdk.lib.database.store.OrderDao;

/**
 * 用于特定类型的持久化对象的工厂类，根据传入的实体类类型参数，创建并返回对应的实例(泛型)
 */
public class DaoFactory {

	private static OrderDao orderDB = null;

	private static Map<Integer, Object> mDAOMap = new HashMap<Integer, Object>();

	/**
	 * getOrderDB: 订单存放表的工厂类。 <br/>
	 *
	 * @return
	 */
	public synchronized static OrderDao getOrderDB() {
		if (orderDB == null) {
			orderDB = new OrderDao();
		}
		return orderDB;
	}

	@SuppressWarnings("unchecked")
	public synchronized static <T> T getDAO(Class<T> cls) {
		// Entries are keyed by the class's hash code. A class whose no-argument constructor cannot
		// be invoked is never stored, so the caller gets null and the next call tries again.
		Object obj = mDAOMap.get(cls.hashCode());
		if (obj == null) {
			try {
				Constructor<T> constructor = cls.getDeclaredConstructor();
				// setAccessible lets a private no-argument constructor be used as well.
				constructor.setAccessible(true);
				obj = constructor.newInstance();
				mDAOMap.put(cls.hashCode(), obj);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return (T) obj;
	}
}
