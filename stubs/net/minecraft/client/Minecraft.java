// Stand-in for Minecraft's client: its level, player and renderer; a frame runs every pass added for it.
package net.minecraft.client;

import com.mojang.blaze3d.framegraph.FramePass;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelTargetBundle;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.FramePassManager;
import net.minecraftforge.client.event.AddFramePassEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public ClientLevel level;
    public Player player;
    public final GameRenderer gameRenderer = new GameRenderer();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public ItemModelResolver getItemModelResolver() {
        return new ItemModelResolver();
    }

    public RenderBuffers renderBuffers() {
        return new RenderBuffers();
    }

    /** Draws one frame seen from the camera and returns the items drawn in it. */
    public List<SubmitNodeStorage.Submitted> renderFrame(Vec3 camera) {
        Map<Identifier, FramePassManager.PassDefinition> passes = new LinkedHashMap<>();
        AddFramePassEvent.BUS.post(new AddFramePassEvent(passes));
        gameRenderer.featureRenderDispatcher.drawn.clear();
        for (FramePassManager.PassDefinition pass : passes.values()) {
            pass.extracts(new LevelTargetBundle(), new FramePass());
            pass.executes(new LevelRenderState(camera));
        }
        return List.copyOf(gameRenderer.featureRenderDispatcher.drawn);
    }

    public static final class GameRenderer {
        private final SubmitNodeStorage submitNodeStorage = new SubmitNodeStorage();
        private final FeatureRenderDispatcher featureRenderDispatcher = new FeatureRenderDispatcher(submitNodeStorage);

        public SubmitNodeStorage getSubmitNodeStorage() {
            return submitNodeStorage;
        }

        public FeatureRenderDispatcher getFeatureRenderDispatcher() {
            return featureRenderDispatcher;
        }
    }

    public static final class ItemModelResolver {
        /**
         * Only stores the stack; the game resolves the model for the display context, level and
         * seed, which are ignored here.
         */
        public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context, Level level, Player holder, int seed) {
            state.item = stack;
        }
    }

    public static final class RenderBuffers {
        public RenderBuffers bufferSource() {
            return this;
        }

        public RenderBuffers outlineBufferSource() {
            return this;
        }

        /**
         * Does nothing here, where the game draws the buffered geometry.
         */
        public void endBatch() {
        }

        public void endOutlineBatch() {
        }
    }
}
