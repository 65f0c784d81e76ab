// Stand-in for blaze3d's FramePass: records the targets the pass reads and writes.
package com.mojang.blaze3d.framegraph;

import java.util.ArrayList;
import java.util.List;

public class FramePass {
    public final List<Object> readsAndWrites = new ArrayList<>();

    public <T> T readsAndWrites(T handle) {
        readsAndWrites.add(handle);
        return handle;
    }
}
