/*
 * Frames outgoing team messages and writes them to a Netty channel. Each sender encodes a body,
 * wraps it with PackEncoder.buildPack under a fixed short type and calls writeAndFlush. Most
 * senders first call isChannelReady, which shows a toast and drops the message when the channel is
 * null or inactive. sendLocation and sendNameAndUrl skip that check, and sendHeartbeat tests
 * activity silently. NettyClient supplies the channel and does the connection check before calling
 * in.
 */
package netty;

import android.text.TextUtils;
import android.util.Log;

import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.utils.ToastUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;

import java.util.List;

import netty.bean.GroupState;
import netty.bean.PackMessage;
import netty.packet.ExtendedPack;
import netty.packet.GbkStringPack;
import netty.packet.IdListPack;
import netty.packet.LengthPrefixedString;
import netty.packet.PackEncoder;
import netty.packet.RegisterPack;
import netty.packet.TeamInfoPack;

import org.greenrobot.eventbus.EventBus;

public class MessageSender {

    /**
     * Created lazily by getInstance without locking; the class holds no other state.
     */
    private static MessageSender instance;

    private MessageSender() {
    }

    public static MessageSender getInstance() {
        if (instance == null) {
            instance = new MessageSender();
        }
        return instance;
    }

    /**
     * 判断通道是否可用，不可用时提示
     */
    private boolean isChannelReady(Channel channel) {
        // A null channel and an inactive one show different toasts; both return false so nothing
        // is written.
        if (channel != null) {
            if (channel.isActive()) {
                return true;
            } else {
                ToastUtils.showToast(CoreApp.getAppContext(), "组队服务正在连接，请稍后……");
            }
        } else {
            ToastUtils.showToast(CoreApp.getAppContext(), "网络正在重连，请稍后……");
        }
        return false;
    }

    /**
     * 发送注册信息
     */
    public void sendRegister(Channel channel, RegisterPack registerInfo) {
        if (!isChannelReady(channel)) {
            return;
        }
        // Type 2 carries the register packet's bytes.
        PackMessage buf = new PackEncoder().buildPack((short) 2, registerInfo.toBytes());
        ChannelFuture future = channel.writeAndFlush(buf);
        future.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                onRegisterResult(future);
            }

            // A failed write posts GroupState(18) on the default EventBus; success is only logged.
            public void onRegisterResult(ChannelFuture future) throws Exception {
                if (future.isSuccess()) {//注册信息到服务器
                    Log.i("TeamNetty", "----------regist_out------------注册成功");
                } else {
                    GroupState state = new GroupState(18);
                    EventBus.getDefault().post(state);
                    Log.i("TeamNetty", "------------regist_out--------------注册失败");
                }
            }
        });
    }

    /**
     * 发送心跳包
     */
    public void sendHeartbeat(ChannelHandlerContext context) {
        // Type 7 with an empty GbkStringPack body; while the channel is inactive nothing is sent
        // and no toast is shown.
        if (context.channel().isActive()) {
            GbkStringPack pack = new GbkStringPack();
            PackMessage buf = new PackEncoder().buildPack((short) 7, pack.toBytes());
            context.writeAndFlush(buf);
        }
    }

    /**
     * 发送自己的位置信息
     */
    public void sendLocation(Channel channel, ExtendedPack location) {
        // No readiness check here; NettyClient.uploadLocation tests the connection before calling.
        PackMessage buf = new PackEncoder().buildPack((short) 3, location.toBytes());
        ChannelFuture future = channel.writeAndFlush(buf);
        future.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                onLocationResult(future);
            }

            public void onLocationResult(ChannelFuture future) throws Exception {
                if (future.isSuccess()) {
                }
            }
        });
    }

    /**
     * 引燃打火轮
     */
    public void sendFireWheel(Channel channel) {
        if (!isChannelReady(channel)) {
            return;
        }
        // The body is the fixed name as a LengthPrefixedString, sent as type -32767.
        LengthPrefixedString name = new LengthPrefixedString("无敌风火轮");
        PackMessage buf = new PackEncoder().buildPack((short) -32767, name.toBytes());
        channel.writeAndFlush(buf);
    }

    /**
     * 刷新信息
     */
    public void sendRefresh(Channel channel) {
        if (!isChannelReady(channel)) {
            return;
        }
        // This and the cancel and dismiss senders carry an empty body, so the type alone
        // identifies the request.
        PackMessage buf = new PackEncoder().buildPack((short) -32766, "".getBytes());
        channel.writeAndFlush(buf);
    }

    /**
     * 发送组队码
     */
    public void sendJoinCode(Channel channel, String code) {
        if (!isChannelReady(channel)) {
            return;
        }
        // Codes that are not exactly six characters are dropped without a toast.
        if (code.length() == 6) {
            PackMessage buf = new PackEncoder().buildPack((short) -32765, code.getBytes());
            channel.writeAndFlush(buf);
        }
    }

    /**
     * 取消匹配
     */
    public void sendCancelMatch(Channel channel) {
        if (!isChannelReady(channel)) {
            return;
        }
        PackMessage buf = new PackEncoder().buildPack((short) -32764, "".getBytes());
        channel.writeAndFlush(buf);
    }

    /**
     * 传递好友的id,邀请好友
     */
    public void sendUserId(Channel channel, int id) {
        if (!isChannelReady(channel)) {
            return;
        }
        // The body is the byte 1 followed by the id as a big-endian int, five bytes in all; id 7
        // gives 01 00 00 00 07.
        ByteBuf idBuf = Unpooled.buffer();
        idBuf.writeByte(1);
        idBuf.writeInt(id);
        byte[] idByte = new byte[idBuf.readableBytes()];
        idBuf.readBytes(idByte);
        PackMessage buf = new PackEncoder().buildPack((short) -32763, idByte);
        channel.writeAndFlush(buf);
    }

    /**
     * 传递队员的name和url
     */
    public void sendNameAndUrl(Channel channel, String name, String url) {
        // Each field is a length byte followed by at most 255 bytes in the platform charset, and
        // an empty value is a single zero byte. Name "Tom" and no URL give 03 'T' 'o' 'm' 00;
        // longer values are cut at 255 bytes.
        ByteBuf buf = Unpooled.buffer();
        if (TextUtils.isEmpty(name)) {
            buf.writeByte(0);
        } else {
            byte[] nameBytes = name.getBytes();
            buf.writeByte(Math.min(nameBytes.length, 255));
            buf.writeBytes(nameBytes, 0, Math.min(nameBytes.length, 255));
        }
        if (TextUtils.isEmpty(url)) {
            buf.writeByte(0);
        } else {
            byte[] imageUrlBytes = url.getBytes();
            buf.writeByte(Math.min(imageUrlBytes.length, 255));
            buf.writeBytes(imageUrlBytes, 0, Math.min(imageUrlBytes.length, 255));
        }
        byte[] byteBuf = new byte[buf.readableBytes()];
        buf.readBytes(byteBuf);
        PackMessage sendBuf = new PackEncoder().buildPack((short) -32762, byteBuf);
        channel.writeAndFlush(sendBuf);
    }

    /**
     * 发送服务请求
     */
    public void sendGeoRequest(Channel channel, TeamInfoPack infoPack) {
        if (!isChannelReady(channel)) {
            return;
        }
        PackMessage buf = new PackEncoder().buildPack((short) -32761, infoPack.toBytes());
        channel.writeAndFlush(buf);
    }

    /**
     * 解散队伍
     */
    public void sendDismissTeam(Channel channel) {
        if (!isChannelReady(channel)) {
            return;
        }
        PackMessage buf = new PackEncoder().buildPack((short) -32760, "".getBytes());
        channel.writeAndFlush(buf);
    }

    /**
     * 传递队员Id
     */
    public void sendMemberIds(Channel channel, List<Integer> ids) {
        if (!isChannelReady(channel)) {
            return;
        }
        // A null or empty list sends nothing.
        if (ids == null || ids.size() <= 0) {
            return;
        }
        IdListPack pack = new IdListPack(ids);
        PackMessage buf = new PackEncoder().buildPack((short) -32759, pack.toBytes());
        channel.writeAndFlush(buf);
    }
}
