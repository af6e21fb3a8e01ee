// Stand-in for iFlytek speech (com.iflytek.cloud MSC, a vendor jar with native libmsc.so, not
// served by a reachable registry; no speech service here): the synthesizer.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Initialisation succeeds and each text is "spoken" silently through the listener's callbacks on the
 * main looper, taking 150 ms a character, so voice flows go on.
 */
public class SpeechSynthesizer {
    private static final int MS_PER_CHARACTER = 150;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private Runnable speakBegin;
    private Runnable speakEnd;

    private SpeechSynthesizer() {
    }

    /** The listener hears SUCCESS on the main looper, after this returns. */
    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    /** Stops any text still speaking, then speaks this one: begin, progress, then completed. */
    public int startSpeaking(final String text, final SynthesizerListener listener) {
        stopSpeaking();
        speakBegin = new Runnable() {
            @Override
            public void run() {
                listener.onSpeakBegin();
            }
        };
        speakEnd = new Runnable() {
            @Override
            public void run() {
                listener.onSpeakProgress(100, 0, text.length());
                listener.onCompleted(null);
            }
        };
        handler.post(speakBegin);
        handler.postDelayed(speakEnd, (long) text.length() * MS_PER_CHARACTER);
        return ErrorCode.SUCCESS;
    }

    /** The text being spoken ends without its callbacks. */
    public void stopSpeaking() {
        handler.removeCallbacks(speakBegin);
        handler.removeCallbacks(speakEnd);
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
