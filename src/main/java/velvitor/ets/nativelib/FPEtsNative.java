/*
 * Loads the FPEtsJni library and exposes the sensor operations as thin Java wrappers over native
 * methods. The native side reports events through the static NativeCallback, which posts them as
 * messages to the Handler given at construction. The constructor must load the library before it
 * calls nativeInitialize, and finalize undoes that initialization.
 */
package velvitor.ets.nativelib;

import android.os.Handler;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

/**
 * Provide the API to access native libraries.
 */

public class FPEtsNative {

    // basic
    protected final static String TAG = "FPEtsNative";
    /**
     * Static so that the static NativeCallback can reach it; every new instance replaces the
     * handler.
     */
    private static Handler mApHandler;

    public FPEtsNative(Handler handle) {
        Log.d(TAG, "[ FPEtsNative_Constructor ] Constructor enter");
        mApHandler = handle;
        // If loading fails, the error is logged and the constructor returns without calling
        // nativeInitialize.
        try {
            System.loadLibrary("FPEtsJni");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "the libFPEtsJni.so could not be loaded = " + e.getMessage());
            e.printStackTrace();
            return;
        }

        // Exceptions from initialization are logged and swallowed, and its return code is not
        // checked.
        try {
            nativeInitialize();
        } catch (Exception e) {
            Log.e(TAG,"[ FPEtsNative_Constructor ] nativeInitialize() exception=" + e.getMessage());
        }

    }

    /**
     * Runs when the garbage collector reclaims the object and releases the native state set up by
     * nativeInitialize.
     */
    @Override
    protected void finalize() throws Throwable {
        Log.d(TAG,"finalize");
        nativeUninitialize();
        super.finalize();
    }

    // device API
    public int abort() {
        Log.d(TAG,"abort() ");
        return nativeAbortOperation();
    }

    public int enroll(int fingerId) {
        Log.d(TAG,"enroll() fingerId = " + fingerId);
        return nativeEnrollFinger(fingerId);
    }

    public int verify(int[] ids, int count, int wait_finger_off) {
        Log.d(TAG,"verify() ids = " + Arrays.toString(ids)
                        + " count = " + count
                        + " wait_finger_off = " + wait_finger_off);
        return nativeVerifyFinger(ids, count, wait_finger_off);
    }

    /**
     * Capacity is fixed at 10 ids. The native call fills fingerList and sets fingerCount[0], and
     * the loop appends the first count ids as strings while keeping existing entries. For example,
     * a count of 2 with {3, 7, ...} adds "3" and "7". fpList must be non-null because the log
     * calls toString on it.
     */
    public int getFingerList(List<String> fpList) {
        Log.d(TAG,"getFingerList() fpList = " + fpList.toString());
        int[] fingerList = new int[10];
        int[] fingerCount = new int[1];

        int ret = nativeGetFPIndexList(fingerList, fingerCount);
        for (int i = 0; i < fingerCount[0]; i++) {
            fpList.add(String.valueOf(fingerList[i]));
        }

        return ret;
    }

    public int removeFinger(int fingerId) {
        Log.d(TAG,"removeFinger =" + fingerId);
        return nativeRemoveFinger(fingerId);
    }

    /**
     * Builds a 3-slot info array with command 0x01, unlike the 4-slot arrays of FpExtraLib, and
     * sends it with empty buffers and zero sizes.
     */
    public int openTEE() {
        final int EXCMD_OPEN_TEE = 0x01;
        final int IDX_COUNT = 3;
        final int IDX_COMMAND_ID = 0;

        int[] exInfo = new int[IDX_COUNT];
        exInfo[IDX_COMMAND_ID] = EXCMD_OPEN_TEE;
        byte[] inNull = new byte[0];
        byte[] outNull = new byte[0];
        int[] lenZero = new int[1];

        return doExtraAPI(exInfo, inNull, 0, outNull, lenZero);
    }

    /**
     * The log reads exInfo[0] and outBufSize[0], so both arrays need at least one element.
     */
    public int doExtraAPI(int[] exInfo, byte[] inBuf, int inBufSize,
                                        byte[] outBuf, int[] outBufSize){

        Log.d(TAG,"doExtraAPI() index 0 = " + exInfo[0] +
                    " outBufSize = " + outBufSize[0]);

        return nativeDoExtraAPI(exInfo, inBuf, inBufSize, outBuf, outBufSize);
    }

    // JNI
    protected static void NativeCallback(int eventId, int value1, int value2, byte[] byteBuffer) {
        Log.d(TAG,"NativeCallback() eventId=" + eventId +
                        " value1 = " + value1 +
                        " value2 = " + value2);

        mApHandler.obtainMessage(eventId, value1, value2, byteBuffer).sendToTarget();
    }
    protected native int nativeInitialize();
    protected native int nativeUninitialize();
    protected native int nativeAbortOperation();
    protected native int nativeEnrollFinger(int fingerId);
    protected native int nativeVerifyFinger(int[] ids, int count, int wait_finger_off);
    protected native int nativeGetFPIndexList(int[] fingerList, int[] fingerCount);
    protected native int nativeRemoveFinger(int fingerId);
    protected native int nativeDoExtraAPI(int[] exInfo, byte[] inBuf, int inBufSize,
                                            byte[] outBuf, int[] outBufSize);

}
