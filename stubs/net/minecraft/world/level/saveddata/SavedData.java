// Stand-in for Minecraft's SavedData: data a level's storage writes on save when dirty.
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
    public boolean dirty;

    public void setDirty() {
        dirty = true;
    }
}
