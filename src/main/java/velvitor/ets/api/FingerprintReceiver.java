package velvitor.ets.api;

/**
 * Internal interface. Listening data from sensor.
 */
public interface FingerprintReceiver {
    /**
     * event is the native event id; obj is the byte buffer that came with it.
     */
    public void onFingerprintEvent(int event, int arg1, int arg2, Object obj);
}
