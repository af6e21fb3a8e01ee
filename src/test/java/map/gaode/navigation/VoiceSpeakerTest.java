/*
 * Drives the VoiceSpeaker singleton on Robolectric's main looper and checks the log it keeps.
 * Three texts are queued back to back. The first must start, the second must be replaced by the
 * third before it ever starts, and the third's callback must run exactly once.
 */
package map.gaode.navigation;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Voice prompts: one text at a time; of the texts that arrive meanwhile only the last waits, and
 * its callback fires once it has been spoken.
 */
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class VoiceSpeakerTest {

    @Test
    public void speaksOneAtATimeKeepingOnlyTheLatestWaiting() {
        VoiceSpeaker speaker = VoiceSpeaker.getInstance(RuntimeEnvironment.getApplication());
        // Lets anything getInstance posted to the main looper run before the first text is queued.
        shadowOf(Looper.getMainLooper()).idle();
        final List<String> finished = new ArrayList<>();

        speaker.speakText("前方左转");
        speaker.speakText("前方右转");
        speaker.speakWithCallback("到达终点", new VoiceSpeaker.SpeechFinishedCallback() {
            @Override
            public void onSpeechFinished() {
                finished.add("到达终点");
            }
        });
        // Ten seconds of looper clock give both the first text and the one left waiting time to
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);

        String log = speaker.takeLog();
        assertTrue(log, log.contains("startSpeaking:前方左转"));
        assertTrue(log, log.indexOf("startSpeaking:前方左转") < log.indexOf("startSpeaking:到达终点"));
        // 前方右转 was still waiting when 到达终点 arrived, so it is replaced and never spoken.
        assertTrue(log, !log.contains("startSpeaking:前方右转"));
        assertEquals(1, finished.size());
    }
}
