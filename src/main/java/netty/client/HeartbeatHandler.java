/*
 * Sends a heartbeat through MessageSender whenever the channel reports writer idle. Other idle
 * states are dropped here, while events that are not idle events continue down the pipeline. It
 * holds no state, which is why one instance may be shared.
 */
package netty.client;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import netty.MessageSender;

@ChannelHandler.Sharable
public class HeartbeatHandler extends ChannelInboundHandlerAdapter {


    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent) {
            IdleState state = ((IdleStateEvent) evt).state();
            if (state == IdleState.WRITER_IDLE) {
                MessageSender.getInstance().sendHeartbeat(ctx);
            }
        }else {
            super.userEventTriggered(ctx, evt);
        }
    }

}
