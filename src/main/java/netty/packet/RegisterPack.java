/*
 * Serializes a registration request: name, phone and activation code as GBK strings each preceded
 * by a one-byte length, with a one-byte role between phone and code.
 */
package netty.packet;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.UnsupportedEncodingException;

/**
 * 注册消息：
 * 名称（前置1字节长度的 GBK 字符串）
 * 电话（前置1字节长度的 GBK 字符串）
 * 用户角色（1字节）
 * 激活码（前置1字节长度的 GBK 字符串）
 */
public class RegisterPack {

    private byte nameLength;
    private String name;
    private byte phoneLength;
    private String phone;
    private byte role;
    private byte codeLength;
    private String code;

    public RegisterPack(String name, String phone, byte role, String code) {
        this.name = name;
        this.phone = phone;
        this.role = role;
        this.code = code;
    }

    /**
     * All three strings must be non-null; if GBK is unsupported the exception is printed and
     * whatever was written so far is returned.
     */
    public byte[] toBytes(){

        ByteBuf writeBuf = Unpooled.buffer(8);
        try {
            nameLength=(byte)name.getBytes("GBK").length;
            phoneLength =(byte)phone.getBytes("GBK").length;
            // Only the code is capped. A 300-byte code gives a length of 255, stored as the byte
            // -1, and the mask below turns it back into 255 so exactly 255 bytes are written. Name
            // and phone lengths above 255 keep only their low 8 bits.
            codeLength=(byte)Math.min(code.getBytes("GBK").length, 255);
            writeBuf.writeByte(nameLength);
            writeBuf.writeBytes(name.getBytes("GBK"));

            writeBuf.writeByte(phoneLength);
            writeBuf.writeBytes(phone.getBytes("GBK"));

            writeBuf.writeByte(role);

            writeBuf.writeByte(codeLength);
            writeBuf.writeBytes(code.getBytes("GBK"), 0, codeLength & 0xFF);

            System.out.println(writeBuf.readableBytes()+"############RegistOutPack#############");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        byte[] bytes = new byte[writeBuf.readableBytes()];
        writeBuf.readBytes(bytes);
        return bytes;
    }


}
