/*
 * Holds a sequence byte, a member count and a list of MemberLocationInPack entries, each set and
 * read through plain accessors.
 */
package netty.bean;

import java.util.List;

public class SelectLastLocationInPack {

    private byte seq;
    /**
     * Kept apart from locations; nothing here checks it against the list size.
     */
    private byte memberNum;
    private List<MemberLocationInPack> locations;

    public byte getSeq() {
        return seq;
    }

    public void setSeq(byte seq) {
        this.seq = seq;
    }

    public byte getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(byte memberNum) {
        this.memberNum = memberNum;
    }

    public List<MemberLocationInPack> getLocations() {
        return locations;
    }

    public void setLocations(List<MemberLocationInPack> locations) {
        this.locations = locations;
    }
}
