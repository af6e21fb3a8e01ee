/*
 * Serializes team details: two 4-byte big-endian ids, a one-byte title length and the title bytes
 * in the platform default charset, and a flag byte. When the flag is 1 a remark is appended as a
 * one-byte length plus its bytes.
 */
package netty.packet;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class TeamInfoPack {

    private int firstId;
    private int secondId;
    private byte titleLength;
    private String title;
    private byte flag;
    private byte remarkLength;
    private String remark;


    public TeamInfoPack() {

    }

    /**
     * The title must be non-null, and the remark too when the flag is 1. For example, ids plus the
     * title "ab" with flag 0 give 4 + 4 + 1 + 2 + 1 = 12 bytes.
     */
    public byte[] toBytes(){

        ByteBuf buffer = Unpooled.buffer();
        buffer.writeInt(firstId);
        buffer.writeInt(secondId);
       titleLength = (byte)title.getBytes().length;
        buffer.writeByte(titleLength);
        buffer.writeBytes(title.getBytes());
        buffer.writeByte(flag);

        if(flag==1){
            remarkLength = (byte)remark.getBytes().length;
            // Both branches write the length byte, so an empty remark comes out as a single 00.
            if(remarkLength==0){
                buffer.writeByte(remarkLength);
            }else {
                buffer.writeByte(remarkLength);
                buffer.writeBytes(remark.getBytes());
            }

        }

        byte[] bytes = new byte[buffer.readableBytes()];
        buffer.readBytes(bytes);

        return bytes;
    }

    public void setFlag( byte flag) {
        this.flag = flag;
    }

    public void setFirstId(int firstId) {
        this.firstId = firstId;
    }

    public int getFirstId() {
        return firstId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSecondId(int secondId) {
        this.secondId = secondId;
    }

    public int getSecondId() {
        return secondId;
    }

    public byte getFlag() {
        return flag;
    }

    public void setRemark(String remark) {
        this.remark = remark;

    }

    public String getRemark() {
        return remark;
    }

    public String getTitle() {
        return title;
    }
}
