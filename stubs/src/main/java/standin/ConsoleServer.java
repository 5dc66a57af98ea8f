// The console server: a stand-in for the NeoForge loader and the dedicated server. It constructs a @Mod class the way
// NeoForge does, posts the lifecycle events, and turns typed lines into commands and game events (see README.md).
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.level.PistonEvent;
import net.neoforged.neoforge.event.level.block.CreateFluidSourceEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ConsoleServer {
    /** Mods are constructed once per process, as in the game, since NeoForge.EVENT_BUS is one per process. */
    private static final Set<String> MODS = new HashSet<>();
    private final MinecraftServer server;
    private final PrintStream out;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public ConsoleServer(Path worldFolder, String modClass, PrintStream out) throws ReflectiveOperationException {
        if (MODS.add(modClass)) loadMod(modClass);
        this.out = out;
        server = new MinecraftServer(worldFolder, out);
        for (String dimension : List.of("overworld", "the_nether")) {
            server.addLevel(new ServerLevel(server, new ResourceKey<>(new ResourceLocation("minecraft", dimension))));
        }
    }

    private static void loadMod(String className) throws ReflectiveOperationException {
        Class<?> type = Class.forName(className);
        if (!type.isAnnotationPresent(Mod.class)) throw new IllegalArgumentException(className + " has no @Mod");
        IEventBus modBus = BusBuilder.builder().build();
        // Only a constructor taking the mod bus is looked up, and only FMLCommonSetupEvent
        // follows; NeoForge also accepts ModContainer or Dist parameters and posts more mod-bus
        // events.
        type.getConstructor(IEventBus.class).newInstance(modBus);
        modBus.post(new FMLCommonSetupEvent());
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        new ConsoleServer(Path.of(args[0]), args[1], out)
                .run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    /** Starts the server, handles lines until stop or end of input, then stops it. */
    public void run(BufferedReader in) throws IOException {
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        out.println("Server started; type stop to end.");
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                handle(line.trim().split(" +"));
            } catch (RuntimeException e) {
                out.println("Error: " + e.getMessage());
            }
        }
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        out.println("Server stopped.");
    }

    private void handle(String[] w) {
        ServerLevel overworld = level("overworld");
        if (w[0].startsWith("/")) {
            command(new CommandSourceStack(server, overworld, null, 4, "Server"), String.join(" ", w));
            return;
        }
        switch (w[0]) {
            case "", "#" -> { }
            case "join" -> join(w[1], w.length > 2 && w[2].equals("op"), overworld);
            case "leave" -> {
                ServerPlayer player = player(w[1]);
                // The player is removed before PlayerLoggedOutEvent is posted, so handlers no
                // longer find it in the player list; NeoForge posts the event before removal.
                server.getPlayerList().getPlayers().remove(player);
                NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
                out.println(w[1] + " left the game");
            }
            case "set" -> overworld.setBlock(pos(w, 1), Blocks.byName(w[4]).defaultBlockState(), 3);
            case "get" -> out.println(pos(w, 1) + ": " + overworld.getBlockState(pos(w, 1)));
            case "flow" -> report("flow", new BlockEvent.FluidPlaceBlockEvent(overworld, pos(w, 4), pos(w, 1),
                    Blocks.FLOWING_WATER.defaultBlockState()));
            case "source" -> {
                CreateFluidSourceEvent event = NeoForge.EVENT_BUS.post(
                        new CreateFluidSourceEvent(overworld, pos(w, 1), overworld.getBlockState(pos(w, 1))));
                out.println("source: " + (event.canConvert() ? "not cancelled" : "cancelled"));
            }
            case "piston" -> report("piston", new PistonEvent.Pre(overworld, pos(w, 1), direction(w[4]),
                    w.length > 5 && w[5].equals("retract") ? PistonEvent.PistonMoveType.RETRACT : PistonEvent.PistonMoveType.EXTEND));
            case "explode" -> explode(overworld, pos(w, 1), Integer.parseInt(w[4]));
            case "tick" -> {
                // Only LevelTickEvent.Post is posted, for each level in turn, with no Pre and no
                // player ticks; NeoForge posts Pre and Post for each level every tick.
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                    for (ServerLevel level : server.getAllLevels()) {
                        level.advanceTime();
                        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level, true));
                    }
                }
                out.println("tick: done");
            }
            default -> act(player(w[0]), w);
        }
    }

    private void act(ServerPlayer player, String[] w) {
        ServerLevel level = (ServerLevel) player.level();
        switch (w[1]) {
            case "tp" -> {
                player.teleportTo(w.length > 5 ? level(w[5]) : level,
                        Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                if (player.level() != level) NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
                // PlayerTickEvent.Post is posted once, after the teleport, rather than every tick
                // as in the game.
                NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
            }
            case "break" -> {
                BlockPos pos = pos(w, 2);
                if (report("break", new BlockEvent.BreakEvent(level, pos, level.getBlockState(pos), player))) {
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                }
            }
            case "place" -> {
                BlockPos pos = pos(w, 2);
                BlockState state = Blocks.byName(w[5]).defaultBlockState();
                // The event is posted before the block is set, so handlers see the old block at
                // pos; NeoForge places first and undoes the placement if the event is cancelled.
                if (report("place", new BlockEvent.EntityPlaceEvent(level, pos, state, player))) level.setBlock(pos, state, 3);
            }
            case "use" -> {
                player.setItemInHand(new ItemStack(Items.byName(w[2])));
                report("use", w.length > 3
                        ? new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos(w, 3),
                                new BlockHitResult(pos(w, 3), direction(w[6])))
                        : new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND));
            }
            case "tool" -> {
                BlockPos pos = pos(w, 2);
                BlockState state = level.getBlockState(pos);
                BlockState result = state.is(Blocks.OAK_LOG) ? Blocks.STRIPPED_OAK_LOG.defaultBlockState() : state;
                if (report("tool", new BlockEvent.BlockToolModificationEvent(level, pos, state, player, result, false))) {
                    level.setBlock(pos, result, 3);
                }
            }
            case "attack" -> report("attack", new AttackEntityEvent(player, player(w[2])));
            default -> {
                if (!w[1].startsWith("/")) throw new IllegalArgumentException("Unknown line");
                String[] words = Arrays.copyOfRange(w, 1, w.length);
                command(player.createCommandSourceStack(), String.join(" ", words));
            }
        }
    }

    private void join(String name, boolean op, ServerLevel overworld) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(id, name);
        ServerPlayer player = new ServerPlayer(server, overworld, profile, op ? 2 : 0);
        player.teleportTo(overworld, 8, 64, 8);
        server.getPlayerList().getPlayers().add(player);
        server.getProfileCache().add(profile);
        out.println(name + " joined the game");
    }

    /** A blast breaks every breakable block within the radius that the mod leaves in its list. */
    private void explode(ServerLevel level, BlockPos center, int radius) {
        List<BlockPos> blocks = new ArrayList<>();
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos pos = new BlockPos(center.x() + x, center.y() + y, center.z() + z);
                    BlockState state = level.getBlockState(pos);
                    // A plain sphere with no rays or blast resistance, unlike Minecraft: radius 1
                    // gives 7 positions, the centre and its six neighbours.
                    if (x * x + y * y + z * z <= radius * radius && !state.is(Blocks.AIR)
                            && state.getDestroySpeed(level, pos) >= 0) blocks.add(pos);
                }
            }
        }
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, blocks));
        for (BlockPos pos : blocks) level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        out.println("explode: " + blocks.size() + " blocks broken");
    }

    private void command(CommandSourceStack source, String input) {
        try {
            dispatcher.execute(input.substring(1), source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
    }

    /** Posts the event, prints whether it was cancelled, and returns true when it was not. */
    private <T extends Event & ICancellableEvent> boolean report(String action, T event) {
        boolean cancelled = NeoForge.EVENT_BUS.post(event).isCanceled();
        out.println(action + ": " + (cancelled ? "cancelled" : "not cancelled"));
        return !cancelled;
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) throw new IllegalArgumentException("No player " + name);
        return player;
    }

    private ServerLevel level(String dimension) {
        ServerLevel level = server.getLevel(dimension.contains(":") ? dimension : "minecraft:" + dimension);
        if (level == null) throw new IllegalArgumentException("No dimension " + dimension);
        return level;
    }

    private static BlockPos pos(String[] w, int start) {
        return new BlockPos(Integer.parseInt(w[start]), Integer.parseInt(w[start + 1]), Integer.parseInt(w[start + 2]));
    }

    private static Direction direction(String name) {
        return Direction.valueOf(name.toUpperCase());
    }
}
