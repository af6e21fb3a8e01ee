/*
 * Splits incoming bytes into PackMessage frames laid out as 0x7e, a two-byte length, type,
 * sequence, content, CRC and end flag. Each call decodes at most one frame and rewinds when bytes
 * are still missing.
 */
package netty.codec;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.CorruptedFrameException;

import java.util.List;

import netty.bean.MessageContent;
import netty.bean.MessageHeader;
import netty.bean.PackMessage;

public class MessageDecoder extends ByteToMessageDecoder {
    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        if (in.isReadable()) {
            in.markReaderIndex();
            // A first byte other than 0x7e is consumed and dropped without output.
            if ((int) in.readByte() == 0x7e) {

                if (in.readableBytes() < 2) {
                    in.resetReaderIndex();
                    return;
                }
                short msgLen = in.readShort();
                // Below 5 the content size msgLen - 5 would be negative; a signed short above
                // 32767 also reads negative and is rejected here.
                if (msgLen < 5) {
                    throw new CorruptedFrameException("invalid message length: " + msgLen);
                }
                // msgType (2), seq (1) and content follow: msgLen - 2 bytes; then crc (2) and end
                // flag (1)
                if (in.readableBytes() < msgLen + 1) {
                    in.resetReaderIndex();
                    return;
                }
                short msgType = in.readShort();
                byte seq = in.readByte();
                MessageHeader header = new MessageHeader(msgLen, msgType, seq);

                byte[] content = new byte[(short) (msgLen - 5)];
                in.readBytes(content);

                short crc = in.readShort();
                // The end flag byte is consumed without being compared to 0x7e.
                in.readByte();//消息结束标志

                MessageContent messageContent = new MessageContent(content, crc);

                out.add(new PackMessage(header, messageContent));
            }
        }
    }
}
