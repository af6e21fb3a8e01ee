// Stand-in for iFlytek speech (com.iflytek.cloud MSC, a vendor jar with native libmsc.so, not
// served by a reachable registry; the speech service itself can't be had): an error a speech call ends with.
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
