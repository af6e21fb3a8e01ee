/*
 * Decodes binary payloads of the group protocol and turns them into shared session changes and
 * EventBus posts. Each handler copies the bytes into a fresh Netty ByteBuf and reads fields in a
 * fixed order: ints and shorts are big-endian, and text is a one-byte length followed by bytes,
 * read through readField and mostly decoded as GBK. Results go to GroupSession (currentGroup,
 * inGroup, the member list) or to Constants.enabled, then to the default EventBus as a GroupState
 * code or a bean. Handlers with a try block swallow short or malformed payloads; the others let
 * IndexOutOfBoundsException reach the caller.
 */
package netty;

import android.text.TextUtils;
import android.util.Log;

import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.group.session.GroupSession;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import netty.bean.CommonAnswer;
import netty.bean.GroupInfo;
import netty.bean.GroupState;
import netty.bean.MemberLocationInPack;
import netty.bean.SelectLastLocationInPack;
import netty.bean.TeamMember;
import netty.bean.UpdateInfoInPack;
import netty.constants.Constants;
import netty.packet.TeamInfoPack;

/*
 * @desc：消息分发器
 */

public class GroupMessageDispatcher {
    private static volatile GroupMessageDispatcher instance;
    private GroupMessageDispatcher() {
    }
    
    /**
     * Lazily creates the single instance with double-checked locking. The volatile field makes the
     * fully built object visible to other threads before the null check can pass.
     */
    public static GroupMessageDispatcher getInstance() {
        if (instance == null) {
            synchronized (GroupMessageDispatcher.class) {
                if (instance == null) {
                    instance = new GroupMessageDispatcher();
                }
            }
        }
        
        return instance;
    }

    /**
     * The payload is an operation byte then a result byte. Result 0 switches Constants.enabled on,
     * and no value here switches it off. An empty or one-byte payload throws
     * IndexOutOfBoundsException to the caller.
     */
    public void handleLogin(byte[] bytes, int packType) {
        ByteBuf           byteBuf = Unpooled.buffer(8);
        byteBuf.writeBytes(bytes);
        byte operation = byteBuf.readByte();
        byte resultCode = byteBuf.readByte();
        if (resultCode == 0) {
            Constants.enabled = true;
        }

    }

    /**
     * Layout: flag byte, two-byte type, result byte, all read for any packType. Only packType 513
     * acts on them: type 3 reports a location upload and posts GroupState(16) on result 0, and
     * type 7 is a heartbeat that is only logged.
     */
    public void handleStatus(byte[] bytes, int packType) {
        ByteBuf     byteBuf = Unpooled.buffer(8);
        byteBuf.writeBytes(bytes);
        byte    flag = byteBuf.readByte();
        short    type = byteBuf.readShort();
        byte    result = byteBuf.readByte();
        if (packType == 513) {
            Log.i("GroupMsg", "返回cType--"+type);
            switch (type) {
                case 3:
                    if (result == 0) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new GroupState(16));
                        Log.i("GroupMsg", "上传定位成功");
                    } else {
                        Log.i("GroupMsg", "上传定位失败");
                    }

                    break;
                case 7:
                    if (result == 0) {
                        Log.i("GroupMsg", "心跳成功");
                    } else {
                        Log.i("GroupMsg", "心跳成功失败");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The payload is one four-byte user id, forwarded in a CommonAnswer tagged with packType, the
     * same answer bean several other handlers post.
     */
    public void handleForceLogout(byte[] bytes, int packType) {
        ByteBuf      byteBuf = Unpooled.buffer(8);
        byteBuf.writeBytes(bytes);
        int userId = byteBuf.readInt();
        CommonAnswer commonAnswer = new CommonAnswer();
        commonAnswer.setAnswerType(packType);
        commonAnswer.setForceLogout(userId);
        org.greenrobot.eventbus.EventBus.getDefault().post(commonAnswer);
    }
    
    public void handleTeamInfo(byte[] bytes, int packType) {
        // inGroup is set before parsing, so it stays true even when the flag says there is no team
        // or the payload is malformed.
        GroupSession.inGroup = true;
        try {
            GroupInfo groupInfo = new GroupInfo();
            ByteBuf byteBuf = Unpooled.buffer();
            byteBuf.writeBytes(bytes);
            byte teamflag = byteBuf.readByte();

            // Flag 1 carries a full team record: 6-byte command, team id, team name, two ints,
            // title, description flag with an optional description, then the member list. Each
            // text field is length-prefixed. Any other flag means the user has no team.
            if (teamflag == 1) {
                groupInfo.setTeamFlag(teamflag);
                //读取6字节的TeamCommad
                byte[] typeBuf = new byte[6];
                byteBuf.readBytes(typeBuf);
                String type = new String(typeBuf, "GBK");
                
                // readField receives the signed length byte, so a length above 127 arrives
                // negative and is rejected; for example, 0x90 reads as -112.
                byte [] teamIdBuf = readField(byteBuf, byteBuf.readByte());
                String teamId = new String(teamIdBuf, "GBK");
                
                byte[] teamNameBuf = readField(byteBuf, byteBuf.readByte());
                String teamName = new String(teamNameBuf, "GBK");
    
                int x = byteBuf.readInt();
                int y = byteBuf.readInt();
                //读取目的地标题
                int titleLength = byteBuf.readByte();
                byte[] titleBuf = readField(byteBuf, titleLength);
                String title = new String(titleBuf, "GBK");

                groupInfo.setTeamCommad(type);
                groupInfo.setTeamId(extractTeamId(teamId));
                groupInfo.setTeamName(teamName);

                // Any nonzero flag here is followed by a description length and text, whereas
                // handleTeamJoinResult reads them only for flag 1.
                byte descriptionFlag = byteBuf.readByte();
                String description = "";
                if (descriptionFlag != 0) {
                    byte[] descriptionBuf = readField(byteBuf, byteBuf.readByte());
                    description = new String(descriptionBuf, "GBK");
                }

                // The destination pack is attached only for a non-empty title, so a zero-length
                // title leaves the group without a target even though x and y were read.
                if (!TextUtils.isEmpty(title)) {
                    TeamInfoPack teamInfoPack = new TeamInfoPack();
                    teamInfoPack.setTitle(title);
                    teamInfoPack.setFirstId(x);
                    teamInfoPack.setSecondId(y);
                    teamInfoPack.setRemark(description);
                    teamInfoPack.setFlag(descriptionFlag);
                    groupInfo.setTargetLocationPack(teamInfoPack);
                }
    
                //读取组队成员
                byte teamMemenbers = byteBuf.readByte();
                groupInfo.setTeamMemberNum(teamMemenbers);
    
                // The member count is a signed byte. A count of zero or above 127 skips the loop
                // and leaves the member list unset, while the count itself is still stored.
                if (teamMemenbers > 0) {
                    List<TeamMember> teamMemberList = new ArrayList<>();
                    for (int m = 0; m < teamMemenbers; m++) {
                        TeamMember teamMember = new TeamMember();
                        int teamMemberId = byteBuf.readInt();
                        byte [] urlBuf = readField(byteBuf, byteBuf.readByte());
                        String url = new String(urlBuf, "GBK");
                        byte[] neckNameBuf = readField(byteBuf, byteBuf.readByte());
                        String neckName = new String(neckNameBuf, "GBK");
                        byte state = byteBuf.readByte();

                        teamMember.setMemberId(teamMemberId);
                        teamMember.setUrl(url);
                        teamMember.setNeckName(neckName);
                        teamMember.setState(state);

                        teamMemberList.add(teamMember);
                    }
                    groupInfo.setTeamMembers(teamMemberList);
                }

                // The whole group is replaced by the freshly parsed one. GroupState(9) marks the
                // first team seen, and 23 marks a change to an existing one.
                if (GroupSession.currentGroup == null) {
                    GroupSession.currentGroup = groupInfo;
                    org.greenrobot.eventbus.EventBus.getDefault().post(new GroupState(9));
                } else {
                    GroupSession.currentGroup = groupInfo;
                    org.greenrobot.eventbus.EventBus.getDefault().post(new GroupState(23));
                }

            } else {
                // With no team in the payload, 4 means there was none locally either, while 23
                // reports that the local group was dropped.
                if (GroupSession.currentGroup == null) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new GroupState(4));
                } else {
                    GroupSession.currentGroup = null;
                    org.greenrobot.eventbus.EventBus.getDefault().post(new GroupState(23));
                }
            }
        } catch (UnsupportedEncodingException | IndexOutOfBoundsException ex) {
            // A malformed payload leaves currentGroup as it was and posts nothing.
            ex.printStackTrace();
        }
    }

    /**
     * Layout: sequence byte and result byte; on result 0 these are followed by a length-prefixed
     * team id and then the 6-byte command, the reverse of handleTeamInfo's order.
     */
    public void handleTeamCreateResult(byte[] bytes, int packType) {
        ByteBuf byteBuf = Unpooled.buffer();
        byteBuf.writeBytes(bytes);
        GroupInfo createGroup = new GroupInfo();
        try {
            byte seq = byteBuf.readByte();
            createGroup.setSeq(seq);
            byte result = byteBuf.readByte();
            createGroup.setResult(result);
            // Result codes map to GroupState as follows: 0 to 1, 1 to 19, 2 to 21, 3 to 20, and
            // any other value to 2.
            int resultType;
            if (result == 0) {//成功
                byte teamIdlength = byteBuf.readByte();
                byte [] teamIdBuf = readField(byteBuf, teamIdlength);
                String teamId = new String(teamIdBuf, "GBK");

                byte [] typeBuf = new byte[6];
                byteBuf.readBytes(typeBuf);
                String type = new String(typeBuf, "GBK");
                createGroup.setTeamId(extractTeamId(teamId));
                createGroup.setTeamCommad(type);
                // currentGroup is replaced only after every field has parsed, and the new group
                // has no name, members or target.
                GroupSession.currentGroup = createGroup;
                resultType = 1;
            } else if (result == 1) {
                resultType = 19;
            } else if (result == 2) {
                resultType = 21;
            } else if (result == 3) {
                resultType = 20;
            } else {
                resultType = 2;
            }
            org.greenrobot.eventbus.EventBus.getDefault().post(new GroupState(resultType));
        } catch (UnsupportedEncodingException | IndexOutOfBoundsException e) {
            e.printStackTrace();
            // A truncated or bad payload posts 22 instead of a result code.
            org.greenrobot.eventbus.EventBus.getDefault().post(new GroupState(22));
        }

    }
    
    /**
     * The payload is a single four-byte time value.
     */
    public void handleTeamAnswer(byte[] bytes, int packType) {
        ByteBuf byteBuf = Unpooled.buffer();
        byteBuf.writeBytes(bytes);
        int time = byteBuf.readInt();
        CommonAnswer commonAnswer = new CommonAnswer();
        commonAnswer.setTime(time);
        commonAnswer.setAnswerType(packType);
        // The answer id is the current team id parsed as an int, or the user's own id when there
        // is no team. Because extractTeamId stores 1024&x as 1024, that id parses; a non-numeric
        // id throws NumberFormatException to the caller.
        commonAnswer.setId(GroupSession.currentGroup != null
                ? Integer.parseInt(GroupSession.currentGroup.getTeamId())
                : Integer.parseInt(CoreApp.getInstance().getUserId()));

        org.greenrobot.eventbus.EventBus.getDefault().post(commonAnswer);
    }
    
    public void handleTeamJoinResult(byte[] bytes, int packType) {
        ByteBuf byteBuf = Unpooled.buffer();
        byteBuf.writeBytes(bytes);
        GroupInfo joinedGroup = new GroupInfo();
        try {
            // On success the layout is: operation byte, result byte, id, name, two ints, title,
            // description flag, then members. This mirrors handleTeamInfo without the leading flag
            // and command.
            byte operate = byteBuf.readByte();
            byte result = byteBuf.readByte();
            joinedGroup.setResult(result);
            int resultType;
            if (result == 0) {//成功
                byte teamIdLength = byteBuf.readByte();
                byte[] teamIdBuf = readField(byteBuf, teamIdLength);
                String teamId = new String(teamIdBuf, "GBK");
                byte teamNameLength = byteBuf.readByte();
                byte[] teamNameBuf = readField(byteBuf, teamNameLength);
                String teamName = new String(teamNameBuf, "GBK");
                int x = byteBuf.readInt();
                int y = byteBuf.readInt();
                int titleLength = byteBuf.readByte();
                byte[] titleBuf = readField(byteBuf, titleLength);
                String title = new String(titleBuf, "GBK");

                joinedGroup.setSeq(operate);
                joinedGroup.setResult(result);
                joinedGroup.setTeamId(extractTeamId(teamId));
                joinedGroup.setTeamName(teamName);

                byte descriptionFlag = byteBuf.readByte();
                int descriptionLength = 0;
                String description = "";
                // A description length follows only for flag 1; for any other flag the next byte
                // is read as the member count.
                if (descriptionFlag == 1) {
                    descriptionLength = byteBuf.readByte();
                    if (descriptionLength != 0) {
                        byte[] descriptionBuf = readField(byteBuf, descriptionLength);
                        description = new String(descriptionBuf, "GBK");
                    }
                }

                if (!TextUtils.isEmpty(title)) {
                    TeamInfoPack teamInfoPack = new TeamInfoPack();
                    teamInfoPack.setTitle(title);
                    teamInfoPack.setFirstId(x);
                    teamInfoPack.setSecondId(y);
                    teamInfoPack.setRemark(description);
                    teamInfoPack.setFlag(descriptionFlag);
                    joinedGroup.setTargetLocationPack(teamInfoPack);
                }

                byte teramMemNumber = byteBuf.readByte();
                // As in handleTeamInfo, a member count of zero or above 127 leaves the member list
                // unset; unlike there, the count is not stored.
                if (teramMemNumber > 0) {
                    List<TeamMember> teamMemberList = new ArrayList<>();
                    for (int i = 0; i < teramMemNumber; i++) {
                        TeamMember teamMember = new TeamMember();
                        int teamMemId = byteBuf.readInt();
                        byte [] urlTemp = readField(byteBuf, byteBuf.readByte());
                        String urlStr = new String(urlTemp, "GBK");
                        byte[] neckName = readField(byteBuf, byteBuf.readByte());
                        String nName = new String(neckName, "GBK");
                        byte state = byteBuf.readByte();

                        teamMember.setMemberId(teamMemId);
                        teamMember.setUrl(urlStr);
                        teamMember.setNeckName(nName);
                        teamMember.setState(state);

                        teamMemberList.add(teamMember);
                    }
                    joinedGroup.setTeamMembers(teamMemberList);
                }

                // The group is replaced before 5 is raised. Any nonzero result clears it and
                // raises 6. A malformed payload changes nothing and raises 6.
                GroupSession.currentGroup = joinedGroup;
                resultType = 5;
                org.greenrobot.eventbus.EventBus.getDefault().post(new GroupState(resultType));
            } else {
                GroupSession.currentGroup = null;
                org.greenrobot.eventbus.EventBus.getDefault().post(new GroupState(6));
            }
    
        } catch (UnsupportedEncodingException | IndexOutOfBoundsException e) {
            e.printStackTrace();
            org.greenrobot.eventbus.EventBus.getDefault().post(new GroupState(6));
        }
    }

    /**
     * Layout: four-byte member id, length-prefixed nickname, length-prefixed url, four-byte time.
     */
    public void handleMemberJoined(byte[] bytes, int packType) {
        ByteBuf byteBuf = Unpooled.buffer();
        byteBuf.writeBytes(bytes);
        TeamMember tm = new TeamMember();
        try {
            int memberId = byteBuf.readInt();
            byte memNameLength = byteBuf.readByte();
            byte[] memNameHex = readField(byteBuf, memNameLength);
            String memName = new String(memNameHex, "GBK");
            byte url = byteBuf.readByte();
            byte [] urlBuf = readField(byteBuf, url);
            String urlStr = new String(urlBuf, "GBK");
            int time = byteBuf.readInt();

            tm.setMemberId(memberId);
            tm.setNeckName(memName);
            tm.setUrl(urlStr);
            tm.setTime(time);
            // A joined member is always recorded as state 1, since the payload carries no state
            // byte.
            tm.setState((byte)1);

            // The member is added to the session before subscribers receive it; a parse failure
            // adds and posts nothing.
            GroupSession.getInstance().addMember(tm);
            org.greenrobot.eventbus.EventBus.getDefault().post(tm);
    
        } catch (UnsupportedEncodingException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }
    
    /**
     * The payload is a member id then a time; the answer is posted whether or not a member was
     * removed.
     */
    public void handleMemberExit(byte[] bytes, int packType) {
        ByteBuf byteBuf = Unpooled.buffer();
        byteBuf.writeBytes(bytes);
        CommonAnswer commonAnswer = new CommonAnswer();
        int id = byteBuf.readInt();
        int time = byteBuf.readInt();
        commonAnswer.setId(id);
        commonAnswer.setTime(time);
        commonAnswer.setAnswerType(packType);

        // The user's own id is never removed from the member list here. getUserId is parsed with
        // Integer.valueOf, so an empty or non-numeric id throws NumberFormatException to the
        // caller.
        if (id != Integer.valueOf(CoreApp.getInstance().getUserId())) {
            GroupSession.getInstance().removeMember(id);
        }

        org.greenrobot.eventbus.EventBus.getDefault().post(commonAnswer);
    }

    /**
     * The first byte is a count, and a positive count is followed by a member id; only that first
     * id is read. A count of zero, or a byte above 127 read as negative, posts nothing.
     */
    public void handleMemberStatusAnswer(byte[] bytes, int packType) {
        ByteBuf byteBuf = Unpooled.buffer();
        byteBuf.writeBytes(bytes);
        byte length = byteBuf.readByte();
    
        if (length > 0) {
            int id = byteBuf.readInt();
            CommonAnswer commonAnswer = new CommonAnswer();
            commonAnswer.setAnswerType(packType);
            commonAnswer.setId(id);
            // TextUtils.isEmpty short-circuits before Integer.valueOf, so an empty user id marks
            // the answer with action type 3 instead of throwing.
            if (TextUtils.isEmpty(CoreApp.getInstance().getUserId())
                    || id != Integer.valueOf(CoreApp.getInstance().getUserId())) {
                commonAnswer.setActionType(3);
            }
            
            org.greenrobot.eventbus.EventBus.getDefault().post(commonAnswer);
        }
    }

    /**
     * Layout: member id, x, y, location type byte, then for type 1 a length-prefixed floor id and
     * POI id, then a four-byte time.
     */
    public void handleMemberLocation(byte[] bytes, int packType) {
        ByteBuf byteBuf = Unpooled.buffer();
        byteBuf.writeBytes(bytes);
        MemberLocationInPack memberLocationInPack = new MemberLocationInPack();
        try {
            int id = byteBuf.readInt();
            int x = byteBuf.readInt();
            int y = byteBuf.readInt();
            memberLocationInPack.setMemberId(id);
            memberLocationInPack.setXcoor(x);
            memberLocationInPack.setYcoor(y);
            byte locationType = byteBuf.readByte();
            memberLocationInPack.setLocationType(locationType);
            if (locationType == 1) {
                int floorLength = byteBuf.readByte();
                // A zero length leaves the floor id unset instead of storing an empty string; the
                // POI id below works the same way.
                if (floorLength != 0) {
                    byte[] floorBuf = readField(byteBuf, floorLength);
                    memberLocationInPack.setFloorId(new String(floorBuf, "GBK"));
                }

                int currentPoiid = byteBuf.readByte();
                if (currentPoiid != 0) {
                    byte[] poiBuf = readField(byteBuf, currentPoiid);
                    memberLocationInPack.setPoiId(new String(poiBuf, "GBK"));
                }
            }
            int time = byteBuf.readInt();
            memberLocationInPack.setTime(time);
            org.greenrobot.eventbus.EventBus.getDefault().post(memberLocationInPack);
            // System.gc only requests a collection, and it is requested after every decoded
            // location packet.
            System.gc();

        } catch (UnsupportedEncodingException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    /**
     * The payload is a member id and one online/offline byte, passed through unchanged in a
     * CommonAnswer.
     */
    public void handleOnlineStatus(byte[] bytes, int packType) {
        ByteBuf byteBuf = Unpooled.buffer();
        byteBuf.writeBytes(bytes);
        CommonAnswer commonAnswer = new CommonAnswer();
        int memberId = byteBuf.readInt();
        byte onOrOffLine = byteBuf.readByte();
    
        commonAnswer.setId(memberId);
        commonAnswer.setOnOrOffLine(onOrOffLine);
        commonAnswer.setAnswerType(packType);
        org.greenrobot.eventbus.EventBus.getDefault().post(commonAnswer);

    }
    
    /**
     * Layout: user id, length-prefixed url, length-prefixed nickname. The event is posted only
     * when every field was read.
     */
    public void handleUpdateInfo(byte[] bytes, int packType) {
        ByteBuf byteBuf = Unpooled.buffer();
        byteBuf.writeBytes(bytes);
        UpdateInfoInPack updateInfoInPack = new UpdateInfoInPack();
        try {
            int userId = byteBuf.readInt();
            byte [] urlBuf = readField(byteBuf, byteBuf.readByte());
            // These strings use the platform default charset, UTF-8 on Android, instead of GBK, so
            // no UnsupportedEncodingException can arise here.
            String url = new String(urlBuf);
            byte[] neckNameBuf = readField(byteBuf, byteBuf.readByte());
            String neckName = new String(neckNameBuf);

            updateInfoInPack.setId(userId);
            updateInfoInPack.setUrl(url);
            updateInfoInPack.setName(neckName);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return;
        }
    
        org.greenrobot.eventbus.EventBus.getDefault().post(updateInfoInPack);
    }
    
    /**
     * Layout: x, y, length-prefixed title, flag byte, and only for flag 1 a length-prefixed
     * remark. A zero length leaves the title or remark unset.
     */
    public void handleTargetLocation(byte[] bytes, int packType) {
        ByteBuf byteBuf = Unpooled.buffer();
        byteBuf.writeBytes(bytes);
        TeamInfoPack teamInfoPack = new TeamInfoPack();
        try {
            int x = byteBuf.readInt();
            int y = byteBuf.readInt();
            teamInfoPack.setFirstId(x);
            teamInfoPack.setSecondId(y);

            int titleTemp = byteBuf.readByte();
            if (titleTemp != 0) {
                byte[] titleBuf = readField(byteBuf, titleTemp);
                String title = new String(titleBuf, "GBK");
                teamInfoPack.setTitle(title);
            }

            byte flagTemp = byteBuf.readByte();

            teamInfoPack.setFlag(flagTemp);

            if (flagTemp == 1) {
                int remarkTemp = byteBuf.readByte();
                if (remarkTemp != 0) {
                    byte[] remarkBuf = readField(byteBuf, remarkTemp);
                    String remark = new String(remarkBuf, "GBK");
                    teamInfoPack.setRemark(remark);
    
                }
            }
            // The pack is stored and posted only when a current group exists.
            if (GroupSession.currentGroup != null) {
                GroupSession.currentGroup.setTargetLocationPack(teamInfoPack);
                org.greenrobot.eventbus.EventBus.getDefault().post(teamInfoPack);
            }

        } catch (UnsupportedEncodingException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    public void handleTargetCleared(byte[] bytes, int packType) {
        // The payload is ignored. The target is cleared only when a current group exists.
        if (GroupSession.currentGroup != null) {
            GroupSession.currentGroup.setTargetLocationPack(null);
        }
        // GroupState(7) is posted even when there was no group to clear.
        org.greenrobot.eventbus.EventBus.getDefault().post(new GroupState(7));

    }
    
    /**
     * Layout: query type byte, entry count byte, then for each entry the same member id, x, y,
     * location type, optional floor and POI, and time as in handleMemberLocation.
     */
    public void handleLastLocations(byte[] bytes, int packType) {
        ByteBuf byteBuf = Unpooled.buffer();
        byteBuf.writeBytes(bytes);
        SelectLastLocationInPack selectLastLocationInPack = new SelectLastLocationInPack();
        try {
            byte queryType = byteBuf.readByte();
            byte number = byteBuf.readByte();
            selectLastLocationInPack.setSeq(queryType);
            selectLastLocationInPack.setMemberNum(number);

            // A count of zero, or above 127 read as negative, posts the pack with no location list
            // and with the raw count stored.
            if (number > 0) {
                List<MemberLocationInPack> teamMemberPackList = new ArrayList<>();
                for (int n = 0; n < number; n++) {
                    MemberLocationInPack memberLocationInPack = new MemberLocationInPack();
                    int memId = byteBuf.readInt();
                    int x = byteBuf.readInt();
                    int y = byteBuf.readInt();
      
                    memberLocationInPack.setMemberId(memId);
                    memberLocationInPack.setXcoor(x);
                    memberLocationInPack.setYcoor(y);

                    byte locationType = byteBuf.readByte();
                    memberLocationInPack.setLocationType(locationType);
                    if (locationType == 1) {
                        int floorId = byteBuf.readByte();
                        if (floorId != 0) {
                            byte[] floorBuf = readField(byteBuf, floorId);
                            memberLocationInPack.setFloorId(new String(floorBuf, "GBK"));
                        }

                        int poiId = byteBuf.readByte();
                        if (poiId != 0) {
                            byte[] poiBuf = readField(byteBuf, poiId);
                            memberLocationInPack.setPoiId(new String(poiBuf, "GBK"));
                        }

                    }

                    int time = byteBuf.readInt();
                    memberLocationInPack.setTime(time);

                    teamMemberPackList.add(memberLocationInPack);
                }
                selectLastLocationInPack.setLocations(teamMemberPackList);
            }
            // The pack is posted only after all entries parse, so a truncated entry drops the
            // whole reply.
            org.greenrobot.eventbus.EventBus.getDefault().post(selectLastLocationInPack);

        } catch (UnsupportedEncodingException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads exactly length bytes, checking first so that a negative or too-large length fails with
     * a readable message: asking for 5 with 3 left throws length: 5, readable: 3. A length of 0
     * returns an empty array.
     */
    private static byte[] readField(ByteBuf byteBuf, int length) {
        if (length < 0 || length > byteBuf.readableBytes()) {
            throw new IndexOutOfBoundsException("length: " + length + ", readable: " + byteBuf.readableBytes());
        }
        byte[] field = new byte[length];
        byteBuf.readBytes(field);
        return field;
    }

    /**
     * Keeps the text before the first &, so 123&abc gives 123 and &abc gives an empty string. Null
     * or empty input, or input without &, comes back unchanged. Input of only & splits to an empty
     * array, and the resulting ArrayIndexOutOfBoundsException is caught by the callers'
     * IndexOutOfBoundsException handlers.
     */
    private String extractTeamId(String s) {
        if (!TextUtils.isEmpty(s) && s.contains("&")) {
            return s.split("&")[0];
        }
        
        return s;
    }
}
