// Stand-in for Minecraft's ServerLevel: a level of the server; its chunks are loaded where a block is set or a player is.
package net.minecraft.server.level;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
    }

    @Override
    public boolean hasChunk(int chunkX, int chunkZ) {
        ChunkPos chunk = new ChunkPos(chunkX, chunkZ);
        return super.hasChunk(chunkX, chunkZ) || server.getPlayerList().getPlayers().stream()
                .anyMatch(p -> p.level() == this && new ChunkPos(p.blockPosition()).equals(chunk));
    }

    /** Shows one particle to player. */
    public boolean sendParticles(ServerPlayer player, SimpleParticleType type, boolean longDistance, double x, double y,
                                 double z, int count, double xDist, double yDist, double zDist, double speed) {
        // Count, spread, speed and longDistance are ignored here; Minecraft uses them.
        player.show("particle " + type.name() + " " + x + " " + y + " " + z);
        return true;
    }
}
