// Stand-in for Minecraft's FeatureRenderDispatcher: no renderer, it keeps what it renders as the frame's drawn items.
package net.minecraft.client.renderer.feature;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.SubmitNodeStorage;

public class FeatureRenderDispatcher {
    public final List<SubmitNodeStorage.Submitted> drawn = new ArrayList<>();
    private final SubmitNodeStorage storage;

    public FeatureRenderDispatcher(SubmitNodeStorage storage) {
        this.storage = storage;
    }

    public void renderAllFeatures() {
        drawn.addAll(storage.submitted);
        storage.submitted.clear();
    }
}
