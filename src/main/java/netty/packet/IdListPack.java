/*
 * Encodes a list of ids as a one-byte count followed by each id as a 4-byte big-endian int.
 */
package netty.packet;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;

/**
 * ID 列表：数量（1字节）+ 各 ID（int）
 */
public class IdListPack {

    private List<Integer> ids;

    public IdListPack(List<Integer> ids) {
        this.ids = ids;
    }

    public byte[] toBytes(){

        ByteBuf buffer = Unpooled.buffer();
        // Example: ids 7 and 9 give 02 00 00 00 07 00 00 00 09; a null or empty list gives the
        // single byte 00. The count keeps only its low 8 bits.
        if(ids!=null&&ids.size()>0) {
            int count = ids.size();
            buffer.writeByte( count);
            for (int i=0;i<count;i++) {
                buffer.writeInt(ids.get(i));
            }
        }else {
            buffer.writeByte( 0);
        }

        byte[] bytes = new byte[buffer.readableBytes()];
        buffer.readBytes(bytes);

        return bytes;
    }
}
