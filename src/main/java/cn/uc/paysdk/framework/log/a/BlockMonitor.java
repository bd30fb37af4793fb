/*
 * Samples the main thread's stack trace about every 1.5 s into a rolling list that keeps only the
 * latest 64. When a broadcast reports a block with happen and finish times, the receiver takes the
 * oldest sample inside that window and, if its trace mentions "cn.uc.paysdk", reports the block's
 * length through Logger.reportDuration. The receiver is registered in the constructor, but
 * sampling runs only after start(); shutdown ends the loop and unregisters the receiver.
 */
package cn.uc.paysdk.framework.log.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.TextUtils;

import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.util.PackageUtil;
import cn.uc.paysdk.framework.common.util.debug.log.DebugLog;
import cn.uc.paysdk.framework.log.Logger;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 卡顿监控
 *
 */
public class BlockMonitor extends Thread {

    /**
     * At about one sample per 1.5 s, 64 entries cover roughly 96 seconds of history.
     */
    private static final int MAX_RECORDS = 64;
    private volatile boolean stopped = false;
    private BroadcastReceiver receiver;

    /**
     * Starting at 0 makes the first pass of the loop take a sample at once.
     */
    private long lastBlockTime = 0;
    private Context context;

    private CopyOnWriteArrayList<BlockInfo> records = new CopyOnWriteArrayList<>();

    public BlockMonitor(final Context context) {
        this.context = context;
        ReceiverRegistry manager = ReceiverRegistry.get(context);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // A missing extra reads as 0, which gives a window that begins at the epoch.
                    long finishTime = intent.getLongExtra("block_finish_time", 0);
                    long happenTime = intent.getLongExtra("block_happen_time", 0);

                    BlockInfo result = findBlockInfo(finishTime, happenTime);
                    if (result != null && !TextUtils.isEmpty(result.stackTrace)) {
                        // Only blocks whose sampled trace passes through SDK code get reported,
                        // tagged with the top activity name.
                        if (result.stackTrace.contains("cn.uc.paysdk")) {
                            long duration = finishTime - happenTime;
                            String key = PackageUtil.getTopActivityName(BlockMonitor.this.context);
                            Logger.reportDuration(key, duration, result.stackTrace, true, SdkState.gameId);
                            DebugLog.debug("block", "duration: " + duration + "info=" + result.stackTrace);
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        };
        manager.register(receiver, new IntentFilter("com.ninegame.apmsdk.log.blockcanary"));
    }

    @Override
    public void run() {
        super.run();
        while (!stopped) {
            try {
                long now = System.currentTimeMillis();
                // The loop wakes every 100 ms, so a sample is taken on the first wake more than
                // 1500 ms after the previous one.
                if (now - lastBlockTime > 1500) {
                    lastBlockTime = System.currentTimeMillis();
                    BlockInfo blockInfo = new BlockInfo();
                    blockInfo.timestamp = lastBlockTime;
                    blockInfo.stackTrace = stackTraceToString(Looper.getMainLooper().getThread().getStackTrace());
                    records.add(blockInfo);
                }

                // At most one entry is removed per pass, and since one is added at most, the list
                // shrinks back to 64 whenever it reaches 65.
                if (records.size() > MAX_RECORDS) {
                    records.remove(0);
                }
                // Throwable is caught, interrupts included, so only shutdown's stopped flag ends
                // the loop.
                Thread.sleep(100);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    private BlockInfo findBlockInfo(long finishTime, long happenTime) {
        synchronized (this) {
            for (BlockInfo blockInfo : records) {
                // Example: happen 5000, finish 9000, samples at 4000, 5600 and 7200 give the 5600
                // sample, and the duration reported is 4000 ms.
                if (blockInfo.timestamp >= happenTime && blockInfo.timestamp <= finishTime) {
                    return blockInfo;
                }
            }
        }
        return null;
    }


    /**
     * Joins the frames' toString forms in order; a null or empty array gives "".
     */
    private String stackTraceToString(StackTraceElement[] stackTraceElements) {
        StringBuilder builder = new StringBuilder();
        if (stackTraceElements != null && stackTraceElements.length > 0) {
            for (int i = 0; i < stackTraceElements.length; i++) {
                builder.append("");
                builder.append(stackTraceElements[i].toString());
            }
        }
        return builder.toString();
    }

    public void shutdown() {
        try {
            // Setting the volatile flag lets the sampling thread leave its loop within about 100
            // ms.
            this.stopped = true;
            ReceiverRegistry.get(context).unregister(receiver);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
