/*
 * Holds a frame's start flag, length, message type and sequence byte, which MessageEncoder writes
 * out and MessageDecoder fills in.
 */
package netty.bean;

public class MessageHeader {
    private byte start_id=0x7e;//消息开始标志
    /**
     * Counts type, sequence, content and CRC but neither flag nor itself, so 10 content bytes give
     * 15.
     */
    private short msgLen;//消息长度
    private short msgType;//消息命令
    private byte seq;


    public MessageHeader() {
    }

    public MessageHeader(short msgLen, short msgType, byte seq) {
        this.msgLen = msgLen;
        this.msgType = msgType;
        this.seq = seq;
    }

    public byte getStart_id() {
        return start_id;
    }

    public short getMsgLen() {
        return msgLen;
    }

    public void setMsgLen(short msgLen) {
        this.msgLen = msgLen;
    }

    public short getMsgType() {
        return msgType;
    }

    public void setMsgType(short msgType) {
        this.msgType = msgType;
    }

    public byte getSeq() {
        return seq;
    }

    public void setSeq(byte seq) {
        this.seq = seq;
    }
}
