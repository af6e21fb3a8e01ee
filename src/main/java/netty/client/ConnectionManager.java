/*
 * Opens a TCP client connection with Netty and owns the event loop group and timer behind it.
 * connect wraps the bootstrap in an anonymous ReconnectHandler whose handlers() list becomes each
 * new channel's pipeline, so the first connection and every reconnect share the same stack of
 * idle, codec, framing, heartbeat and dispatch handlers. The group and timer are kept in fields so
 * close, or a failed connect, can shut them down through release.
 */
package netty.client;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.HashedWheelTimer;

import java.util.concurrent.TimeUnit;

import com.ixteria.shoppingmall.group.session.GroupSession;

import netty.codec.MessageDecoder;
import netty.codec.MessageEncoder;
import netty.constants.Constants;

public class ConnectionManager{


    private Channel channel;

    private NioEventLoopGroup group;

    private HashedWheelTimer timer;

    /**
     * Blocks until the first connect completes. The listener hears success and failure alike; the
     * failure is also printed. Each call creates its own event loop group and timer.
     */
    public void connect(int port, final String host, final ChannelFutureListener listener) throws Exception {

        NioEventLoopGroup group = new NioEventLoopGroup();
        // Stored in the field so release can shut the group down after close or a failed connect.
        this.group = group;
        final Bootstrap bootstrap = new Bootstrap();
        bootstrap.group(group).channel(NioSocketChannel.class)
                .option(ChannelOption.TCP_NODELAY, true)
                .handler(new LoggingHandler(LogLevel.INFO));
        try {
            final HashedWheelTimer timer = new HashedWheelTimer();
            this.timer = timer;
            // handlers() builds new instances on every call because each channel needs its own
            // pipeline and stateful handlers such as the frame decoder cannot be shared; only the
            // reconnect handler itself, marked sharable, is reused across channels.
            final ReconnectHandler reconnect = new ReconnectHandler(bootstrap, timer, port, host) {
                @Override
                public ChannelHandler[] handlers() {
                    // The frame decoder reads a 2-byte length at offset 1 and adds 1 to it without
                    // stripping anything, so a length field of 10 yields a 1 + 2 + 10 + 1 = 14
                    // byte frame; the idle handler raises writer idle after 60 seconds without
                    // writes.
                    return new ChannelHandler[]{this,
                            new IdleStateHandler(0, 60, 0, TimeUnit.SECONDS),
                            new MessageEncoder(),
                            new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE,1,2,1,0,true),
                            new MessageDecoder(),
                            new HeartbeatHandler(),
                            new PackMessageHandler()
                    };
                }
            };
            // The reconnect handler's run also swaps the bootstrap handler and connects under this
            // same lock, which keeps each initializer paired with its own connect.
            synchronized (bootstrap) {
                bootstrap.handler(new ChannelInitializer<Channel>() {

                    @Override
                    protected void initChannel(Channel socketChannel) throws Exception {
                        socketChannel.pipeline().addLast(reconnect.handlers());
                    }
                });
                ChannelFuture f = bootstrap.connect(host, port).addListener(listener);
                f.sync();
            }
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }

    }

    public void close() {
        // Cleared before closing because the reconnect handler sees the close as channel inactive
        // and only schedules a new attempt while this flag is set.
        Constants.enabled=false;
        GroupSession.currentGroup=null;
        if(channel!=null) {
            channel.close();
            channel.closeFuture();
            channel=null;
        }
        release();
    }

    /**
     * Each field is nulled after shutdown, so a second call finds nothing left to release.
     */
    private void release() {
        if (group != null) {
            group.shutdownGracefully();
            group = null;
        }
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }

    public boolean isConnected() {
        if(channel!=null&&channel.isActive()){
            return  true;
        }
        return false;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

}
