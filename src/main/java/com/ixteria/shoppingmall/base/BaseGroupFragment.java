/*
 * Abstract map fragment that BaseGroupActivity drives during team use: the activity's team events
 * arrive here through the group fragment found at that moment. Implementations handle server
 * answers, member joins, member locations, last-location results, dissolution, state changes, and
 * head, image or name updates.
 */
package com.ixteria.shoppingmall.base;

import netty.bean.CommonAnswer;
import netty.bean.MemberLocationInPack;
import netty.bean.SelectLastLocationInPack;
import netty.bean.TeamMember;
import netty.bean.UpdateInfoInPack;

public abstract class BaseGroupFragment<P extends BasePresenter> extends BaseMapFragment<P>{

    public abstract void onTeamCommandAnswer(CommonAnswer answer);

    public abstract void attachPresenter();

    public abstract void onTeamMemberJoined(TeamMember member);

    public abstract void onSelectLastLocation(SelectLastLocationInPack pack);

    public abstract void onTeamStateChanged();

    public abstract void onTeamDissolved();

    public abstract void onMemberLocation(MemberLocationInPack position);

    public abstract void onCreateGroupAnswer(CommonAnswer answer);

    public abstract void onHeadOrNameUpdated(UpdateInfoInPack pack);

    public abstract void onImageOrNameUpdated(UpdateInfoInPack pack);

}
