/*
 * Wraps one GCloudVoiceEngine behind a lazily created singleton that joins and leaves a team voice
 * room and switches the microphone, speaker and audio focus on and off. The calls are expected in
 * this order: initRalvidorNotify, which runs initRalvidor when no engine exists and installs a
 * RalvidorNotify for join and quit results; then joinTeamRoom; then openVoiceSetting; and later
 * closeVoiceSetting and quitRoom. The isJoinRoom flag gates quitRoom and closeVoiceSetting.
 * Synchronous join or quit failures are shown on the main thread, while mic and speaker results go
 * to optional ResultCallbacks.
 */
package ralvidor;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.base.ResultCallback;
import com.ixteria.shoppingmall.utils.MallUtils;
import com.ixteria.shoppingmall.utils.ToastUtils;

public class RalvidorManager {
    private GCloudVoiceEngine mEngine;
    private static RalvidorManager ralvidorManager = null;
    private boolean bEngineInit = false;
    private RalvidorNotify mRalvidorNotify;
    private static String appID = "YOUR_RALVIDOR_APP_ID";
    private static String appKey = "YOUR_RALVIDOR_APP_KEY";
    /**
     * Computed once when the class loads, from the clock in milliseconds, so every init in the
     * same process passes the same openID.
     */
    private static String openID = Long.toString(System.currentTimeMillis());
    private boolean isJoinRoom=false;
    /**
     * Main-looper handler that runs the failure UI for joinTeamRoom and quitRoom on the main
     * thread.
     */
    Handler handler=new Handler(Looper.getMainLooper());
    /**
     * Holds the value last passed to joinTeamRoom, so quitRoom hands the same value to QuitRoom.
     */
    private String kiss;
    private RalvidorManager() {

    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static RalvidorManager getInstance() {

        if (ralvidorManager == null) {
            ralvidorManager = new RalvidorManager();
        }
        return ralvidorManager;
    }

    public boolean isJoinRoom() {
        return isJoinRoom;
    }

    public void setJoinRoom(boolean joinRoom) {
        isJoinRoom = joinRoom;
    }

    /**
     * Returns 0 when the engine is already initialized or both steps succeed, -1 for a null
     * activity, 0x0100A when the engine singleton is unavailable, and otherwise the nonzero code
     * from SetAppInfo or Init; for example, SetAppInfo returning 5 stops there and 5 is returned
     * without calling Init.
     */
    public int initRalvidor(Activity activity) {
        int iRet = 0;
        if (!bEngineInit) {
            if (activity == null) {
                iRet = -1;
                return iRet;
            }
            Context context;
            context = activity.getApplicationContext();
            mEngine = GCloudVoiceEngine.getInstance();
            if (mEngine == null) {
                iRet = 0x0100A;
            } else {
                // mEngine is assigned before SetAppInfo and Init, so it stays non-null even when
                // either step fails, while bEngineInit stays false and a later initRalvidor call
                // repeats both steps.
                mEngine.init(context, activity);

                iRet = mEngine.SetAppInfo(appID, appKey, openID);
                if (0 != iRet) {
                    String msg = "SetAppInfo 遇到错误，Error code: " + iRet;
                } else {
                    iRet = mEngine.Init();
                    if (0 != iRet) {
                        String msg = "GCloudVoiceEngine 初始化遇到错误，Error code: " + iRet;
                    } else {
                        bEngineInit = true;
                    }
                }
            }
        }

        return iRet;
    }

    public void joinTeamRoom(String kiss) {
        // Uses the msTimeOut field, which is 10000 ms.
        joinTeamRoom(kiss,msTimeOut);
    }
    public void joinTeamRoom(String kiss,int msTimeOut) {
        // Without an engine the user only gets a toast asking them to reopen, and no join is
        // attempted.
        if(mEngine==null){
            ToastUtils.showToast(CoreApp.getAppContext(),"语音初始化失败,请重新打开。");
            return;
        }
        this.kiss = kiss;
        int iRet = mEngine.JoinTeamRoom(kiss,msTimeOut);
        Log.i("LJH","joinTeamRoom:"+iRet+"---isOpen:"+getInstance().isJoinRoom());
        // Only a synchronous failure is handled here; completion is reported to the notify set in
        // initRalvidorNotify. isJoinRoom is not changed here; callers set it through setJoinRoom.
        if(iRet!=0){
            // Posted to the main handler so that closing the top group activity and showing the
            // toast happen on the main thread, whichever thread called join.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MallUtils.finishTopGroupActivity();
                    ToastUtils.showToast(CoreApp.getAppContext(),"开启语音失败");
                }
            });
        }
    }

    public void quitRoom() {
        quitRoom(msTimeOut);
    }
    public void quitRoom(int msTimeOut) {
        if(mEngine==null){
            return;
        }
        // Skipped unless a caller has marked the room as joined, so no QuitRoom call is made and
        // no failure is shown.
        if(!isJoinRoom){
            return;
        }
        int iRet=mEngine.QuitRoom(kiss,msTimeOut);
        Log.i("LJH","quitRoom:"+iRet+"---isOpen:"+getInstance().isJoinRoom());

        if(iRet!=0){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MallUtils.finishTopGroupActivity();
                    ToastUtils.showToast(CoreApp.getAppContext(),"退出语音失败");
                }
            });
        }

    }

    /**
     * Returns the nonzero code from initRalvidor without installing anything, or 0 after
     * installing a new RalvidorNotify that replaces any earlier one; initialization runs only
     * while mEngine is null.
     */
    public int initRalvidorNotify(JoinRoomCallBack joinRoomCallBack, Activity activity) {

        int iRet=0;
        if(mEngine==null){
           iRet = initRalvidor(activity);
            if(iRet!=0){
                return iRet;
            }
        }

        mRalvidorNotify = new RalvidorNotify(joinRoomCallBack);
        mEngine.SetNotify(mRalvidorNotify);
        mEngine.SetMode(0);
        return iRet;
    }
    public void openVoiceSetting(ResultCallback micCallback,ResultCallback speakerCallback){
        openMic(micCallback);
        openSpeaker(speakerCallback);
        // The focus request result is discarded, so the mic and speaker stay open even when focus
        // is refused.
        requestFous();
    }


public void closeVoiceSetting(){
    closeVoiceSetting(null,null);
}
    public void closeVoiceSetting(ResultCallback micCallback,ResultCallback speakerCallback) {
        // The no-argument overload passes null callbacks, which onSucces and onError skip.
        if(!isJoinRoom){
            return;
        }
        closeMic(micCallback);
        closeSpeaker(speakerCallback);
        releaseTheAudioFocus();

    }


    /**
     * Does nothing until initRalvidor has assigned mEngine.
     */
    public void poll() {
        if (mEngine != null)
            mEngine.Poll();
    }

    //开麦
    public void openMic(ResultCallback micCallback) {
        // Before initialization neither callback is invoked, so a caller waiting on micCallback
        // gets no answer; the other three switches behave the same way.
        if (mEngine != null) {
            int iRet = mEngine.OpenMic();
            if (0 == iRet) {
                Log.i("LJH", "开麦："+iRet);
                onSucces(micCallback,iRet);

            } else {
                onError(micCallback,iRet);
                Log.i("LJH", "error开麦："+iRet);

            }
        }
    }

    //关麦
    public void closeMic(ResultCallback micCallback) {
        if (mEngine != null) {
            int iRet = mEngine.CloseMic();
            if (0 == iRet) {
                Log.i("LJH", "关麦："+iRet);
                onSucces(micCallback,iRet);
            } else {
                onError(micCallback,iRet);
                Log.i("LJH", "关麦："+iRet);

            }
        }
    }

    //开扬声器
    public void openSpeaker(ResultCallback speakerCallback) {
        if (mEngine != null) {
            int iRet = mEngine.OpenSpeaker();
            if (0 == iRet) {
                Log.i("LJH", "开扬声器："+iRet);
                onSucces(speakerCallback,iRet);
            } else {
                onError(speakerCallback,iRet);
                Log.i("LJH", "开扬声器："+iRet);
            }
        }
    }

    //关扬声器
    public void closeSpeaker(ResultCallback speakerCallback) {
        if (mEngine != null) {
            int iRet = mEngine.CloseSpeaker();
            if (0 == iRet) {
                Log.i("LJH", "关扬声器："+iRet);
                onSucces(speakerCallback,iRet);

            } else {
                onError(speakerCallback,iRet);
                Log.i("LJH", "关扬声器："+iRet);
            }
        }
    }

    /**
     * Success reports the code as an Integer to onSuccess and failure as a String to onFailure,
     * e.g. 0 becomes Integer 0 and -5 becomes "-5".
     */
    private void onSucces(ResultCallback resultCallback,int iRet) {
if(resultCallback!=null){
    resultCallback.onSuccess(Integer.valueOf(iRet));
}
    }

    private void onError(ResultCallback resultCallback,int iRet){

        if(resultCallback!=null){
            resultCallback.onFailure(String.valueOf(iRet));
        }
    }

    /**
     * Only closes the mic, the speaker and audio focus; it does not leave the room.
     */
    public void onDestroy() {
        closeVoiceSetting();
    }


    /**
     * Default join and quit timeout in milliseconds, read by the overloads that take no timeout
     * argument.
     */
    private int msTimeOut = 10000;
    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;

    //请求音频焦点
    public int requestFous() {
        // Passes the application context, so the cached AudioManager is not tied to any activity.
        return requestFous(CoreApp.getAppContext());
    }

    public int requestFous(Context activity) {
        int result;
        // Request audio focus for playback
        if (Build.VERSION.SDK_INT >= 8 && activity != null) {
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) activity.getSystemService(
                        Context.AUDIO_SERVICE);
            }
            // Created once and kept, because abandonAudioFocus needs the same listener instance
            // that requested focus; its callbacks ignore every focus change.
            if (mAudioFocusChangeListener == null) {
                mAudioFocusChangeListener =
                        new AudioManager.OnAudioFocusChangeListener() {
                            @Override
                            public void onAudioFocusChange(int focusChange) {
                                switch (focusChange) {
                                    case AudioManager.AUDIOFOCUS_GAIN:

                                        break;
                                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                                        break;
                                    case AudioManager.AUDIOFOCUS_LOSS:
                                        break;
                                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                                        break;
                                }
                            }
                        };
            }

            result = mAudioManager.requestAudioFocus(mAudioFocusChangeListener,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request transient focus.
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            result = 0;// 默认返回值
        }
        return result;
    }

    /**
     * Does nothing if focus was never requested, since both fields are still null then.
     */
    public void releaseTheAudioFocus() {
        if (mAudioManager != null && mAudioFocusChangeListener != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
        }
    }


}
