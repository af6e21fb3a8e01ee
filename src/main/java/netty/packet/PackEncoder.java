/*
 * Wraps a message body in a header and checksum to build a PackMessage ready for the encoder.
 */
package netty.packet;

import com.ixteria.shoppingmall.group.common.ChecksumUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import netty.bean.MessageContent;
import netty.bean.MessageHeader;
import netty.bean.PackMessage;
import netty.constants.Constants;

public class PackEncoder {

    public PackEncoder() {

    }
    /**
     * The frame is 2-byte length, 2-byte type, 1-byte sequence, then the body, so a 10-byte body
     * gives a length of 15. The buffer is filled exactly, and the checksum covers all 15 bytes.
     */
    public synchronized PackMessage buildPack(short msgType, byte[] body){
        // 长度(2) + 类型(2) + 序号(1) + 消息体

        short length =(short) (body.length+3+2);
        byte sequence = nextSequence();
        MessageHeader header  = new MessageHeader(length, msgType, sequence);

        ByteBuffer buffer = ByteBuffer.allocate(length);
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.putShort(length);
        buffer.putShort(msgType);
        buffer.put(sequence);
        buffer.put(body);
        short verify =(short) ChecksumUtils.compute(buffer.array(),0, length);
        MessageContent content = new MessageContent(body,verify);

        return new PackMessage(header,content);
    }

    /**
     * The counter is shared through Constants and cycles 1 to 255, then returns to 0: 254 becomes
     * 255, and 255 becomes 0.
     */
    private byte nextSequence() {
        if(Constants.count<0xFF){
            Constants.count++;
        }else {
            Constants.count=0;
        }
        return (byte)Constants.count;
    }

}
