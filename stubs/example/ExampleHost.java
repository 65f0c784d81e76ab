// Example host: plays Forge and the game in single player, loading the mod and posting the game's events.
package example;

import com.alex.applepicking.OakAppleLogic;
import com.alex.applepicking.OakApplesMod;
import com.alex.applepicking.client.AppleLeafScanner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class ExampleHost {
    private ExampleHost() {
    }

    public static void main(String[] args) throws IOException {
        int width = args.length > 0 ? Integer.parseInt(args[0]) : 12;
        load();
        System.out.println("loaded " + OakApplesMod.MOD_ID + " on the client dist (single player)");
        List<BlockPos> leaves = leaves(width);
        ServerPlayer player = join(Files.createTempDirectory(Files.createDirectories(Path.of("target")), "world"), leaves, width);
        ServerLevel overworld = player.level();
        PlayerEvent.PlayerLoggedInEvent.BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        System.out.println("player logged in over " + leaves.size() + " oak leaves, " + width + " across");
        tickAndDraw(width);

        for (BlockPos pos : leaves) {
            if (OakAppleLogic.canHaveApple(overworld, pos, overworld.getBlockState(pos))) {
                if (!BlockEvent.BreakEvent.BUS.post(new BlockEvent.BreakEvent(overworld, pos, overworld.getBlockState(pos)))) {
                    overworld.setBlock(pos, new BlockState(Blocks.AIR, Set.of()));
                }
                break;
            }
        }
        System.out.println("broke a leaf with an apple: " + overworld.entities.size() + " apple entities dropped");

        leaves.forEach(pos -> PlayerInteractEvent.RightClickBlock.BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos)));
        int apples = IntStream.range(0, 36).map(slot -> player.getInventory().getItem(slot).is(Items.APPLE) ? player.getInventory().getItem(slot).getCount() : 0).sum();
        System.out.println("right-clicked every leaf: " + apples + " apples in the inventory");
        tickAndDraw(width);

        overworld.getServer().save();
        System.out.println("saved the world in " + overworld.getServer().worldFolder);
        ClientPlayerNetworkEvent.LoggingOut.BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        System.out.println("logged out");
    }

    /** Loads the mod once per JVM, since the buses are static. */
    public static void load() {
        if (FMLEnvironment.dist == null) {
            FMLEnvironment.dist = Dist.CLIENT;
            // Forge itself builds mod classes during its loading stages; here the constructor is
            // called directly.
            new OakApplesMod(new FMLJavaModLoadingContext());
        }
    }

    /** Natural oak leaves two blocks apart, so air is around each of them. */
    public static List<BlockPos> leaves(int width) {
        List<BlockPos> leaves = new ArrayList<>();
        for (int i = 0; i < width * width; i++) {
            leaves.add(new BlockPos(i / width * 2, 64, i % width * 2));
        }
        return leaves;
    }

    /** A new world in the folder holding the leaves, shown by the client, with the player standing over them. */
    public static ServerPlayer join(Path folder, List<BlockPos> leaves, int width) {
        ServerLevel overworld = new ServerLevel(new MinecraftServer(folder), ServerLevel.OVERWORLD);
        leaves.forEach(pos -> overworld.setBlock(pos, new BlockState(Blocks.OAK_LEAVES, Set.of())));
        ServerPlayer player = new ServerPlayer(overworld, new BlockPos(width, 65, width));
        // The real client builds its level from the server connection; here it wraps the server
        // level directly.
        Minecraft.getInstance().level = new ClientLevel(overworld);
        Minecraft.getInstance().player = player;
        return player;
    }

    private static void tickAndDraw(int width) {
        TickEvent.ClientTickEvent.Post.BUS.post(new TickEvent.ClientTickEvent.Post());
        int drawn = Minecraft.getInstance().renderFrame(new Vec3(width, 66.6D, width)).size();
        System.out.println("client tick and frame: " + AppleLeafScanner.visibleApples().size() + " apples visible, " + drawn + " drawn");
    }
}
