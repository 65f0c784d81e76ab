// Stand-in for Forge's FMLJavaModLoadingContext, handed to the mod's constructor.
package net.minecraftforge.fml.javafmlmod;

public final class FMLJavaModLoadingContext {
}
