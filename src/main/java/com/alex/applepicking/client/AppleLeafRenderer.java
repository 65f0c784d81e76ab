/*
 * Draws an apple item model at each apple position the scanner currently holds, inside a custom
 * frame pass added to the level render. registerPass adds the pass, and the pass calls render on
 * each execution. render first lets AppleLeafScanner rescan if its results are missing or stale.
 * It then resolves the apple model once into a shared render state and submits one copy per
 * visible apple, placed relative to the camera. Finally it flushes the queued geometry within the
 * pass.
 */
package com.alex.applepicking.client;

import com.alex.applepicking.AppleSpot;
import com.alex.applepicking.OakApplesMod;
import com.mojang.blaze3d.framegraph.FramePass;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelTargetBundle;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.FramePassManager;
import net.minecraftforge.client.event.AddFramePassEvent;

public final class AppleLeafRenderer {
    private static final Identifier PASS_ID = Identifier.fromNamespaceAndPath(OakApplesMod.MOD_ID, "apples");
    private static final int SOFT_LIGHT = 0xC0_00C0;
    private static ItemStack appleStack;
    private static ItemStackRenderState appleRenderState;

    private AppleLeafRenderer() {
    }

    public static void registerPass(AddFramePassEvent event) {
        event.addPass(PASS_ID, new FramePassManager.PassDefinition() {
            @Override
            public void extracts(LevelTargetBundle targetBundle, FramePass framePass) {
                // Declares that the pass reads and writes the main target, and stores the returned
                // handle back in the bundle so that later passes see this pass's output.
                targetBundle.main = framePass.readsAndWrites(targetBundle.main);
            }

            @Override
            public void executes(LevelRenderState renderState) {
                render(renderState);
            }
        });
    }

    private static void render(LevelRenderState renderState) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        // Before a world is joined, or after leaving it, there is nothing to draw.
        if (level == null || minecraft.player == null) {
            return;
        }
        // A player never scanned for, or far from the last scan, would otherwise see stale apples
        // until the next periodic scan.
        AppleLeafScanner.ensureScanned(minecraft);

        ItemStackRenderState itemRenderState = appleRenderState();
        // The model is resolved once per frame rather than per apple, because every apple shares
        // one render state and differs only in its pose; no entity and a seed of 0 are passed.
        minecraft.getItemModelResolver().updateForTopItem(itemRenderState, appleStack, ItemDisplayContext.FIXED, level, null, 0);

        SubmitNodeStorage submitNodeStorage = minecraft.gameRenderer.getSubmitNodeStorage();
        FeatureRenderDispatcher featureRenderDispatcher = minecraft.gameRenderer.getFeatureRenderDispatcher();
        // A fresh stack starts at the camera origin, so each translation is a camera-relative
        // offset: for block x 100, spot.x 0.5 and camera x 98.2, the apple is moved by 2.3.
        PoseStack poseStack = new PoseStack();
        Vec3 cameraPos = renderState.cameraRenderState.pos;

        for (AppleLeafScanner.VisibleApple appleBlock : AppleLeafScanner.visibleApples()) {
            AppleSpot spot = appleBlock.spot();
            double appleX = appleBlock.x() + spot.x();
            double appleY = appleBlock.y() + spot.y();
            double appleZ = appleBlock.z() + spot.z();
            // Push and pop keep each apple's translate, rotation and scale from piling onto the
            // next apple's.
            poseStack.pushPose();
            poseStack.translate(appleX - cameraPos.x, appleY - cameraPos.y, appleZ - cameraPos.z);
            // The yaw is applied before the pitch, so the pitch tilts around the already-turned X
            // axis; swapping the two calls would give a different orientation.
            poseStack.mulPose(Axis.YP.rotationDegrees(spot.yaw()));
            poseStack.mulPose(Axis.XP.rotationDegrees(spot.pitch()));
            poseStack.scale(spot.scale(), spot.scale(), spot.scale());
            itemRenderState.submit(poseStack, submitNodeStorage, SOFT_LIGHT, OverlayTexture.NO_OVERLAY, 0);
            poseStack.popPose();
        }

        // Submissions are only queued until the features are rendered; ending the batches then
        // draws the buffered vertices inside this pass.
        featureRenderDispatcher.renderAllFeatures();
        minecraft.renderBuffers().bufferSource().endBatch();
        minecraft.renderBuffers().outlineBufferSource().endOutlineBatch();
    }

    /**
     * The stack and its render state are created together on the first frame and reused on every
     * later one.
     */
    private static ItemStackRenderState appleRenderState() {
        if (appleStack == null) {
            appleStack = new ItemStack(Items.APPLE);
            appleRenderState = new ItemStackRenderState();
        }
        return appleRenderState;
    }
}
