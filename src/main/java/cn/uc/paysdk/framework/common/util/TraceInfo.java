package cn.uc.paysdk.framework.common.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * user trace info.
 */
public final class TraceInfo extends JSONObject {

    /** key : class name */
    private static final String CLASS_KEY = "";
    /** key : function name */
    private static final String FUNC_KEY = "func";
    /** key : Operation time */
    private static final String TIME_KEY = "time";
    private static final String REMARK_KEY = "remark";
    /** key : thread name */
    private static final String TNAME_KEY = "tname";
    /** key : traces Array key */
    private static final String TRACES_KEY = "traces";
    /** all trace infos. */
    private static final HashMap<String, FixedSizeQueue<TraceInfo>> threadTraces = new HashMap<String, FixedSizeQueue<TraceInfo>>();

    public TraceInfo() {
        super();
    }

    public TraceInfo(String json) throws JSONException {
        super(json);
    }

    /**
     * Add a trace
     * 
     * @param threadName
     * @param opInfo
     */
    public static synchronized void addTrace(String threadName, TraceInfo opInfo) {
        if (threadTraces.containsKey(threadName)) {
            threadTraces.get(threadName).add(opInfo);
        } else {
            FixedSizeQueue<TraceInfo> queue = new FixedSizeQueue<TraceInfo>(30);
            threadTraces.put(threadName, queue);
            queue.add(opInfo);
        }
    }

    /**
     * remove a trace
     * 
     * @param threadName
     */
    public static synchronized void removeTrace(String threadName) {
        if (threadTraces.containsKey(threadName)) {
            threadTraces.get(threadName).clear();
            threadTraces.remove(threadName);
            Log.d("trace", "remove->[" + threadName + "]");
        }
    }

    /**
     * Take one trace sequence that belong to given thread name.
     * 
     * @param threadName
     * @return
     */
    public static synchronized JSONObject takeTrace(String threadName) {
        FixedSizeQueue<TraceInfo> opInfos = threadTraces.get(threadName);
        JSONObject trace = new JSONObject();
        try {
            trace.put(TNAME_KEY, threadName);
            JSONArray traceArray = new JSONArray();
            if (opInfos != null) {
                for (TraceInfo info : opInfos) {
                    traceArray.put(info);
                }
            }
            trace.put(TRACES_KEY, traceArray);
            removeTrace(threadName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return trace;
    }

    /**
     * Take the trace of the first stored thread, wrapped in an array.
     * 
     * @return
     */
    public static synchronized JSONArray takeAll() {
        Iterator<Map.Entry<String, FixedSizeQueue<TraceInfo>>> iter = threadTraces.entrySet()
                .iterator();
        JSONArray traceArray = new JSONArray();
        if (iter.hasNext()) {
            Map.Entry<String, FixedSizeQueue<TraceInfo>> entry = iter.next();
            String key = entry.getKey();
            traceArray.put(takeTrace(key));
        }
        return traceArray;
    }

    /**
     * Set calss name(no prefix package name)
     * 
     * @param clz
     */
    public void setClassName(String clz) throws JSONException {
        this.put(CLASS_KEY, clz);
    }

    /**
     * Set function name
     * 
     * @param func
     */
    public void setFunc(String func) throws JSONException {
        this.put(FUNC_KEY, func);
    }

    public void setTime(String time) throws JSONException {
        this.put(TIME_KEY, time);
    }

    /**
     * set Remark, This Remark is used to show the other Exception except the
     * class name / function name /time
     * 
     * @param remark
     */
    public void setRemark(String remark) throws JSONException {
        this.put(REMARK_KEY, remark);
    }

}
