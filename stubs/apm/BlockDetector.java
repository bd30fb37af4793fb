package apm;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Printer;

/**
 * Stand-in for the block detector of the APM SDK that a host app embeds beside the payment SDK: it
 * times each message of the main looper and, when one runs longer than the threshold, broadcasts
 * the block (its start and end times) to the app's receivers, where the SDK's BlockMonitor listens.
 */
public class BlockDetector implements Printer {

	public static final String ACTION = "com.ninegame.apmsdk.log.blockcanary";
	public static final long THRESHOLD_MILLIS = 2000;

	private final Context context;
	private long start;

	private BlockDetector(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Starts timing the main looper's messages, as the host app does at start. */
	public static void start(Context context) {
		Looper.getMainLooper().setMessageLogging(new BlockDetector(context));
	}

	/** The looper prints ">>>>> Dispatching" before a message and "<<<<< Finished" after it. */
	@Override
	public void println(String line) {
		if (line.startsWith(">>>>>")) {
			start = System.currentTimeMillis();
		} else if (line.startsWith("<<<<<") && start > 0) {
			long end = System.currentTimeMillis();
			if (end - start > THRESHOLD_MILLIS) {
				context.sendBroadcast(new Intent(ACTION).putExtra("block_happen_time", start).putExtra("block_finish_time", end));
			}
			start = 0;
		}
	}
}
