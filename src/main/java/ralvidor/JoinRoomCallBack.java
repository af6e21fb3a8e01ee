/*
 * Receives result codes when a voice room join or quit completes.
 */
package ralvidor;

public interface JoinRoomCallBack {

    void joinRoomCompl(int code);
    void quitRoomCompl(int code);
}
