/*
 * Holds sequence and result bytes, a team id and name each paired with a one-byte length, integer
 * x/y coordinates with a location type, floor and POI ids with their lengths, and a member count
 * with the member list. Every member is a plain getter or setter, so no field is derived from
 * another.
 */
package netty.bean;

import java.io.Serializable;
import java.util.List;

public class JoinTeamInPack implements Serializable {

    private byte seq;//序列号  1B
    private byte result;//结果 1B
    private byte teamIdLen;//队伍编号 长度 1B
    private String teamId;//队伍编号
    private byte teamNameLen;//队伍名称长度 1B
    private String teamName;//队伍名称
    /**
     * Coordinates are kept as raw ints; nothing here scales or converts them.
     */
    private int xcoor;
    private int ycoor;
    private byte locationType;
    /**
     * Each length byte sits beside its string but is set separately, so a caller must keep them in
     * step; as a Java byte, any value above 127 reads back negative.
     */
    private byte floorIdLen;
    private String floorId;
    private byte poiIdLen;
    private String poiId;
    /**
     * Stored apart from teamMembers; nothing here checks that the count equals the list size.
     */
    private byte memberNum;
    private List<TeamMember> teamMembers;//队员列表

    /**
     * Unlike the ids above, it has no length byte beside it.
     */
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

    public byte getTeamNameLen() {
        return teamNameLen;
    }

    public void setTeamNameLen(byte teamNameLen) {
        this.teamNameLen = teamNameLen;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public int getXcoor() {
        return xcoor;
    }

    public void setXcoor(int xcoor) {
        this.xcoor = xcoor;
    }

    public int getYcoor() {
        return ycoor;
    }

    public void setYcoor(int ycoor) {
        this.ycoor = ycoor;
    }

    public byte getLocationType() {
        return locationType;
    }

    public void setLocationType(byte locationType) {
        this.locationType = locationType;
    }

    public byte getFloorIdLen() {
        return floorIdLen;
    }

    public void setFloorIdLen(byte floorIdLen) {
        this.floorIdLen = floorIdLen;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public byte getPoiIdLen() {
        return poiIdLen;
    }

    public void setPoiIdLen(byte poiIdLen) {
        this.poiIdLen = poiIdLen;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public byte getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(byte memberNum) {
        this.memberNum = memberNum;
    }

    public List<TeamMember> getTeamMembers() {
        return teamMembers;
    }

    public void setTeamMembers(List<TeamMember> teamMembers) {
        this.teamMembers = teamMembers;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }
}
