/*
 * Sends fingerprint-sensor extra commands (navigation touch listening, sensor probe and sensor
 * test) to the native layer, and passes native events on to one registered receiver. It is a
 * lazily created singleton whose constructor builds an FPEtsNative around a Handler. Native
 * callbacks become Handler messages, and the handler calls the receiver's onFingerprintEvent. Each
 * command is an int array of IDX_COUNT slots: slot 0 holds the command id and other slots carry
 * per-command values. The byte buffers are empty, with length 0. Events that arrive before
 * startListening is called are logged and dropped.
 */
package velvitor.ets.api;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import velvitor.ets.nativelib.FPEtsNative;

public class FpExtraLib {
    private static final String TAG = "FpExtraLib";

    // CommandId : navigation start/stop and sensor probe, test
    private static final int EXCMD_SENSOR_PROB = 13;
    private static final int EXCMD_SENSOR_TEST = 14;
    private static final int EXCMD_START_NAVIGATION = 18;
    private static final int EXCMD_STOP_NAVIGATION = 19;

    // EX INFO index
    private static final int IDX_COMMAND_ID = 0;
    private static final int IDX_INTERRUPT_EVENT_TYPE = 1;
    private static final int IDX_SENSOR_TEST_SCRIPT_ID = 2;
    private static final int IDX_NAVIGATION_LONG_TOUCH_DURATION_TIME = 3;
    /**
     * IDX_COUNT is the length of every info array built here; the interrupt-event-type slot is
     * left at 0 by every command builder in this class.
     */
    private static final int IDX_COUNT = 4;

    // basic
    private static FpExtraLib mInstance = null;
    private FPEtsNative mFPDev;
    private FingerprintReceiver mFingerprintReceiver;

    /**
     * The first call builds the instance, which loads the native library and initializes it
     * through the FPEtsNative constructor.
     */
    public static FpExtraLib getInstance() {
        Log.d(TAG, "+++ getInstance +++");
        if (mInstance == null) {
            Log.d(TAG, "[ EtsLib_getInstance ] mInstance == null");
            mInstance = new FpExtraLib();
        }
        return mInstance;
    }

    /**
     * Field initializers run before the constructor body, so mHandler is already non-null when it
     * is handed to FPEtsNative here.
     */
    private FpExtraLib() {
        Log.d(TAG, "+++++ EtsLib constructor +++++");
        mFPDev = new FPEtsNative(mHandler);
    }

    /**
     * Wraps a size in a one-element array, the form doExtraAPI takes for the output length.
     */
    private int[] getSizeInfo(int sizeInfo) {
        int[] info = new int[1];
        info[0] = sizeInfo;
        return info;
    }


    /**
     * Slots other than the command id default to 0, e.g. createInfo(19) gives {19, 0, 0, 0}.
     */
    private int[] createInfo(int cmdId) {
        int[] exInfo = new int[IDX_COUNT];
        exInfo[IDX_COMMAND_ID] = cmdId;
        return exInfo;
    }

    /**
     * For commands that carry no data: both buffers are empty and both sizes are 0.
     */
    private int extraAPI(int cmdId) {
        Log.d(TAG, "extraAPI cmdId=" + cmdId);

        int[] info = createInfo(cmdId);
        byte[] inNull = new byte[0];
        byte[] outNull = new byte[0];
        int[] lenZero = getSizeInfo(0);

        return mFPDev.doExtraAPI(info, inNull, 0, outNull, lenZero);
    }

    /**
     * The caller builds info, which needs at least two elements because the log reads slots 0 and
     * 1.
     */
    private int extraAPI(int[] info) {
        Log.d(TAG, "extraAPI info=" + info[IDX_COMMAND_ID] + " " + info[IDX_INTERRUPT_EVENT_TYPE]);

        byte[] inNull = new byte[0];
        byte[] outNull = new byte[0];
        int[] lenZero = getSizeInfo(0);

        return mFPDev.doExtraAPI(info, inNull, 0, outNull, lenZero);
    }


    /**
     * inBuff must be non-null because its length is read to give the input size.
     */
    private int extraAPI(int cmdId, byte[] inBuff) {
        Log.d(TAG, "extraAPI cmdId=" + cmdId + " in data");

        int[] info = createInfo(cmdId);
        byte[] outNull = new byte[0];
        int[] lenZero = getSizeInfo(0);

        return mFPDev.doExtraAPI(info, inBuff, inBuff.length, outNull, lenZero);
    }

    /**
     * outBuffLen[0] carries the output buffer size into the native call.
     */
    private int extraAPI(int cmdId, byte[] outBuff, int[] outBuffLen) {
        Log.d(TAG, "extraAPI cmdId=" + cmdId + " outBuffLen=" + outBuffLen[0]);

        int[] info = createInfo(cmdId);
        byte[] inNull = new byte[0];

        Log.d(TAG, "out buffer length=" + outBuffLen[0]);
        return mFPDev.doExtraAPI(info, inNull, 0, outBuff, outBuffLen);
    }

    /**
     * Replaces any earlier receiver; passing null makes the handler drop later events.
     */
    public void startListening(FingerprintReceiver receiver) {
        Log.d(TAG, "+++ startListening +++");
        mFingerprintReceiver = receiver;
    }

    /**
     * For example, enableTouchListen(500) sends {18, 0, 0, 500}.
     */
    public int enableTouchListen(int long_touch_duration) {
        Log.d(TAG, "+++ enableTouchListen +++");

        int info[] = createInfo(EXCMD_START_NAVIGATION);
        info[IDX_NAVIGATION_LONG_TOUCH_DURATION_TIME] = long_touch_duration;

        return extraAPI(info);
    }

    public int disableTouchListen() {
        Log.d(TAG, "+++ disableTouchListen +++");

        return extraAPI(EXCMD_STOP_NAVIGATION);
    }

    /**
     * Calls the native abort directly rather than going through an extra command.
     */
    public int cancel() {
        Log.d(TAG, "+++ cancel +++");
        return mFPDev.abort();
    }


    public int sensorProb() {
        Log.d(TAG, "+++ sensorProb +++");
        return extraAPI(EXCMD_SENSOR_PROB);
    }


    /**
     * For example, sensorTest(3) sends {14, 0, 3, 0}.
     */
    public int sensorTest(int testScriptId) {
        Log.d(TAG, "+++ sensorTest +++");
        int info[] = createInfo(EXCMD_SENSOR_TEST);
        info[IDX_SENSOR_TEST_SCRIPT_ID] = testScriptId;

        return extraAPI(info);
    }

    /**
     * Runs on the looper of the thread that first called getInstance. The message fields carry the
     * event id, two values and the byte buffer posted by NativeCallback.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage() msg.what = " + msg.what + " msg.arg1 = " +
                    msg.arg1 + " msg.arg2 = " + msg.arg2);

            if (mFingerprintReceiver == null) {
                Log.e(TAG,
                        "[ EtsService_mHandler_handleMessage ] mFingerprintReceiver == null , handleMessage return");
                return;
            }
            mFingerprintReceiver.onFingerprintEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };
}
