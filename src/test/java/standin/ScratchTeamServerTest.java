package standin;

import static org.junit.Assert.assertEquals;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.*;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import java.util.concurrent.*;
import netty.bean.PackMessage;
import netty.codec.*;
import netty.packet.*;
import org.junit.Test;

public class ScratchTeamServerTest {
    static class Peer {
        BlockingQueue<PackMessage> q = new LinkedBlockingQueue<>();
        Channel ch;
        Peer() throws Exception {
            ch = new Bootstrap().group(new NioEventLoopGroup(1)).channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<Channel>() {
                    protected void initChannel(Channel c) {
                        c.pipeline().addLast(new MessageEncoder(), new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 1, 2, 1, 0, true), new MessageDecoder(),
                            new SimpleChannelInboundHandler<PackMessage>() { protected void channelRead0(ChannelHandlerContext x, PackMessage m) { q.add(m); } });
                    }
                }).connect("127.0.0.1", 4667).sync().channel();
        }
        void send(int type, byte[] body) { ch.writeAndFlush(new PackEncoder().buildPack((short) type, body)); }
        byte[] next(int type) throws Exception {
            while (true) { PackMessage m = q.poll(3, TimeUnit.SECONDS); if (m == null) throw new AssertionError("none " + Integer.toHexString(type));
                System.out.println("got " + Integer.toHexString(m.getMessageHeader().getMsgType() & 0xFFFF) + " " + java.util.Arrays.toString(m.getMessageContent().getContent()));
                if (m.getMessageHeader().getMsgType() == (short) type) return m.getMessageContent().getContent(); }
        }
    }
    @Test public void run() throws Exception {
        TeamServer s = TeamServer.start();
        Peer a = new Peer(), b = new Peer();
        a.send(2, new RegisterPack("da", "1001", (byte) 0, "ANDROIDV1.0.1;1v1;队长;a.png").toBytes());
        a.next(0xF002);
        a.send(-32767, new LengthPrefixedString("无敌风火轮").toBytes());
        byte[] c = a.next(0xF003);
        String code = new String(c, c.length - 6, 6);
        b.send(2, new RegisterPack("db", "1002", (byte) 0, "ANDROIDV1.0.1;1v1;队员;null").toBytes());
        b.next(0xF002);
        b.send(-32765, code.getBytes());
        b.next(0xF005); a.next(0xF006);
        ExtendedPack p = new ExtendedPack(); p.setMsgVersion((byte)1); p.setFlag((byte)1); p.setUserId(1002); p.setTimestamp(1); p.setGroupId(2); p.setName("3"); p.setAddress("07550035");
        b.send(3, p.toBytes()); a.next(0xF009); b.next(0x201);
        TeamInfoPack t = new TeamInfoPack(); t.setFirstId(5); t.setSecondId(6); t.setTitle("poi1"); t.setFlag((byte)1); t.setRemark("2");
        a.send(-32761, t.toBytes()); b.next(0xF00C); a.next(0xF00C);
        a.send(-32759, new IdListPack(java.util.Arrays.asList(1002)).toBytes()); a.next(0xF00E);
        b.ch.close(); a.next(0xF00A);
        b = new Peer();
        b.send(2, new RegisterPack("db", "1002", (byte) 0, "ANDROIDV1.0.1;1v1;队员;null").toBytes());
        b.next(0xF002); a.next(0xF00A);
        a.send(-32763, new byte[]{1, 0, 0, 3, (byte) 0xEA}); a.next(0xF008); b.next(0xF008);
        b.send(-32765, code.getBytes()); b.next(0xF005);
        a.send(-32766, new byte[0]); a.next(0xF004); b.next(0xF004);
        s.stop();
    }
}
