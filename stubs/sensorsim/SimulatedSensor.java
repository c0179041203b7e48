package sensorsim;

/**
 * Stand-in for the sensor vendor's library (see stubs/FPEtsJni.c): puts a finger on the simulated
 * sensor. The library must be loaded already, which creating an FPEtsNative does.
 */
public class SimulatedSensor {
    /**
     * A finger on the sensor for durationMs; its events reach FPEtsNative.NativeCallback before
     * this returns.
     */
    public static native void touch(int fingerId, int durationMs);
}
