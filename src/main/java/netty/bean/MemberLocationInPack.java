/*
 * Holds one member's location: member id, integer x/y coordinates, a location type, floor and POI
 * ids with their one-byte lengths, a time value and a GPS type. Apart from accessors, its only
 * behaviour is rendering every field in toString.
 */
package netty.bean;

public class MemberLocationInPack {
    private int memberId;
    private int xcoor;
    private int ycoor;
    private byte locationType;
    /**
     * Length bytes are set apart from their strings, so both must be filled in together.
     */
    private byte floorIdLen;
    private String floorId;
    private byte poiIdLen;
    private String poiId;
    /**
     * Stored as an int exactly as given; nothing here fixes its unit.
     */
    private int time;
    /**
     * Explicitly 0, the same value Java would give it by default.
     */
    private int gpsType=0;

    public int getGpsType() {
        return gpsType;
    }

    public void setGpsType(int gpsType) {
        this.gpsType = gpsType;
    }

    public int getMemberId() {

        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getXcoor() {
        return xcoor;
    }

    public void setXcoor(int xcoor) {
        this.xcoor = xcoor;
    }

    public int getYcoor() {
        return ycoor;
    }

    public void setYcoor(int ycoor) {
        this.ycoor = ycoor;
    }

    public byte getLocationType() {
        return locationType;
    }

    public void setLocationType(byte locationType) {
        this.locationType = locationType;
    }

    public byte getFloorIdLen() {
        return floorIdLen;
    }

    public void setFloorIdLen(byte floorIdLen) {
        this.floorIdLen = floorIdLen;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public byte getPoiIdLen() {
        return poiIdLen;
    }

    public void setPoiIdLen(byte poiIdLen) {
        this.poiIdLen = poiIdLen;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * Lists every field in declaration order and quotes the two strings; a null floorId or poiId
     * prints as floorId='null'.
     */
    @Override
    public String toString() {
        return "MemberLocationInPack{" +
                "memberId=" + memberId +
                ", xcoor=" + xcoor +
                ", ycoor=" + ycoor +
                ", locationType=" + locationType +
                ", floorIdLen=" + floorIdLen +
                ", floorId='" + floorId + '\'' +
                ", poiIdLen=" + poiIdLen +
                ", poiId='" + poiId + '\'' +
                ", time=" + time +
                ", gpsType=" + gpsType +
                '}';
    }
}
