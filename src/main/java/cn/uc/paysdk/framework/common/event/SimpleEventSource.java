/*
 * Keeps a lazily created list of listeners and passes each dispatched Parcelable to every
 * registered listener's onEvent, in registration order.
 */
package cn.uc.paysdk.framework.common.event;

import android.os.Parcelable;

import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleEventSource implements EventSource {
	/**
	 * Null until the first addListener call; a copy-on-write list lets listeners be added or
	 * removed during dispatch without disturbing the loop in progress.
	 */
	protected CopyOnWriteArrayList<EventListener> listeners;
	

    private String name;
    
    public SimpleEventSource(String name){
        this.name = name;
    }

    @Override
    public String getName(){
        return name;
    }

	@Override
	public void addListener(EventListener callback) {
		if (listeners == null) {
			listeners = new CopyOnWriteArrayList<EventListener>();
		}
		if(!listeners.contains(callback)){
			// 已有的Listener不再添加
			listeners.add(callback);
		}
	}
	
	@Override
	public void removeListener(EventListener callback) {
        // 删除监听器
		if(callback != null){
	        if (listeners != null) {
	        	listeners.remove(callback);
	        }
		}
	}
	
	@Override
	public void dispatch(Parcelable data) {
		if (listeners != null) {
			for (EventListener callback : listeners) {
				callback.onEvent(data);
			}
		}
	}

}
