/*
 * Heads every client pipeline and drives reconnection after the connection drops. On inactivation,
 * while the shared enabled flag is set, it either waits for the network by posting a delayed
 * message to the Android main looper that calls channelInactive again, or schedules itself on the
 * Netty timer. When the timer fires, run installs a fresh pipeline from handlers() and connects
 * again; a failed attempt fires channelInactive on the new channel, restarting the cycle.
 * retryCount spans attempts and resets only when a channel becomes active.
 */
package netty.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.utils.NetworkUtils;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.util.Timeout;
import io.netty.util.Timer;
import io.netty.util.TimerTask;

import java.util.concurrent.TimeUnit;

import netty.NettyClient;
import netty.bean.SuccessConnect;
import netty.constants.Constants;

import org.greenrobot.eventbus.EventBus;

@ChannelHandler.Sharable
public abstract class ReconnectHandler extends ChannelInboundHandlerAdapter implements TimerTask,HandlerProvider {

    private final Bootstrap bootstrap;
    private final Timer timer;
    private final int port;
    private final String host;

    private int retryCount;
    /**
     * Runs on the main thread; message code 1 carries the context whose channel went inactive and
     * repeats the inactive check once the delay ends.
     */
    Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    try {
                        channelInactive((ChannelHandlerContext) msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    public ReconnectHandler(Bootstrap bootstrap, Timer timer, int port, String host) {
        this.bootstrap = bootstrap;
        this.timer = timer;
        this.port = port;
        this.host = host;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {

        // Success ends the backoff sequence, so a later drop starts again with the short delays.
        retryCount = 0;
        // Passed on so the remaining handlers, including the dispatch handler that publishes the
        // channel, also see the activation.
        ctx.fireChannelActive();
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {

        Log.i("NettyLog", "开始重连：" + Constants.enabled);
        if (Constants.enabled) {
            if (!NetworkUtils.isNetworkConnected(CoreApp.getAppContext())) {
                // 网络不可用时 2 秒后再检查
                Message message = Message.obtain();
                // The network-wait path does not change retryCount, so waiting for connectivity
                // does not push later attempts into the longer delay.
                message.obj = ctx;
                message.what = 1;
                handler.sendMessageDelayed(message, 2 * 1000);
            } else {
                {
                    // 前 3 次间隔 2 秒，之后间隔 7 秒
                    int timeout = 2;
                    if (retryCount < 3) {
                        timeout = 2;
                    } else {
                        timeout = 7;
                    }
                    // Incremented after the delay is chosen: counts 0, 1 and 2 give 2 seconds, so
                    // the fourth attempt, at count 3, is the first to wait 7 seconds.
                    retryCount++;

                    // This handler is the timer task, so run executes on the timer thread once the
                    // delay passes.
                    timer.newTimeout(this, timeout, TimeUnit.SECONDS);
                    ctx.fireChannelInactive();
                }
            }
        }
    }

    @Override
    public void run(Timeout timeout) throws Exception {

        Log.i("NettyLog", "重连业务开启：" + Constants.enabled);
        // The flag is read again here because close may have cleared it while the attempt was
        // waiting.
        NettyClient.getInstance().isConnected();
        if (Constants.enabled) {
            final ChannelFuture future;
            synchronized (bootstrap) {
                bootstrap.handler(new ChannelInitializer<Channel>() {

                    @Override
                    protected void initChannel(Channel socketChannel) throws Exception {
                        socketChannel.pipeline().addLast(handlers());
                    }
                });
                future = bootstrap.connect(host, port);
            }
            future.addListener(new ChannelFutureListener() {

                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    handleResult(future);
                }

                public void handleResult(ChannelFuture future) throws Exception {
                    if (!future.isSuccess()) {
                        // The failed channel was already given the pipeline from handlers(), which
                        // includes this handler, so firing inactive there schedules the next
                        // attempt.
                        future.channel().pipeline().fireChannelInactive();
                    } else {
                        Log.i("NettyLog", "重连成功");
                        // Subscribers on the EventBus learn that a reconnect succeeded; the first
                        // connect does not post this event.
                        EventBus.getDefault().post(new SuccessConnect(true));
                    }
                }
            });
        }
    }

}
