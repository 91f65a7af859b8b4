package valtavan.bjg.musicbeatmakersongmaker.model;

/**
 * One pad on the pads screen: its index in the player, its colour name, and the loop flag and
 * pitch that the pad's controls change.
 */
public class VALTAVAN_PadModel {
    /**
     * Fixed position in the player's pad array. loop and pitch are the only fields the controls
     * change; playPad pushes them into the player.
     */
    private int index;
    private String color;
    private boolean loop;
    private int pitch;

    public VALTAVAN_PadModel(int index, String color, boolean loop, int pitch) {
        this.index = index;
        this.color = color;
        this.loop = loop;
        this.pitch = pitch;
    }

    public int getIndex() {
        return index;
    }

    public String getColor() {
        return color;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public int getPitch() {
        return pitch;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }
}
