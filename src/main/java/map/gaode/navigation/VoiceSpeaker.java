/*
 * Process-wide singleton that speaks navigation text with the iFlytek synthesizer and reports when
 * it is speaking to AMapNavi, so the navigation engine knows TTS is busy. speakWithCallback either
 * starts speaking or, while something is playing, stores the text as pending. When an utterance
 * completes, the optional callback fires and the pending text is played. Timestamped events build
 * up in a log that takeLog drains.
 */
package map.gaode.navigation;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.amap.api.navi.AMapNavi;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.ixteria.shoppingmall.utils.MallUtils;

public class VoiceSpeaker {

    public interface SpeechFinishedCallback{
        void onSpeechFinished();
    }
    private Context context;
    private SpeechSynthesizer synthesizer;
    /**
     * Built on the first getInstance call from that caller's application context. Later contexts
     * are ignored.
     */
    public static VoiceSpeaker instance;
    private final String appId="YOUR_IFLYTEK_APP_ID";
    /**
     * Holds one text only: each text arriving during playback overwrites the previous pending one.
     */
    private String pendingText;
    /**
     * Set before speak is even called, so texts arriving while the synthesizer starts are queued
     * rather than spoken over.
     */
    private boolean isPlaying=false;
    private SpeechFinishedCallback callback = null;
    private String currentText;
    StringBuffer log=new StringBuffer();
    private VoiceSpeaker(Context context){
        this.context=context.getApplicationContext();
        SpeechUtility.createUtility(this.context, "appid="+appId);
        if(synthesizer==null){
            initSynthesizer("");

        }
    }

    /**
     * The synthesizer starts asynchronously. The text passed in is spoken from onInit once it
     * succeeds. On failure, isPlaying is cleared so later texts are not left waiting.
     */
    private void initSynthesizer(final String text){
        synthesizer = SpeechSynthesizer.createSynthesizer(context, new InitListener() {
            @Override
            public void onInit(int i) {
                if(i== ErrorCode.SUCCESS){
                    log.append("\n"+ MallUtils.getCurrentDateTime()+"语音合成初始化成功!\n");
                    if(!TextUtils.isEmpty(text))
                        speak(text);
                }else{
                    log.append("\n"+MallUtils.getCurrentDateTime()+"语音合成初始化失败!\n");
                    isPlaying=false;
                    Toast.makeText(context,"语音合成初始化失败!",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void applyVoiceParams(){
        //设置合成发音人
        synthesizer.setParameter(SpeechConstant.VOICE_NAME,"xiaoyan");
        //设置合成语速
        synthesizer.setParameter(SpeechConstant.SPEED, "55");
        //设置合成音量
        synthesizer.setParameter(SpeechConstant.VOLUME, "50");
        //设置合成音调
        synthesizer.setParameter(SpeechConstant.PITCH, "50");
    }


    public static VoiceSpeaker getInstance(Context context){
        if(instance==null){
            instance = new VoiceSpeaker(context);
        }
        return instance;
    }

    /**
     * When no synthesizer exists yet, the text is handed to initSynthesizer and spoken after
     * initialisation.
     */
    public void speak(final String text){
        if(synthesizer==null){
            initSynthesizer(text);
        }
        else{
            int code = synthesizer.startSpeaking(text, new SynthesizerListener() {
                @Override
                public void onSpeakBegin() {
                    log.append("\n"+MallUtils.getCurrentDateTime()+"onSpeakBegin!");
                    isPlaying = true;
                    AMapNavi.setTtsPlaying(isPlaying);
                }

                @Override
                public void onSpeakPaused() {
                }

                @Override
                public void onSpeakResumed() {
                }

                @Override
                public void onSpeakProgress(int percent, int beginPos, int endPos){
                }

                @Override
                public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
                }

                @Override
                public void onCompleted(SpeechError speechError) {
                    // Runs whether the utterance finished normally or with an error.
                    isPlaying = false;
                    AMapNavi.setTtsPlaying(isPlaying);
                    log.append("\n" + MallUtils.getCurrentDateTime()+"startSpeaking:"+text);
                    // Fires only for the text that registered the callback, so a different
                    // utterance finishing cannot trigger it. Clearing it makes it fire once.
                    if(callback!=null&&text.equals(currentText)){
                        callback.onSpeechFinished();
                        callback = null;
                    }

                    // play the text that arrived while this one was speaking
                    String next = pendingText;
                    pendingText = "";
                    // An empty pending text, or one equal to the text just spoken, is dropped, so
                    // a repeated prompt is not played twice in a row.
                    if(!TextUtils.isEmpty(next)&&!next.equals(text)){
                        isPlaying = true;
                        speak(next);
                    }
                }

                @Override
                public void onEvent(int i, int i1, int i2, Bundle bundle) {
                }
            });
            // Clearing the flag on a failed start lets the next text speak at once instead of
            // waiting as pending.
            if(code != ErrorCode.SUCCESS){
                isPlaying = false;
            }
        }
    }



    public void stop(){
        if(synthesizer!=null){
            synthesizer.stopSpeaking();
        }
        isPlaying = false;
    }

    public void destroy(){
        if(synthesizer!=null){
            synthesizer.destroy();
        }
    }


    public void speakText(String text){
        speakWithCallback(text,null);
    }

    /**
     * Replaces the stored callback on every call, even with null, so speakText discards a callback
     * left by an earlier speakWithCallback. currentText changes only when a callback is given.
     */
    public void speakWithCallback(String text,SpeechFinishedCallback callback){
        this.callback = callback;
        if(callback!=null)
            currentText = text;
        log.append("\n"+MallUtils.getCurrentDateTime()+"onGetNavigationText##isPlaying:"+isPlaying+"##arg1:"+text);
        if(!isPlaying){
            isPlaying=true;
            speak(text);
        }else{
            pendingText = text;
        }
    }

    /**
     * Returns the entries logged since the previous call and starts a new, empty log.
     */
    public String takeLog(){
        String result = log.toString();
        log = new StringBuffer();
        return result;
    }
}
