/*
 * Turns onEvent calls from any thread into messages on this handler's queue, so onStart or onError
 * runs later on the handler's looper thread. The payload travels in a Bundle under the key "data".
 */
package cn.uc.paysdk.framework.common.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

/**
 * <pre>
 * 把基于线程的异步改为基于事件的异步
 * </pre>
 *
 */
public abstract class EventHandler extends Handler implements EventListener {

	@Override
	public void onEvent(Parcelable data) {
		try {
			// 将事件数据放入消息
			Message message = obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putParcelable("data", data);
			message.setData(bundle);
			// 将消息发送到handler的队列中处理
			sendMessage(message);
		} catch (Exception e) {
			// 出错的情况下直接将异常转换为错误来发出
			Message message = obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putParcelable("data", new ErrorResult(Result.CODE_ERROR, ""));
			message.setData(bundle);
			sendMessage(message);
		}
		
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			// 取出返回值
			Parcelable data = msg.getData().getParcelable("data");
			// An ErrorResult payload goes to onError; any other Parcelable goes to onStart, and a
			// missing entry reaches onStart as null.
			if(data instanceof ErrorResult){
				onError((ErrorResult) data);
			}else{
				onStart(data);
			}
		} catch (Exception e) {
			onError(new ErrorResult(Result.CODE_ERROR, ""));
		}
	}
}
