/*
 * A Serializable bean for one team member, so it can be written with Java serialization, for
 * example into an Intent or Bundle; time has a setter but no getter.
 */
package netty.bean;

import java.io.Serializable;

/**
 * 队员：id、头像、昵称、在线状态（1 在线，0 离线）
 */
public class TeamMember implements Serializable {
    private int memberId;
    private String url;
    private String neckName;
    /**
     * Kept as one byte, and 0 until set.
     */
    private byte state;
    private int time;

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNeckName() {
        return neckName;
    }

    public void setNeckName(String neckName) {
        this.neckName = neckName;
    }

    public byte getState() {
        return state;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
