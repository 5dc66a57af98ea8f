/*
 * Hooks the chunk-claim system into the mod loader. The constructor adds a setup listener that
 * only logs, and registers this instance and a protection-event handler on the game bus. Claim
 * data is loaded through the shared ClaimManager singleton when the server starts and saved back
 * when it stops. The command tree is added each time the server fires its command-registration
 * event.
 */
package com.example.chunkclaim;

import com.example.chunkclaim.command.ClaimCommand;
import com.example.chunkclaim.data.ClaimManager;
import com.example.chunkclaim.events.ClaimProtectionEvents;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

import org.slf4j.Logger;

@Mod(ChunkClaimMod.MOD_ID)
public final class ChunkClaimMod {
    public static final String MOD_ID = "chunkclaim";
    public static final Logger LOGGER = LogUtils.getLogger();

    public ChunkClaimMod(IEventBus modEventBus) {
        modEventBus.addListener(this::commonSetup);

        // Registering this instance is what lets the annotated handlers below receive server and
        // command events; without it none of them would run.
        NeoForge.EVENT_BUS.register(this);
        NeoForge.EVENT_BUS.register(new ClaimProtectionEvents());
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("Chunk Claim initialized");
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        ClaimManager.getInstance().load(event.getServer());
        LOGGER.info("Chunk Claim data loaded");
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Commands already save after each change, so this save at shutdown is the last write of
        // the session.
        ClaimManager.getInstance().save(event.getServer());
        LOGGER.info("Chunk Claim data saved");
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        ClaimCommand.register(event.getDispatcher());
    }
}
