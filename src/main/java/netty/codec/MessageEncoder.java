/*
 * Writes a PackMessage as bytes in the order MessageDecoder reads them: start flag, length, type,
 * sequence, content, CRC, end flag.
 */
package netty.codec;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import netty.bean.MessageHeader;
import netty.bean.PackMessage;

public class MessageEncoder extends MessageToByteEncoder {
    @Override
    protected void encode(ChannelHandlerContext ctx, Object msg, ByteBuf out) throws Exception {
        // Any other message type makes this cast throw ClassCastException.
        PackMessage message = (PackMessage) msg;
        encodeMessage(ctx, message, out);
    }

    protected void encodeMessage(ChannelHandlerContext ctx, PackMessage message, ByteBuf out) throws Exception {
        MessageHeader messageHeader = message.getMessageHeader();

        out.writeByte(messageHeader.getStart_id());

        // Written as stored, not computed from the content, so it must already equal the content
        // length plus 5.
        out.writeShort(messageHeader.getMsgLen());
        out.writeShort(messageHeader.getMsgType());
        out.writeByte(messageHeader.getSeq());

        out.writeBytes(message.getMessageContent().getContent());

        out.writeShort(message.getMessageContent().getCrc());
        out.writeByte(message.getMessageContent().getOver_id());

    }
}
