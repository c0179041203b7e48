/*
 * Runs FpExtraLib the way an app would: it registers a receiver that prints each event, checks the
 * sensor, turns touch navigation on and puts two touches on the simulated sensor. It then runs the
 * main looper so the queued events reach the receiver, and finally turns navigation off.
 */
package velvitor.ets.api;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sensorsim.SimulatedSensor;

/**
 * How an app uses FpExtraLib, on Robolectric's main looper with the simulated sensor of stubs/:
 * mvn -B test -Dtest=FpExtraLibExample
 */
@RunWith(RobolectricTestRunner.class)
public class FpExtraLibExample {
    @Test
    public void run() {
        FpExtraLib lib = FpExtraLib.getInstance();
        // For a navigation event, arg1 picks the label, long click or click; any other event
        // prints only its three numbers.
        lib.startListening((event, arg1, arg2, obj) -> System.out.println(
                "event " + event + " arg1 " + arg1 + " arg2 " + arg2
                        + (event == FpResDef.EVENT_NAVIGATION
                                ? (arg1 == FpResDef.NAVIGATION_LONG_CLICK ? " (long click)" : " (click)")
                                : "")));
        System.out.println("sensorProb: " + lib.sensorProb());
        System.out.println("enableTouchListen(500): " + lib.enableTouchListen(500));
        // With 500 passed in, the tests expect a 100 ms touch to give a click and an 800 ms touch
        // to give a long click.
        SimulatedSensor.touch(1, 100);
        SimulatedSensor.touch(1, 800);
        // Events wait on the main looper, so nothing prints until it is idled here.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("disableTouchListen: " + lib.disableTouchListen());
    }
}
