// Stand-in for iFlytek speech (com.iflytek.cloud MSC, a vendor jar with native libmsc.so, not
// served by a reachable registry; no speech service here): parameter names.
package com.iflytek.cloud;

public class SpeechConstant {
    public static final String VOICE_NAME = "voice_name";
    public static final String SPEED = "speed";
    public static final String VOLUME = "volume";
    public static final String PITCH = "pitch";
}
