package netty.bean;

/**
 * One whole frame: header (flags, length, type, seq) and content (body, crc, end flag).
 */
public class PackMessage {
    private MessageHeader messageHeader;
    private MessageContent messageContent;

    public PackMessage(MessageHeader messageHeader, MessageContent messageContent) {
        this.messageHeader = messageHeader;
        this.messageContent = messageContent;
    }

    public MessageHeader getMessageHeader() {
        return messageHeader;
    }

    public MessageContent getMessageContent() {
        return messageContent;
    }
}
