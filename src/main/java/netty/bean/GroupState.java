/*
 * An immutable event holding one int type, fixed when constructed.
 */
package netty.bean;

/**
 * 组队状态事件，type 见 BaseGroupActivity.onCreateEvent
 */
public class GroupState {
    private int type;

    public GroupState(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
