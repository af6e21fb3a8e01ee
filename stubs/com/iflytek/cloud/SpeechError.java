// Stand-in for iFlytek speech (com.iflytek.cloud MSC, a vendor jar with native libmsc.so, not
// served by a reachable registry; no speech service here): a speech call's error.
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
