/*
 * Encodes its text as raw GBK bytes with no length prefix; should the GBK charset be missing, the
 * exception is printed and an empty array is returned.
 */
package netty.packet;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.UnsupportedEncodingException;

/**
 * 字符串按 GBK 编码写入
 */

public class GbkStringPack {

    private String text ="";

    public GbkStringPack() {
    }

    public byte[] toBytes(){

        ByteBuf buffer = Unpooled.buffer(8);
        try {
            buffer.writeBytes(text.getBytes("GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] bytes = new byte[buffer.readableBytes()];
        buffer.readBytes(bytes);

        return bytes;
    }

}
