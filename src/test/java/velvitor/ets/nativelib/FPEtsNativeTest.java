/*
 * Drives FPEtsNative directly, giving it a Handler on the main looper that records each message's
 * what, arg1 and arg2 in the same strings as the FpExtraLib tests. Touches on the simulated sensor
 * complete enroll and verify: their callbacks finish before touch returns, but the handler sees
 * the messages only when idle runs the looper. Other calls are checked by their result codes
 * alone.
 */
package velvitor.ets.nativelib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static velvitor.ets.api.FpResDef.*;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sensorsim.SimulatedSensor;

/** Jobs 4 and 7 to 12 of FPEtsNative, with its events on a main looper handler. */
@RunWith(RobolectricTestRunner.class)
public class FPEtsNativeTest {
    private final List<String> events = new ArrayList<>();
    /**
     * Messages sent here wait on the main looper; handleMessage runs only during idle.
     */
    private final FPEtsNative fp = new FPEtsNative(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            events.add(event(msg.what, msg.arg1, msg.arg2));
        }
    });

    private static String event(int event, int arg1, int arg2) {
        return event + "/" + arg1 + "/" + arg2;
    }

    private List<String> idle() {
        shadowOf(Looper.getMainLooper()).idle();
        return events;
    }

    /**
     * Starts an enroll of fingerId and completes it with a 100 ms touch of that finger, leaving
     * its events queued for the caller.
     */
    private void enrolled(int fingerId) {
        assertEquals(RESULT_OK, fp.enroll(fingerId));
        SimulatedSensor.touch(fingerId, 100);
    }

    @Test
    public void enrollTakesTheNextTouch() {
        enrolled(1);
        assertEquals(List.of(event(EVENT_STATUS, CAPTURE_WAIT_FINGER_ON, 0),
                event(EVENT_ENROLL, ENROLL_PROGRESS, 100)), idle());
        // Enrolling an id that is already enrolled is refused with RESULT_HAS_SAME_FINGER.
        assertEquals(RESULT_HAS_SAME_FINGER, fp.enroll(1));
    }

    @Test
    public void verifyMatchesOnlyTheGivenIds() {
        enrolled(2);
        enrolled(3);
        // Drops the enroll events so the expected list covers only the two verifies.
        idle().clear();
        // Finger 3 among ids 3 and 2 gives VERIFY_SUCCESS with 3 as arg2, and
        // VERIFY_MODE_WAIT_FINGER_OFF adds a CAPTURE_FINEGR_REMOVED status after it.
        assertEquals(RESULT_OK, fp.verify(new int[] {3, 2}, 1, VERIFY_MODE_WAIT_FINGER_OFF));
        SimulatedSensor.touch(3, 100);
        // With VERIFY_MODE_IGNORE_FINGER_OFF no removal status follows; this verify with finger 2
        // on the sensor is expected to end in VERIFY_NOT_MATCH with arg2 0.
        fp.verify(new int[] {3, 2}, 1, VERIFY_MODE_IGNORE_FINGER_OFF);
        SimulatedSensor.touch(2, 100);
        assertEquals(List.of(event(EVENT_STATUS, CAPTURE_WAIT_FINGER_ON, 0),
                event(EVENT_VERIFY, VERIFY_SUCCESS, 3),
                event(EVENT_STATUS, CAPTURE_FINEGR_REMOVED, 0),
                event(EVENT_STATUS, CAPTURE_WAIT_FINGER_ON, 0),
                event(EVENT_VERIFY, VERIFY_NOT_MATCH, 0)), idle());
    }

    @Test
    public void abortEndsTheRunningEnroll() {
        fp.enroll(4);
        assertEquals(RESULT_OK, fp.abort());
        // Index 1 is used because the enroll queues CAPTURE_WAIT_FINGER_ON first, and the abort's
        // ABORT_OK comes after it.
        assertEquals(event(EVENT_ABORT, ABORT_OK, 0), idle().get(1));
    }

    @Test
    public void getFingerListAppendsTheIds() {
        enrolled(5);
        enrolled(7);
        // The list already holds "x", to show that getFingerList appends ids as strings after the
        // existing entries, with 5 and 7 last.
        List<String> list = new ArrayList<>(List.of("x"));
        assertEquals(RESULT_OK, fp.getFingerList(list));
        assertEquals("x", list.get(0));
        assertEquals(List.of("5", "7"), list.subList(list.size() - 2, list.size()));
    }

    @Test
    public void removeFingerTakesOnlyEnrolledIds() {
        enrolled(6);
        assertEquals(RESULT_OK, fp.removeFinger(6));
        // The second removal of 6 fails, which shows that the first removal took the id out.
        assertEquals(RESULT_INVALID_FINGER_ID, fp.removeFinger(6));
    }

    @Test
    public void openTEE() {
        assertEquals(RESULT_OK, fp.openTEE());
    }

    @Test
    public void doExtraAPIRefusesAnUnknownCommand() {
        // An int array holding only 99, with empty buffers and a zero length, is expected to give
        // RESULT_UNKNOWN_EXTRA_COMMAND.
        assertEquals(RESULT_UNKNOWN_EXTRA_COMMAND,
                fp.doExtraAPI(new int[] {99}, new byte[0], 0, new byte[0], new int[1]));
    }
}
