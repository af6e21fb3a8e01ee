/*
 * Holds the app's group membership in static fields. currentGroup and inGroup are read and written
 * directly, while the singleton from getInstance carries no state of its own and only offers the
 * member edits. Neither edit method touches inGroup.
 */
package com.ixteria.shoppingmall.group.session;

import java.util.ArrayList;
import java.util.List;

import netty.bean.GroupInfo;
import netty.bean.TeamMember;

/**
 * 群组会话
 */
public class GroupSession {
    private static GroupSession instance;
    public static GroupInfo currentGroup;

    private GroupSession() {

    }

    public static boolean inGroup = false;

    public static GroupSession getInstance() {
        if (instance == null) {
            instance = new GroupSession();
        }
        return instance;
    }

    /**
     * 标记成员加入群组
     */
    public void addMember(TeamMember attender) {
        // With no current group, the call does nothing. A null member list is replaced by a new
        // one. There is no duplicate check, so adding the same member twice lists it twice.
        if (currentGroup != null) {
            if (currentGroup.getTeamMembers() != null) {
                currentGroup.getTeamMembers().add(attender);
            } else {
                List<TeamMember> attenders = new ArrayList<>();
                attenders.add(attender);
                currentGroup.setTeamMembers(attenders);
            }
        }
    }

    /**
     * 标记成员退出群组
     */
    public void removeMember(int attender) {
        if (currentGroup != null) {
            List<TeamMember> attenders = currentGroup.getTeamMembers();
            if (attenders != null && attenders.size() > 0) {
                // Only the first member with a matching id is removed. For example, removing 9
                // from ids [4, 9, 9] gives [4, 9]. If nothing matches, the list is unchanged.
                for (int i = 0; i < attenders.size(); i++) {
                    if (attenders.get(i).getMemberId() == attender) {
                        currentGroup.getTeamMembers().remove(i);
                        break;
                    }
                }
            }
        }

    }
}
