/*
 * Checks FpExtraLib's single instance and how it delivers events. Before each test, a receiver is
 * registered that records every event as an event/arg1/arg2 string. Each test then drives the
 * library or the simulated sensor and runs Robolectric's main looper, because events reach the
 * receiver only while the looper runs.
 */
package velvitor.ets.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velvitor.ets.api.FpResDef.*;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sensorsim.SimulatedSensor;

/** Jobs 1 to 6 of FpExtraLib, as an app calls them on the main looper. */
@RunWith(RobolectricTestRunner.class)
public class FpExtraLibTest {
    /**
     * Filled by the receiver in arrival order, so tests can compare it with an expected list.
     */
    private final List<String> events = new ArrayList<>();
    private final FingerprintReceiver receiver =
            (event, arg1, arg2, obj) -> events.add(event(event, arg1, arg2));
    private FpExtraLib lib;

    /**
     * Turns event 2 with arg1 3 and arg2 1 into "2/3/1", so lists of events can be compared with
     * equals.
     */
    private static String event(int event, int arg1, int arg2) {
        return event + "/" + arg1 + "/" + arg2;
    }

    @Before
    public void setUp() {
        lib = FpExtraLib.getInstance();
        lib.startListening(receiver);
    }

    /**
     * Delivers every queued event and returns the same live list, which holds everything received
     * so far.
     */
    private List<String> idle() {
        shadowOf(Looper.getMainLooper()).idle();
        return events;
    }

    @Test
    public void getInstanceGivesOneInstanceWithTheSensorInitialized() {
        assertSame(lib, FpExtraLib.getInstance());
        assertEquals(RESULT_OK, lib.sensorProb());
    }

    @Test
    public void eventsReachTheLatestReceiverOnTheLooper() {
        List<String> earlier = new ArrayList<>();
        // Only the receiver registered last may get the event; the earlier one must stay empty.
        lib.startListening((event, arg1, arg2, obj) -> earlier.add(event(event, arg1, arg2)));
        lib.startListening(receiver);
        lib.sensorTest(1);
        // sensorTest only queues its event, so the receiver sees nothing before idle.
        assertTrue(events.isEmpty());
        assertEquals(List.of(event(EVENT_STATUS, CAPTURE_FINISH, 1)), idle());
        assertTrue(earlier.isEmpty());
    }

    @Test
    public void eventsWithNoReceiverAreDropped() {
        // With no receiver, the event of sensorTest(1) is lost when the looper runs rather than
        // kept for a later receiver, so only the event with 2 arrives.
        lib.startListening(null);
        lib.sensorTest(1);
        idle();
        lib.startListening(receiver);
        lib.sensorTest(2);
        assertEquals(List.of(event(EVENT_STATUS, CAPTURE_FINISH, 2)), idle());
    }

    @Test
    public void touchNavigationGivesClicksWhileOn() {
        assertEquals(RESULT_OK, lib.enableTouchListen(500));
        SimulatedSensor.touch(1, 100);
        SimulatedSensor.touch(1, 600);
        assertEquals(RESULT_OK, lib.disableTouchListen());
        // This touch comes after disableTouchListen and must add nothing; the 100 ms and 600 ms
        // touches before it are expected to give a click and a long click.
        SimulatedSensor.touch(1, 100);
        assertEquals(List.of(event(EVENT_NAVIGATION, NAVIGATION_CLICK, 0),
                event(EVENT_NAVIGATION, NAVIGATION_LONG_CLICK, 0)), idle());
    }

    @Test
    public void cancelWithNothingRunningFails() {
        // Besides returning RESULT_FAILED, cancel with nothing running also queues an ABORT_FAIL
        // event.
        assertEquals(RESULT_FAILED, lib.cancel());
        assertEquals(List.of(event(EVENT_ABORT, ABORT_FAIL, 0)), idle());
    }

    @Test
    public void sensorTestRunsTheScript() {
        // The argument 7 comes back as arg2 of the CAPTURE_FINISH status event.
        assertEquals(RESULT_OK, lib.sensorTest(7));
        assertEquals(List.of(event(EVENT_STATUS, CAPTURE_FINISH, 7)), idle());
    }
}
