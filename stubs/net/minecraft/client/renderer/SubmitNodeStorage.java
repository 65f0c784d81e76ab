// Stand-in for Minecraft's SubmitNodeStorage: what was submitted this frame, not yet rendered.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

public class SubmitNodeStorage {
    public final List<Submitted> submitted = new ArrayList<>();

    public record Submitted(ItemStack item, Matrix4f pose, int light) {
    }
}
