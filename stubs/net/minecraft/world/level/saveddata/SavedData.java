package net.minecraft.world.level.saveddata;

/** Stand-in for the host's SavedData: world data that is written when it is dirty. */
public abstract class SavedData {
    private boolean dirty;

    public void setDirty() { setDirty(true); }

    public void setDirty(boolean dirty) { this.dirty = dirty; }

    public boolean isDirty() { return dirty; }
}
