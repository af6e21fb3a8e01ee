/*
 * Pins the team frame layout byte by byte by passing PackEncoder's output through MessageEncoder
 * in an EmbeddedChannel. The inbound side uses the same framer and MessageDecoder as the client
 * and is fed coalesced, split and malformed input. EmbeddedChannel runs its handlers on the
 * calling thread, so each read can be checked right after its write.
 */
package netty.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixteria.shoppingmall.group.common.ChecksumUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import netty.bean.PackMessage;
import netty.packet.PackEncoder;

import org.junit.Test;

/**
 * The team frame: 7E | msgLen | type | seq | body | crc | 7E, as the client pipeline writes and reads it.
 */
public class FrameCodecTest {

    private static EmbeddedChannel inbound() {
        return new EmbeddedChannel(new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 1, 2, 1, 0, true), new MessageDecoder());
    }

    private static byte[] encode(short type, byte[] body) {
        EmbeddedChannel out = new EmbeddedChannel(new MessageEncoder());
        out.writeOutbound(new PackEncoder().buildPack(type, body));
        // Assumes the encoder writes the whole frame as a single buffer.
        ByteBuf buf = out.readOutbound();
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        return bytes;
    }

    @Test
    public void encodesLengthTypeSeqBodyAndCrc() {
        // "123456789" is the usual CRC check string, and 0x29B1 is the CRC-16/CCITT-FALSE check
        // value for it.
        assertEquals(0x29B1, ChecksumUtils.compute("123456789".getBytes(), 0, 9));
        // As a short, -32763 is 0x8005, which is why bytes 3 and 4 are 0x80 and 0x05.
        byte[] frame = encode((short) -32763, new byte[]{1, 0, 0, 1, 2});
        // 14 = 7E + 2 length + 2 type + 1 seq + 5 body + 2 crc + 7E, and msgLen 10 counts type
        // through crc.
        assertEquals(14, frame.length);
        assertEquals(0x7E, frame[0]);
        assertEquals(10, frame[2]);
        assertEquals((byte) 0x80, frame[3]);
        assertEquals(0x05, frame[4]);
        assertArrayEquals(new byte[]{1, 0, 0, 1, 2}, java.util.Arrays.copyOfRange(frame, 6, 11));
        // The CRC covers bytes 1 to 10, that is length, type, seq and body. It is stored
        // big-endian in bytes 11 and 12.
        int crc = ChecksumUtils.compute(frame, 1, 10);
        assertEquals(crc, ((frame[11] & 0xFF) << 8) | (frame[12] & 0xFF));
        assertEquals(0x7E, frame[13]);
    }

    @Test
    public void decodesEachFrameAsSoonAsItIsWhole() {
        byte[] heartbeat = encode((short) 7, new byte[0]);
        // As a short, -4088 is 0xF008, the kick notice type. With its 5-byte body the frame is 14
        // bytes long, while the empty heartbeat frame is 9.
        byte[] kick = encode((short) -4088, new byte[]{1, 0, 0, 3, (byte) 0xE9});
        EmbeddedChannel in = inbound();
        // Two frames in one read give two messages, not one.
        in.writeInbound(Unpooled.wrappedBuffer(heartbeat, kick));
        PackMessage first = in.readInbound();
        PackMessage second = in.readInbound();
        assertEquals(7, first.getMessageHeader().getMsgType());
        assertEquals(0, first.getMessageContent().getContent().length);
        assertEquals(-4088, second.getMessageHeader().getMsgType());
        assertArrayEquals(new byte[]{1, 0, 0, 3, (byte) 0xE9}, second.getMessageContent().getContent());

        // A frame split across reads comes out once its last byte is in.
        in.writeInbound(Unpooled.wrappedBuffer(kick, 0, 8));
        assertNull(in.readInbound());
        in.writeInbound(Unpooled.wrappedBuffer(kick, 8, kick.length - 8));
        PackMessage whole = in.readInbound();
        assertEquals(-4088, whole.getMessageHeader().getMsgType());
    }

    @Test(expected = DecoderException.class)
    public void rejectsLengthBelowHeader() {
        // A length of 4 makes a frame of 1 + 2 + 4 + 1 = 8 bytes, which the framer passes on. The
        // length is shorter than type, seq and crc together (5 bytes), so it is the decoding of
        // that frame that must fail.
        inbound().writeInbound(Unpooled.wrappedBuffer(new byte[]{0x7E, 0, 4, 0, 7, 1, 0, 0, 0x7E}));
    }
}
