// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; shows the titles it is sent.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /**
     * Prints only title and subtitle text; other packets, such as title timings, are dropped.
     */
    public void send(Packet packet) {
        if (packet instanceof ClientboundSetTitleTextPacket title) {
            player.show("title: " + title.text().getString());
        } else if (packet instanceof ClientboundSetSubtitleTextPacket subtitle) {
            player.show("subtitle: " + subtitle.text().getString());
        }
    }
}
