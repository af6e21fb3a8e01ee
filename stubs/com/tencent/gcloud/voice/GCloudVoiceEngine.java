// Stand-in for the GCloud voice SDK (com.tencent.gcloud.voice, not served by a reachable registry;
// the voice service itself can't be had): answers as a reachable service would.
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Every call succeeds (0), and joining or quitting a team room is reported to the notify on the next
 * Poll() (OnJoinRoom code 1, OnQuitRoom code 6). No audio is sent or played.
 */
public class GCloudVoiceEngine {
    private static final int GV_ON_JOINROOM_SUCC = 1;
    private static final int GV_ON_QUITROOM_SUCC = 6;
    private static final GCloudVoiceEngine INSTANCE = new GCloudVoiceEngine();

    private IGCloudVoiceNotify notify;
    private final List<Runnable> pending = new ArrayList<>();
    private int nextMemberId = 1;

    public static GCloudVoiceEngine getInstance() {
        return INSTANCE;
    }

    public int init(Context context, Activity activity) {
        return 0;
    }

    public int SetAppInfo(String appID, String appKey, String openID) {
        return 0;
    }

    public int Init() {
        return 0;
    }

    public int SetNotify(IGCloudVoiceNotify notify) {
        this.notify = notify;
        return 0;
    }

    public int SetMode(int mode) {
        return 0;
    }

    public synchronized int JoinTeamRoom(final String roomName, int msTimeout) {
        final int memberId = nextMemberId++;
        pending.add(new Runnable() {
            @Override
            public void run() {
                notify.OnJoinRoom(GV_ON_JOINROOM_SUCC, roomName, memberId);
            }
        });
        return 0;
    }

    public synchronized int QuitRoom(final String roomName, int msTimeout) {
        pending.add(new Runnable() {
            @Override
            public void run() {
                notify.OnQuitRoom(GV_ON_QUITROOM_SUCC, roomName);
            }
        });
        return 0;
    }

    /** Delivers the callbacks waiting since the last poll to the notify, on the caller's thread. */
    public int Poll() {
        List<Runnable> callbacks;
        synchronized (this) {
            callbacks = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable callback : callbacks) {
            if (notify != null) {
                callback.run();
            }
        }
        return 0;
    }

    public int OpenMic() {
        return 0;
    }

    public int CloseMic() {
        return 0;
    }

    public int OpenSpeaker() {
        return 0;
    }

    public int CloseSpeaker() {
        return 0;
    }
}
