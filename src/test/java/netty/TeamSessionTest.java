/*
 * Walks the team protocol through one end-to-end test, in order: register, create, join, location
 * relay, kick, rejoin and disband. Each step relies on what the earlier ones left in GroupSession
 * and on the server. The captain's side is watched through EventBus events collected in a queue
 * and drained by await while the main looper runs. The member's side is a raw Netty channel whose
 * decoded frames land in a second queue read by next. The server is shared by the class, and both
 * queues belong to the test instance.
 */
package netty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.group.session.GroupSession;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import netty.bean.CommonAnswer;
import netty.bean.GroupState;
import netty.bean.MemberLocationInPack;
import netty.bean.PackMessage;
import netty.bean.TeamMember;
import netty.codec.MessageDecoder;
import netty.codec.MessageEncoder;
import netty.packet.ExtendedPack;
import netty.packet.RegisterPack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.TeamServer;

/**
 * J21: a whole team session of the app's NettyClient (the captain) against the team server stand-in
 * on 127.0.0.1:4667, with a second member speaking through the app's own sender and codec.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamSessionTest {

    private static TeamServer server;
    /**
     * await drops every event it polls that is not of the type it is waiting for.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    /**
     * Filled on the member channel's event-loop thread and read on the test thread, so a blocking
     * queue is needed.
     */
    private final BlockingQueue<PackMessage> memberInbox = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // The client's server host, set before the server starts and before NettyClient is first
        // used.
        System.setProperty("mall.serverHost", "127.0.0.1");
        server = TeamServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /**
     * Subscribing to Object means every event posted on the default bus reaches the queue,
     * whatever its type.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Test
    public void captainCreatesMemberJoinsMovesIsKickedAndTeamIsDisbanded() throws Exception {
        // commit writes synchronously, so the user id and name are in place before connect reads
        // them.
        CoreApp.getAppContext().getSharedPreferences("info", Context.MODE_PRIVATE).edit()
                .putString("userId", "1001").putString("userName", "队长")
                .putString("userPhotoUrl", "https://mall.example/com/head/a.png").commit();
        // A device has an ANDROID_ID (the register's device id); Robolectric starts without one.
        Settings.Secure.putString(CoreApp.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID, "device-a");
        // currentGroup is static, so a value left by an earlier test in the same JVM is cleared
        // first.
        GroupSession.currentGroup = null;
        EventBus.getDefault().register(this);
        final NettyClient captain = NettyClient.getInstance();

        // Register: the server answers with the (empty) team info.
        captain.connect();
        assertEquals(4, await(GroupState.class).getType());
        assertTrue(GroupSession.inGroup);

        // Create: team id is the captain's id, with a 6-digit command.
        captain.sendFireWheel();
        assertEquals(1, await(GroupState.class).getType());
        assertEquals("1001", GroupSession.currentGroup.getTeamId());
        String command = GroupSession.currentGroup.getTeamCommad();
        assertTrue(command.matches("\\d{6}"));

        // Join by code from a second client.
        Channel member = connectMember();
        // The member registers and waits for the 0xF002 reply before joining, so the server knows
        // it when the join code arrives.
        MessageSender.getInstance().sendRegister(member, new RegisterPack("device-b", "1002", (byte) 0, "ANDROIDV1.0.1;1v1;队员;null"));
        next(member, 0xF002);
        MessageSender.getInstance().sendJoinCode(member, command);
        // Byte 1 of the join reply's body is expected to be 0.
        byte[] joined = next(member, 0xF005).getMessageContent().getContent();
        assertEquals(0, joined[1]);
        TeamMember newcomer = await(TeamMember.class);
        assertEquals(1002, newcomer.getMemberId());
        // The name matches the 队员 field of the member's register text.
        assertEquals("队员", newcomer.getNeckName());

        // Location relay: the member's fix reaches the captain.
        ExtendedPack fix = new ExtendedPack();
        fix.setMsgVersion((byte) 1);
        fix.setUserId(1002);
        fix.setTimestamp(22522045);
        fix.setGroupId(113943123);
        MessageSender.getInstance().sendLocation(member, fix);
        MemberLocationInPack location = await(MemberLocationInPack.class);
        assertEquals(1002, location.getMemberId());
        assertEquals(22522045, location.getXcoor());
        assertEquals(113943123, location.getYcoor());

        // Kick: both sides hear it; for the captain it is someone else's removal.
        captain.sendUserId(1002);
        CommonAnswer kicked = await(CommonAnswer.class);
        assertEquals(-4088, kicked.getAnswerType());
        assertEquals(1002, kicked.getId());
        assertEquals(3, kicked.getActionType());
        // The member's 0xF008 notice carries the kicked id as a big-endian int in body bytes 1 to
        // 4; for example 00 00 03 EA reads as 1002.
        assertEquals(1002, ByteBuffer.wrap(next(member, 0xF008).getMessageContent().getContent(), 1, 4).getInt());

        // Disband with the member back in: the member is told, the captain's group is reset.
        MessageSender.getInstance().sendJoinCode(member, command);
        next(member, 0xF005);
        await(TeamMember.class);
        captain.sendLeaveTeam();
        CommonAnswer disbanded = await(CommonAnswer.class);
        assertEquals(-4092, disbanded.getAnswerType());
        next(member, 0xF004);
        // The received answer is handed to the group manager directly, and that call is what
        // leaves currentGroup null.
        captain.getGroupManager().handleAnswer(disbanded);
        assertNull(GroupSession.currentGroup);

        // Unregistering stops the bus from delivering later events to this instance once the test
        // ends.
        EventBus.getDefault().unregister(this);
        member.close();
        captain.disconnect();
    }

    /**
     * Runs the main looper (connect posts the registration there, retried after 2 s) until an event
     * of the type arrives.
     */
    private <T> T await(Class<T> type) throws InterruptedException {
        // A 5 s wall-clock budget. Each pass moves the looper 100 ms and then waits up to 20 ms of
        // real time, giving both the posted registration and the network replies a chance to
        // arrive.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Object event = events.poll(20, TimeUnit.MILLISECONDS);
            if (type.isInstance(event)) {
                return type.cast(event);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The member's next frame of the type; acks and other notices before it are skipped.
     */
    private PackMessage next(Channel member, int type) throws InterruptedException {
        // The 5 s limit applies to each poll, not to the whole skip, so a steady run of other
        // frames can stretch the wait.
        PackMessage message;
        do {
            message = memberInbox.poll(5, TimeUnit.SECONDS);
            if (message == null) {
                throw new AssertionError("member got no " + Integer.toHexString(type));
            }
        } while (message.getMessageHeader().getMsgType() != (short) type);
        return message;
    }

    private Channel connectMember() throws InterruptedException {
        // Builds a second client whose pipeline mirrors the app's. The encoder handles outgoing
        // packs. On the way in, the length-field framer cuts whole frames, MessageDecoder turns
        // them into PackMessage, and the last handler queues them.
        return new Bootstrap().group(new NioEventLoopGroup(1)).channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel channel) {
                        channel.pipeline().addLast(new MessageEncoder(),
                                new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 1, 2, 1, 0, true),
                                new MessageDecoder(),
                                new SimpleChannelInboundHandler<PackMessage>() {
                                    @Override
                                    protected void channelRead0(ChannelHandlerContext ctx, PackMessage msg) {
                                        // Runs on the event-loop thread; the queue passes the
                                        // message to the test thread.
                                        memberInbox.add(msg);
                                    }
                                });
                    }
                }).connect("127.0.0.1", TeamServer.PORT).sync().channel();
    }
}
