// Stand-in for Minecraft's ItemStackRenderState: submits its item at the current pose.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

public class ItemStackRenderState {
    public ItemStack item;

    public void submit(PoseStack poseStack, SubmitNodeStorage storage, int light, int overlay, int outlineColor) {
        // Overlay and outline colour are ignored.
        storage.submitted.add(new SubmitNodeStorage.Submitted(item, new Matrix4f(poseStack), light));
    }
}
