// Stand-in for Minecraft's MinecraftServer: the world folder, its levels, the online players and the profile cache.
package net.minecraft.server;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    /** Where everything a player or the console is shown is printed. */
    public final PrintStream out;
    private final Path worldFolder;
    private final PlayerList playerList = new PlayerList();
    private final GameProfileCache profileCache = new GameProfileCache();
    private final Map<String, ServerLevel> levels = new LinkedHashMap<>();

    public MinecraftServer(Path worldFolder, PrintStream out) {
        this.worldFolder = worldFolder;
        this.out = out;
    }

    public Path getWorldPath(LevelResource resource) { return worldFolder.resolve(resource.path()); }
    public PlayerList getPlayerList() { return playerList; }
    public GameProfileCache getProfileCache() { return profileCache; }

    public void addLevel(ServerLevel level) { levels.put(level.dimension().location().toString(), level); }
    /** The level of a dimension id such as minecraft:overworld, or null. */
    public ServerLevel getLevel(String dimension) { return levels.get(dimension); }
    public Collection<ServerLevel> getAllLevels() { return levels.values(); }
}
