/*
 * Receives GCloud Voice engine callbacks and forwards only the join-room and quit-room result
 * codes to the JoinRoomCallBack given at construction; every other event is accepted and ignored.
 * A null callback is allowed, and then results are only logged. RalvidorManager installs a new
 * instance on each initRalvidorNotify call.
 */
package ralvidor;

import android.util.Log;

import com.tencent.gcloud.voice.IGCloudVoiceNotify;

public class RalvidorNotify implements IGCloudVoiceNotify {
	private JoinRoomCallBack joinRoomCallBack;
	public RalvidorNotify(JoinRoomCallBack joinRoomCallBack) {
		this.joinRoomCallBack=joinRoomCallBack;
	}

	@Override
	public void OnJoinRoom(int code, String roomName, int memberID) {
		// The assembled text goes only to the log; the callback receives just the code.
		String msg = "Result of OnJoinRoom: \nCode: " + code + "\nRoom name: " + roomName
				+ "\nMember ID: " + memberID + "\n";
     Log.i("LJH","OnJoinRoom:"+msg);
        if(joinRoomCallBack!=null)
        joinRoomCallBack.joinRoomCompl(code);
	}

	@Override
	public void OnStatusUpdate(int status, String roomName, int memberID) {

	}

	@Override
	public void OnQuitRoom(int code, String roomName) {
		// The room name is not used; only the code reaches quitRoomCompl.
		Log.i("LJH","OnQuitRoom:"+code);
        if(joinRoomCallBack!=null)
        joinRoomCallBack.quitRoomCompl(code);
	}

	@Override
	public void OnMemberVoice(int[] members, int count) {
	}

	@Override
	public void OnMemberVoice(String rooname, int anyMemberId, int ontimechannel) {

	}

	@Override
	public void OnUploadFile(int code, String filePath, String fileID) {

	}

	@Override
	public void OnDownloadFile(int code, String filePath, String fileID) {

	}

	@Override
	public void OnPlayRecordedFile(int code, String filePath) {

	}

	@Override
	public void OnApplyMessageKey(int code) {

	}

	@Override
	public void OnSpeechToText(int code, String fileID, String result) {

	}

	@Override
	public void OnRecording(char[] voiceBuf, int len) {

	}

	@Override
	public void OnStreamSpeechToText(int code, int serial, String text, String fileId) {

	}

	@Override
	public void OnRoleChanged(int onlinenum, String channel, int from, int to) {

	}

	@Override
	public void OnEvent(int eventID, String apolloData) {

	}
}
