// Stand-in for Forge's FramePassManager.
package net.minecraftforge.client;

import com.mojang.blaze3d.framegraph.FramePass;

import net.minecraft.client.renderer.LevelTargetBundle;
import net.minecraft.client.renderer.state.level.LevelRenderState;

public interface FramePassManager {
    interface PassDefinition {
        void extracts(LevelTargetBundle targetBundle, FramePass framePass);

        void executes(LevelRenderState renderState);
    }
}
