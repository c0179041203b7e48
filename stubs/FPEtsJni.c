/*
 * Stand-in for the sensor vendor's native library libFPEtsJni: a simulated fingerprint sensor,
 * for tests and the example here, where there is no device. It implements the native methods of
 * velvitor.ets.nativelib.FPEtsNative and sends events back through its static NativeCallback, on
 * the calling thread. A finger is put on the sensor with sensorsim.SimulatedSensor.touch.
 */
#include <jni.h>

/* codes of velvitor.ets.api.FpResDef */
enum {
    RESULT_OK = 0, RESULT_FAILED = -1, RESULT_OPERATION_BUSY = -3, RESULT_SENSOR_FAIL = -7,
    RESULT_HAS_SAME_FINGER = -31, RESULT_INVALID_FINGER_ID = -39, RESULT_ENROLL_FAIL = -41,
    RESULT_UNKNOWN_EXTRA_COMMAND = -47, RESULT_NAVI_BUSY = -50,
    EVENT_STATUS = 20, EVENT_ENROLL = 21, EVENT_VERIFY = 22, EVENT_ABORT = 23, EVENT_NAVIGATION = 26,
    ENROLL_PROGRESS = 2000, VERIFY_SUCCESS = 2010, VERIFY_NOT_MATCH = 2011, ABORT_OK = 2020,
    ABORT_FAIL = 2021, CAPTURE_WAIT_FINGER_ON = 2030, CAPTURE_FINEGR_REMOVED = 2032,
    CAPTURE_FINISH = 2033, NAVIGATION_CLICK = 0, NAVIGATION_LONG_CLICK = 2,
    VERIFY_MODE_WAIT_FINGER_OFF = 1
};

/* extra commands, by exInfo[0] */
enum { EXCMD_OPEN_TEE = 1, EXCMD_SENSOR_PROB = 13, EXCMD_SENSOR_TEST = 14,
       EXCMD_START_NAVIGATION = 18, EXCMD_STOP_NAVIGATION = 19 };

#define MAX_FINGERS 10

enum { NONE, ENROLL, VERIFY };

static jclass callbackClass;
static jmethodID callbackMethod;
static int liveInstances;

static int fingers[MAX_FINGERS];
static int fingerCount;
static int pending = NONE;
static int pendingId;
static int verifyIds[MAX_FINGERS];
static int verifyCount;
static int verifyMode;
static int navigationOn;
static int longTouchMs;

static void callback(JNIEnv *env, int eventId, int value1, int value2) {
    (*env)->CallStaticVoidMethod(env, callbackClass, callbackMethod, eventId, value1, value2, NULL);
}

static int findFinger(int id) {
    for (int i = 0; i < fingerCount; i++)
        if (fingers[i] == id) return i;
    return -1;
}

JNIEXPORT jint JNICALL Java_velvitor_ets_nativelib_FPEtsNative_nativeInitialize(JNIEnv *env, jobject self) {
    if (callbackClass == NULL) {
        callbackClass = (*env)->NewGlobalRef(env, (*env)->GetObjectClass(env, self));
        callbackMethod = (*env)->GetStaticMethodID(env, callbackClass, "NativeCallback", "(III[B)V");
    }
    __atomic_add_fetch(&liveInstances, 1, __ATOMIC_SEQ_CST);
    return RESULT_OK;
}

/* Runs from finalize of any instance: the class reference stays for the live ones. */
JNIEXPORT jint JNICALL Java_velvitor_ets_nativelib_FPEtsNative_nativeUninitialize(JNIEnv *env, jobject self) {
    __atomic_sub_fetch(&liveInstances, 1, __ATOMIC_SEQ_CST);
    return RESULT_OK;
}

JNIEXPORT jint JNICALL Java_velvitor_ets_nativelib_FPEtsNative_nativeAbortOperation(JNIEnv *env, jobject self) {
    if (pending == NONE) {
        callback(env, EVENT_ABORT, ABORT_FAIL, 0);
        return RESULT_FAILED;
    }
    pending = NONE;
    callback(env, EVENT_ABORT, ABORT_OK, 0);
    return RESULT_OK;
}

JNIEXPORT jint JNICALL Java_velvitor_ets_nativelib_FPEtsNative_nativeEnrollFinger(JNIEnv *env, jobject self, jint fingerId) {
    if (pending != NONE) return RESULT_OPERATION_BUSY;
    if (findFinger(fingerId) >= 0) return RESULT_HAS_SAME_FINGER;
    if (fingerCount == MAX_FINGERS) return RESULT_ENROLL_FAIL;
    pending = ENROLL;
    pendingId = fingerId;
    callback(env, EVENT_STATUS, CAPTURE_WAIT_FINGER_ON, 0);
    return RESULT_OK;
}

JNIEXPORT jint JNICALL Java_velvitor_ets_nativelib_FPEtsNative_nativeVerifyFinger(JNIEnv *env, jobject self,
        jintArray ids, jint count, jint waitFingerOff) {
    if (pending != NONE) return RESULT_OPERATION_BUSY;
    jsize length = (*env)->GetArrayLength(env, ids);
    verifyCount = count < length ? count : length;
    if (verifyCount < 0) verifyCount = 0;
    if (verifyCount > MAX_FINGERS) verifyCount = MAX_FINGERS;
    (*env)->GetIntArrayRegion(env, ids, 0, verifyCount, verifyIds);
    verifyMode = waitFingerOff;
    pending = VERIFY;
    callback(env, EVENT_STATUS, CAPTURE_WAIT_FINGER_ON, 0);
    return RESULT_OK;
}

JNIEXPORT jint JNICALL Java_velvitor_ets_nativelib_FPEtsNative_nativeGetFPIndexList(JNIEnv *env, jobject self,
        jintArray fingerList, jintArray fingerCountOut) {
    jint n = fingerCount;
    jsize room = (*env)->GetArrayLength(env, fingerList);
    (*env)->SetIntArrayRegion(env, fingerList, 0, n < room ? n : room, fingers);
    (*env)->SetIntArrayRegion(env, fingerCountOut, 0, 1, &n);
    return RESULT_OK;
}

JNIEXPORT jint JNICALL Java_velvitor_ets_nativelib_FPEtsNative_nativeRemoveFinger(JNIEnv *env, jobject self, jint fingerId) {
    int i = findFinger(fingerId);
    if (i < 0) return RESULT_INVALID_FINGER_ID;
    for (fingerCount--; i < fingerCount; i++) fingers[i] = fingers[i + 1];
    return RESULT_OK;
}

JNIEXPORT jint JNICALL Java_velvitor_ets_nativelib_FPEtsNative_nativeDoExtraAPI(JNIEnv *env, jobject self,
        jintArray exInfo, jbyteArray inBuf, jint inBufSize, jbyteArray outBuf, jintArray outBufSize) {
    jint info[4] = {0};
    jsize length = (*env)->GetArrayLength(env, exInfo);
    (*env)->GetIntArrayRegion(env, exInfo, 0, length < 4 ? length : 4, info);
    switch (info[0]) {
    case EXCMD_OPEN_TEE:
        return RESULT_OK;
    case EXCMD_SENSOR_PROB:
        return __atomic_load_n(&liveInstances, __ATOMIC_SEQ_CST) > 0 ? RESULT_OK : RESULT_SENSOR_FAIL;
    case EXCMD_SENSOR_TEST:
        callback(env, EVENT_STATUS, CAPTURE_FINISH, info[2]);
        return RESULT_OK;
    case EXCMD_START_NAVIGATION:
        if (navigationOn) return RESULT_NAVI_BUSY;
        navigationOn = 1;
        longTouchMs = info[3];
        return RESULT_OK;
    case EXCMD_STOP_NAVIGATION:
        navigationOn = 0;
        return RESULT_OK;
    default:
        return RESULT_UNKNOWN_EXTRA_COMMAND;
    }
}

/* A finger on the sensor for durationMs: it ends the pending operation, or is a navigation touch. */
JNIEXPORT void JNICALL Java_sensorsim_SimulatedSensor_touch(JNIEnv *env, jclass cls, jint fingerId, jint durationMs) {
    int operation = pending;
    pending = NONE;
    if (operation == ENROLL) {
        fingers[fingerCount++] = pendingId;
        callback(env, EVENT_ENROLL, ENROLL_PROGRESS, 100);
    } else if (operation == VERIFY) {
        int match = 0;
        for (int i = 0; i < verifyCount; i++)
            if (verifyIds[i] == fingerId) match = findFinger(fingerId) >= 0;
        callback(env, EVENT_VERIFY, match ? VERIFY_SUCCESS : VERIFY_NOT_MATCH, match ? fingerId : 0);
        if (verifyMode == VERIFY_MODE_WAIT_FINGER_OFF)
            callback(env, EVENT_STATUS, CAPTURE_FINEGR_REMOVED, 0);
    } else if (navigationOn) {
        callback(env, EVENT_NAVIGATION, durationMs >= longTouchMs ? NAVIGATION_LONG_CLICK : NAVIGATION_CLICK, 0);
    }
}
