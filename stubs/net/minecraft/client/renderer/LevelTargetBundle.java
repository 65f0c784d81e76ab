// Stand-in for Minecraft's LevelTargetBundle; a name stands in for the main target's handle.
package net.minecraft.client.renderer;

public class LevelTargetBundle {
    public String main = "main";
}
