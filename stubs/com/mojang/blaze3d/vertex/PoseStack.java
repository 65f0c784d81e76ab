// Stand-in for blaze3d's PoseStack, over JOML's matrix stack.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4fStack;
import org.joml.Quaternionf;

public class PoseStack extends Matrix4fStack {
    public PoseStack() {
        // JOML caps this stack at 16 pushes; the game's PoseStack grows without limit.
        super(16);
    }

    public void pushPose() {
        pushMatrix();
    }

    public void popPose() {
        popMatrix();
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void mulPose(Quaternionf rotation) {
        rotate(rotation);
    }
}
