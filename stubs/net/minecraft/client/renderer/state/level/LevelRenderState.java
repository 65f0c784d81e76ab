// Stand-in for Minecraft's LevelRenderState: the camera of the frame.
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.phys.Vec3;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();

    public LevelRenderState(Vec3 camera) {
        cameraRenderState.pos = camera;
    }

    public static final class CameraRenderState {
        public Vec3 pos;
    }
}
