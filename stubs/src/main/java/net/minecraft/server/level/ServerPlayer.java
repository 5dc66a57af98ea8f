// Stand-in for Minecraft's ServerPlayer: a player on the server with a permission level.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    private final MinecraftServer server;
    private final int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, int permissionLevel) {
        super(level, profile);
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() { return server; }

    /**
     * Fixed at construction here; Minecraft derives it from the server's operator list.
     */
    @Override
    public boolean hasPermissions(int level) { return permissionLevel >= level; }

    @Override
    public void sendSystemMessage(Component message) {
        // Printed to the server's stream rather than sent to a client.
        show(message.getString());
    }

    /** Prints what this player is shown, as [NAME] text. */
    public void show(String text) {
        server.out.println("[" + getName().getString() + "] " + text);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, (ServerLevel) level(), this, permissionLevel, getName().getString());
    }
}
