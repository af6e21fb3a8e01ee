/*
 * Supplies a fresh array of handlers for a new channel pipeline.
 */
package netty.client;

import io.netty.channel.ChannelHandler;

public interface HandlerProvider {
    ChannelHandler[] handlers();
}
