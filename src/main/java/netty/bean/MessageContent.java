/*
 * Holds a frame's payload bytes, its CRC and the closing flag byte that MessageEncoder writes
 * last, after the CRC.
 */
package netty.bean;

public class MessageContent {
    /**
     * Defaults to 0x7e, the same value as MessageHeader's start flag.
     */
    private byte over_id=0x7e;//消息结束标志
    private byte[] content;
    private short crc;

    public MessageContent() {
    }

    public MessageContent(byte[] content, short crc) {
        this.content = content;
        this.crc = crc;
    }


    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public short getCrc() {
        return crc;
    }

    public void setCrc(short crc) {
        this.crc = crc;
    }


    public byte getOver_id() {
        return over_id;
    }

    public void setOver_id(byte over_id) {
        this.over_id = over_id;
    }
}
