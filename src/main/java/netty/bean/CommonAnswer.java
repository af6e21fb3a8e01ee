/*
 * A mutable bean for one server notice, filled field by field through setters; time and
 * forceLogout can be set but have no getters here.
 */
package netty.bean;

/**
 * 服务器通知（强制下线、解散、退出、踢出、上下线），answerType 为消息类型
 */
public class CommonAnswer {
    private int answerType;
    private int id;
    private int time;
    private int actionType;
    /**
     * Stored as a single byte, while every other field is an int.
     */
    private byte onOrOffLine;
    private int forceLogout;

    public int getAnswerType() {
        return answerType;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public byte getOnOrOffLine() {
        return onOrOffLine;
    }

    public void setOnOrOffLine(byte onOrOffLine) {
        this.onOrOffLine = onOrOffLine;
    }

    public void setForceLogout(int forceLogout) {
        this.forceLogout = forceLogout;
    }
}
