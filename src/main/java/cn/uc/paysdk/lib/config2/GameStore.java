/*
 * Holds payment state shared across the process as static fields, plus two maps keyed by a game id
 * string: one stores a step number and one stores a Bundle of Parcelable data. setStep and getStep
 * track a game's progress; setParcelable and getParcelable write and read the game's Bundle, which
 * getBundle creates on first use. restoreFields copies saved values back into the static fields by
 * reflection, so code that reads those fields before it runs sees the initial values assigned
 * here.
 */
package cn.uc.paysdk.lib.config2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameStore {

    /**
     * SELF_TARGET is also the initial value of currentTarget.
     */
    public static final String SELF_TARGET = "SELF";

    public static final String OTHER_TARGET = "OTHER";

    public static final String UPAY_INFO_KEY = "data_upay_info";

    /**
     * getStep returns STEP_1 for a game id with no stored step, so a stored STEP_1 cannot be told
     * apart from a step that was never set.
     */
    public static final int STEP_1 = 1;
    public static final int STEP_2 = 2;
    public static final int STEP_3 = 3;
    public static final int STEP_4 = 4;

    public static String currentTarget = SELF_TARGET;

    public static boolean paused = false;

    /**
     * ConcurrentHashMap rejects null keys, so a null gameId makes setStep, getStep and getBundle
     * throw NullPointerException.
     */
    private static Map<String, Integer> gameSteps = new ConcurrentHashMap<String, Integer>();
    private static Map<String, Bundle> gameBundles = new ConcurrentHashMap<String, Bundle>();

    /**
     * Created during class initialization on the main looper, so anything posted to it runs on the
     * main thread whichever thread posts it.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean ready = false;

    public static volatile boolean running = true;
    public static long timestamp = 0;
    public static volatile double amount = 0;
    public static volatile boolean paying = false;
    public static volatile boolean cancelled = false;
    public static String orderId = "";
    public static String payType = "";

    /**
     * Locking the map makes the check, remove and put one step with respect to getStep and other
     * setStep calls; put alone would give the same final value.
     */
    public static void setStep(String gameId, int step) {
        synchronized (gameSteps) {
            if (gameSteps.containsKey(gameId)) {
                gameSteps.remove(gameId);
            }
            gameSteps.put(gameId, step);
        }
    }

    public static Integer getStep(String gameId) {
        synchronized (gameSteps) {
            // Example: getStep("g1") returns 1 before any setStep("g1", 3) call and 3 after it.
            return gameSteps.containsKey(gameId) ? gameSteps.get(gameId): STEP_1;
        }
    }
    
    /**
     * The lock makes the check and insert atomic, so two threads asking for a new game id get the
     * same Bundle instance; the result is never null.
     */
    private static Bundle getBundle(String gameId) {
        synchronized(gameBundles) {
            if (!gameBundles.containsKey(gameId)) {
                gameBundles.put(gameId, new Bundle());
            }
            return gameBundles.get(gameId);
        }
    }

    public static void setParcelable(String gameId, String key, Parcelable data) {
        Bundle bundle = getBundle(gameId);
        if (bundle != null) {
            // Bundle is not thread-safe itself, so writers lock the per-game instance.
            synchronized (bundle) {
                if (bundle.containsKey(key)) {
                    bundle.remove(key);
                }
                bundle.putParcelable(key, data);
            }
        }
    }

    public static Parcelable getParcelable(String gameId, String key) {
        Bundle bundle = getBundle(gameId);
        // Returns null for a key never set for this game, because getBundle supplies an empty
        // Bundle rather than null.
        return bundle == null ? null : bundle.getParcelable(key);
    }

    // Restores every static non-final field from the bundle entry named after it
    public static void restoreFields(Bundle savedInstanceState) {
        // A null bundle leaves every field unchanged.
        if (savedInstanceState != null) {
            try {
                Field[] fields = GameStore.class.getDeclaredFields();
                for (int i = 0, len = fields.length; i < len; i++) {
                    Field f = fields[i];
                    int mod = f.getModifiers();
                    Class<?> type = f.getType();
                    String key = f.getName();
                    // Only static non-final fields are touched; a key absent from the bundle sets
                    // a primitive to 0 or false instead of keeping its current value.
                    if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
                        if (type.isPrimitive()) {
                            if (type.equals(int.class)) {
                                f.setInt(null, savedInstanceState.getInt(key, 0));
                            } else if (type.equals(boolean.class)) {
                                f.setBoolean(null, savedInstanceState.getBoolean(key, false));
                            } else if (type.equals(byte.class)) {
                                f.setByte(null, savedInstanceState.getByte(key, (byte) 0));
                            } else if (type.equals(char.class)) {
                                f.setChar(null, savedInstanceState.getChar(key, (char) 0));
                            } else if (type.equals(short.class)) {
                                f.setShort(null, savedInstanceState.getShort(key, (short) 0));
                            } else if (type.equals(float.class)) {
                                f.setFloat(null, savedInstanceState.getFloat(key, 0F));
                            } else if (type.equals(double.class)) {
                                f.setDouble(null, savedInstanceState.getDouble(key, 0D));
                            } else if (type.equals(long.class)) {
                                f.setLong(null, savedInstanceState.getLong(key, 0L));
                            }
                        } else if (type.equals(String.class)) {
                            f.set(null, savedInstanceState.getString(key));
                        } else if (Serializable.class.isAssignableFrom(type)) {
                            f.set(null, savedInstanceState.getSerializable(key));
                        }
                    }
                }
            } catch (Exception e) {
                // A reflection failure ends the loop, so fields after the failing one keep their
                // prior values; the error is only printed.
                e.printStackTrace();
            }
        }
    }
}
