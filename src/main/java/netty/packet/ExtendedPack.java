/*
 * Serializes an extended message into a byte array in the layout given by the class comment. A
 * fixed 15-byte head comes first: a version byte, a flag byte, a 4-byte user id, a device byte, a
 * 4-byte timestamp and a 4-byte group id, all big-endian. A name and an address follow only when
 * the flag is 1, and a counted item list always closes the message.
 */
package netty.packet;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;

/**
 * 格式：
 * 版本号 | 标识 | 用户ID | 设备类型 | 时间戳 | 组ID |
 * （标识为1时）名称长度 + 名称 | 地点长度 + 地点 |
 * 目标数量 | 目标列表
 *
 * 目标列表每项：类型（byte）+ 长度（byte）+ 数据
 */

public class ExtendedPack {

    private byte msgVersion;
    private byte flag;
    private int userId;
    private byte deviceType;
    private int timestamp;
    private int groupId;
    private byte nameLength;
    private String name;
    private byte addressLength;
    private String address;
    private double latitude;//纬度
    private double longitude;//经度
    private byte itemCount;
    private List<Item> items;

    public ExtendedPack() {

    }

    /**
     * Each call rebuilds the whole array from the current fields; nameLength, addressLength and
     * itemCount are recomputed here rather than taken from setters.
     */
    public byte[] toBytes(){

        ByteBuf buffer = Unpooled.buffer();
        buffer.writeByte(msgVersion);
        buffer.writeByte(flag);
        buffer.writeInt(userId);
        buffer.writeByte(deviceType);
        buffer.writeInt(timestamp);
        buffer.writeInt(groupId);
        // When the flag is 1, name and address must be non-null. Their lengths are cast to one
        // byte, so a 300-byte name is announced as 44 while all 300 bytes are still written.
        if(flag==1){
            nameLength =(byte)name.getBytes().length;
            addressLength =(byte)address.getBytes().length;

            buffer.writeByte(nameLength);
            buffer.writeBytes(name.getBytes());
            buffer.writeByte(addressLength);
            buffer.writeBytes(address.getBytes());
        }
        // A null or empty list writes only a zero count byte.
        if(items!=null&&items.size()>0) {
            itemCount = 0;
            for (Item i : items) {
                // Only types 1, 2, 80 and 83 are counted, and the same four are the only ones
                // written below, so the count byte matches the entries that follow.
                if(i.getType()==1||i.getType()==2||i.getType()==80||i.getType()==83){
                    itemCount++;
                }
            }
            buffer.writeByte(itemCount);
            // Example: items of type 1 with value 5, type 83 with value 300 and type 7 give a
            // count of 2, then 01 04 00 00 00 05 and 53 02 01 2C; the type 7 item is skipped.
            for (Item i : items) {
                if(i.getType()==1){
                    buffer.writeByte(i.getType());
                    buffer.writeByte(4);
                    buffer.writeInt(i.getValue());
                }else if(i.getType()==2){
                    buffer.writeByte(i.getType());
                    buffer.writeByte(1);
                    // writeByte keeps only the low 8 bits of the int value, as for type 80 below.
                    buffer.writeByte(i.getValue());
                }else if(i.getType()==80){
                    buffer.writeByte(i.getType());
                    buffer.writeByte(1);
                    buffer.writeByte(i.getValue());
                }else if(i.getType()==83){
                    buffer.writeByte(i.getType());
                    buffer.writeByte(2);
                    buffer.writeShort(i.getValue());
                }


            }
        }else {
            buffer.writeByte( 0);
        }

        byte[] bytes = new byte[buffer.readableBytes()];
        buffer.readBytes(bytes);

        return bytes;
    }

    /**
     * An inner class, so each Item belongs to an enclosing ExtendedPack instance.
     */
    public class Item{
        private byte type;
        private int value;

        public byte getType() {
            return type;
        }

        public int getValue() {
            return value;
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public byte getFlag() {
        return flag;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setItemCount(byte itemCount) {
        this.itemCount = itemCount;
    }

    public void setMsgVersion(byte msgVersion) {
        this.msgVersion = msgVersion;
    }
}
