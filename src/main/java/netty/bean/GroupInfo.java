/*
 * Holds one team's state: sequence and result bytes, team id and name with their byte lengths, a
 * member count and member list, a separate myTeamMember, a TeamInfoPack reference, and boolean
 * flags for voice, sound, markers and location updates. Most members are plain accessors. The only
 * logic is a pending-update list, which addUpdateMemberInfo fills without repeating a member id
 * and removeUpdateMemberInfo shrinks.
 */
package netty.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import netty.packet.TeamInfoPack;

public class GroupInfo implements Serializable {
    private byte seq;//序列号 1B
    private byte result;//结果 1B

    private byte teamFlag;
    private String teamId;//队伍编号
    private byte teamIdLen;//队伍编号 长度 1B
    private String teamCommad;
    private byte teamNameLen;//队伍名称长度 1B
    private String teamName;//队伍名称
    /**
     * Stored as given; nothing here checks it against the size of teamMembers.
     */
    private byte teamMemberNum;//队员个数 1B
    private List<TeamMember> teamMembers;//队员列表
    private TeamMember myTeamMember;

    /**
     * Voice and sound start off, while isAddMarkerComplete starts true and isUpdateLocation false;
     * these values hold until a setter changes them.
     */
    private boolean isOpenVoice = false;
    private boolean isOpenSound = false;

    private boolean isAddMarkerComplete = true;
    private boolean isUpdateLocation = false;

    /**
     * Kept only by reference through its getter and setter; this class reads none of its fields.
     */
    private TeamInfoPack mTargetLocationPack;

    public TeamInfoPack getTargetLocationPack() {
        return mTargetLocationPack;
    }

    public void setTargetLocationPack(TeamInfoPack mTargetLocationPack) {
        this.mTargetLocationPack = mTargetLocationPack;
    }

    public boolean isOpenVoice() {
        return isOpenVoice;
    }

    public void setOpenVoice(boolean openVoice) {
        isOpenVoice = openVoice;
    }

    public boolean isOpenSound() {
        return isOpenSound;
    }

    public void setOpenSound(boolean openSound) {
        isOpenSound = openSound;
    }

    public TeamMember getMyTeamMember() {
        return myTeamMember;
    }

    public void setMyTeamMember(TeamMember teamMember) {
        this.myTeamMember = teamMember;
    }

    public byte getTeamFlag() {
        return teamFlag;
    }

    public void setTeamFlag(byte teamFlag) {
        this.teamFlag = teamFlag;
    }

    public String getTeamCommad() {
        return teamCommad;
    }

    public void setTeamCommad(String teamCommad) {
        this.teamCommad = teamCommad;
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

    public byte getTeamMemberNum() {
        return teamMemberNum;
    }

    public void setTeamMemberNum(byte teamMemberNum) {
        this.teamMemberNum = teamMemberNum;
    }

    public List<TeamMember> getTeamMembers() {
        return teamMembers;
    }

    public void setTeamMembers(List<TeamMember> teamMembers) {
        this.teamMembers = teamMembers;
    }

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

    public boolean isAddMarkerComplete() {
        return isAddMarkerComplete;
    }

    public void setAddMarkerComplete(boolean addMarkerComplete) {
        isAddMarkerComplete = addMarkerComplete;
    }

    public boolean isUpdateLocation() {
        return isUpdateLocation;
    }

    public void setUpdateLocation(boolean updateLocation) {
        isUpdateLocation = updateLocation;
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it changes this object's pending
     * updates.
     */
    public List<TeamMember> getUpdateMemberInfos() {
        return updateMemberInfos;
    }

    /**
     * Starts as an empty list; addUpdateMemberInfo adds at most one entry per memberId.
     */
    private List<TeamMember> updateMemberInfos=new ArrayList<>();

    /**
     * Linear scan comparing memberId with ==; the member is appended only when no entry shares its
     * id, so adding member 7 twice leaves one entry, the first object added.
     */
    public void addUpdateMemberInfo(TeamMember teamMember) {
        boolean isContains=false;
        for(int i=0;i<updateMemberInfos.size();i++)
        {
            if(updateMemberInfos.get(i).getMemberId()==teamMember.getMemberId())
            {
                isContains=true;
                break;
            }
        }
        if(!isContains)
        {
            updateMemberInfos.add(teamMember);
        }
    }
    /**
     * Looks for an entry with the same memberId, then calls List.remove with the passed object
     * itself, which removes the first element equal to that object; the loop stops after that one
     * attempt.
     */
    public void removeUpdateMemberInfo(TeamMember teamMember) {
        for(int i=0;i<updateMemberInfos.size();i++)
        {
            if(updateMemberInfos.get(i).getMemberId()==teamMember.getMemberId())
            {
                updateMemberInfos.remove(teamMember);
                break;
            }
        }
    }
}
