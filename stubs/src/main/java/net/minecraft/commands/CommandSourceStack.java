// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, and with which permission level.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final ServerPlayer player;
    private final int permissionLevel;
    private final String name;

    /** player is null for the console. */
    public CommandSourceStack(MinecraftServer server, ServerLevel level, ServerPlayer player, int permissionLevel, String name) {
        this.server = server;
        this.level = level;
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.name = name;
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return level; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /** With broadcast, the other online operators are told too. */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        String text = message.get().getString();
        tell(text);
        if (!broadcast) return;
        for (ServerPlayer op : server.getPlayerList().getPlayers()) {
            // Ops get plain "[name: text]" here; Minecraft styles this grey italic and checks the
            // sendCommandFeedback game rule.
            if (op != player && op.hasPermissions(2)) op.sendSystemMessage(Component.literal("[" + name + ": " + text + "]"));
        }
    }

    public void sendFailure(Component message) {
        // A "(failure)" prefix marks the failure here, where Minecraft sends the message styled
        // red.
        tell("(failure) " + message.getString());
    }

    private void tell(String text) {
        if (player != null) player.sendSystemMessage(Component.literal(text));
        else server.out.println("[" + name + "] " + text);
    }
}
