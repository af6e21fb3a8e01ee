// Stand-in for the GCloud voice SDK (com.tencent.gcloud.voice, not served by a reachable registry;
// the voice service itself can't be had): the engine's callbacks, delivered from Poll().
package com.tencent.gcloud.voice;

public interface IGCloudVoiceNotify {
    void OnJoinRoom(int code, String roomName, int memberID);

    void OnStatusUpdate(int status, String roomName, int memberID);

    void OnQuitRoom(int code, String roomName);

    void OnMemberVoice(int[] members, int count);

    void OnMemberVoice(String roomName, int member, int status);

    void OnUploadFile(int code, String filePath, String fileID);

    void OnDownloadFile(int code, String filePath, String fileID);

    void OnPlayRecordedFile(int code, String filePath);

    void OnApplyMessageKey(int code);

    void OnSpeechToText(int code, String fileID, String result);

    void OnRecording(char[] recordingData, int length);

    void OnStreamSpeechToText(int code, int error, String result, String voicePath);

    void OnRoleChanged(int code, String roomName, int memberID, int role);

    void OnEvent(int event, String info);
}
