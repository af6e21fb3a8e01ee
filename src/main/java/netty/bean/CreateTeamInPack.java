/*
 * Holds a one-byte sequence number, a one-byte result, a team id with its own one-byte length, and
 * a command string, all through plain getters and setters.
 */
package netty.bean;

import java.io.Serializable;

public class CreateTeamInPack implements Serializable {
    private byte seq;//序列号  1B
    private byte result;//结果 1B

    /**
     * Set apart from teamId; nothing here keeps the two consistent, so whoever fills one in must
     * also set the other.
     */
    private byte teamIdLen;//队伍编号 长度 1B
    private String teamId;//队伍编号

    private String command;

    public byte getSeq() {
        return seq;
    }

    public void setSeq(byte seq) {
        this.seq = seq;
    }

    public byte getResult() {
        return result;
    }

    public void setResult(byte result) {
        this.result = result;
    }

    public byte getTeamIdLen() {
        return teamIdLen;
    }

    public void setTeamIdLen(byte teamIdLen) {
        this.teamIdLen = teamIdLen;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }
}
