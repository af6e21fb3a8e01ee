/*
 * Last inbound handler of the client pipeline; it receives decoded PackMessage objects and routes
 * each one by its header type code to a matching method on the GroupMessageDispatcher singleton.
 * On activation it publishes the live channel to the NettyClient singleton, and on an error it
 * closes the channel and clears that reference. Closing the channel makes the reconnect handler at
 * the head of the pipeline see it go inactive.
 */
package netty.client;

import android.util.Log;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import netty.GroupMessageDispatcher;
import netty.NettyClient;
import netty.bean.PackMessage;

public class PackMessageHandler extends SimpleChannelInboundHandler {

    /**
     * The raw handler type accepts any message, so anything that is not a PackMessage fails this
     * cast with a ClassCastException, which reaches exceptionCaught below.
     */
    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        dispatch(ctx, (PackMessage) msg);
    }

    /**
     * Publishing the channel here lets other code obtain it once the connection is live, after
     * every reconnect as well as the first connect.
     */
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {

        Log.i("NettyLog", "ChannelHandlerContext:"+ctx.toString());

        NettyClient.getInstance().setChannel(ctx.channel());
    }

    /**
     * Left empty, so the inactive event stops here; reconnecting is already handled by the
     * reconnect handler earlier in the pipeline.
     */
    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {

    }

    /**
     * Each case pulls the raw content bytes and passes them, together with the same type code it
     * matched, to one dispatcher method; decoding the body is left to that method.
     */
    protected void dispatch(ChannelHandlerContext ctx, PackMessage packMessage) throws Exception {
        // The type is a signed 16-bit value, so codes with the top bit set appear here as negative
        // cases.
        short msgType = packMessage.getMessageHeader().getMsgType();
        switch (msgType){

            // Each case block is scoped in braces so every branch can declare its own content
            // variable.
            case 514:{
                Log.i("NettyLog","msgType："+"+++++++++++++PackConstant.REGIST_IN #### "+msgType);
                byte[] content = packMessage.getMessageContent().getContent();
                GroupMessageDispatcher.getInstance().handleLogin(content,514);
            }
            break;

            case -4094:{
                Log.i("NettyLog","msgType："+"+++++++++++++PackConstant.GROUP_INFO_IN #### "+msgType);
                byte[] content = packMessage.getMessageContent().getContent();
                GroupMessageDispatcher.getInstance().handleTeamInfo(content,-4094);
            }
            break;

            case 513:{
                Log.i("NettyLog","msgType："+"++++++++++++++++++++++PackConstant.COMMON_IN #### "+msgType);
                byte[] content = packMessage.getMessageContent().getContent();
                GroupMessageDispatcher.getInstance().handleStatus(content,513);
            }
            break;

            case -4095:{
                Log.i("NettyLog","msgType："+"++++++++++++++++++++++PackConstant.LOGOUT_IN #### "+msgType);
                byte[] content = packMessage.getMessageContent().getContent();
                GroupMessageDispatcher.getInstance().handleForceLogout(content,-4095);
            }
            break;

            case -4093:{
                Log.i("NettyLog","msgType："+"++++++++++++PackConstant.CREATE_TEAM_IN #### "+msgType);
                byte[] content = packMessage.getMessageContent().getContent();
                GroupMessageDispatcher.getInstance().handleTeamCreateResult(content,-4093);
            }
            break;

            case -4091:{
                Log.i("NettyLog","msgType："+"+++++++++++++PackConstant.JOIN_TEAM_IN #### "+msgType);
                byte[] content = packMessage.getMessageContent().getContent();
                GroupMessageDispatcher.getInstance().handleTeamJoinResult(content,-4091);
            }
            break;

            case -4088:{
                Log.i("NettyLog","msgType："+"+++++++++++++PackConstant.CUT_MEMBER_NOTICE_IN #### "+msgType);
                byte[] content = packMessage.getMessageContent().getContent();
                GroupMessageDispatcher.getInstance().handleMemberStatusAnswer(content,-4088);
            }
            break;

            case -4090:{
                Log.i("NettyLog","msgType："+"++++++++++++PackConstant.JOIN_TEAM_NOTICE_IN #### "+msgType);
                byte[] content = packMessage.getMessageContent().getContent();
                GroupMessageDispatcher.getInstance().handleMemberJoined(content,-4090);
            }
            break;

            case -4089:{
                Log.i("NettyLog","msgType："+"++++++++++++PackConstant.QUIT_TEAM_NOTICE_IN #### "+msgType);
                byte[] content = packMessage.getMessageContent().getContent();
                GroupMessageDispatcher.getInstance().handleMemberExit(content,-4089);
            }
            break;

            case -4092:{
                Log.i("NettyLog","msgType："+"++++++++++++PackConstant.DISBAND_TEAM_IN #### "+msgType);
                byte[] content = packMessage.getMessageContent().getContent();
                GroupMessageDispatcher.getInstance().handleTeamAnswer(content,-4092);
            }
            break;

            case -4085:{
                Log.i("NettyLog","msgType："+"+++++++++++++PackConstant.UPDATE_NAME_IMG_IN #### "+msgType);
                byte[] content = packMessage.getMessageContent().getContent();
                GroupMessageDispatcher.getInstance().handleUpdateInfo(content,-4085);
            }
            break;

            case -4086:{
                Log.i("NettyLog","msgType："+"+++++++++++++PackConstant.MEMBER_ON_OR_OFFLINE_IN #### "+msgType);
                byte[] content = packMessage.getMessageContent().getContent();
                GroupMessageDispatcher.getInstance().handleOnlineStatus(content,-4086);
            }
            break;

            case -4087:{
                Log.i("NettyLog","msgType："+"+++++++++++++PackConstant.MEMBER_LOCATION_INFO_IN #### "+msgType);
                byte[] content = packMessage.getMessageContent().getContent();
                GroupMessageDispatcher.getInstance().handleMemberLocation(content,-4087);
            }
            break;

            case -4084:{
                Log.i("NettyLog","msgType："+"+++++++++++PackConstant.TARGET_LOCATION_NOTICE_IN #### "+msgType);
                byte[] content = packMessage.getMessageContent().getContent();
                GroupMessageDispatcher.getInstance().handleTargetLocation(content,-4084);
            }
            break;

            case -4083:{
                Log.i("NettyLog","msgType："+"+++++++++++PackConstant.DELETE_LOCATION_IN #### "+msgType);
                byte[] content = packMessage.getMessageContent().getContent();
                GroupMessageDispatcher.getInstance().handleTargetCleared(content,-4083);
            }
            break;

            case -4082:{
                Log.i("NettyLog","msgType："+"+++++++++++PackConstant.SELECT_LAST_LOCATION_ANSWER_IN #### "+msgType);
                byte[] content = packMessage.getMessageContent().getContent();
                GroupMessageDispatcher.getInstance().handleLastLocations(content,-4082);
            }
            break;

            // Unknown type codes are only logged and the message is otherwise dropped.
            default:{
                    Log.i("NettyLog","msgType："+"++++++++++++++++++++++"+msgType);
            }
            break;

        }
    }
  /**
   * Closing the context and the channel ends the connection; the reference held by NettyClient is
   * cleared so it no longer points at a dead channel, while reconnecting is left to the inactive
   * event this close raises.
   */
  @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
            Log.i("NettyLog","报错了："+"++++++++++++++++++++++"+ctx.toString());
            ctx.close();
            ctx.channel().close();
           NettyClient.getInstance().setChannel(null);

        }
}
