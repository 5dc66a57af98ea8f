// Stand-in for Minecraft's Player: a named entity holding an item in its main hand.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    private final GameProfile profile;
    private ItemStack mainHand = ItemStack.EMPTY;

    protected Player(Level level, GameProfile profile) {
        super(level, profile.getId());
        this.profile = profile;
    }

    public GameProfile getGameProfile() { return profile; }
    public Component getName() { return Component.literal(profile.getName()); }

    public ItemStack getItemInHand(InteractionHand hand) {
        // The off hand is always empty here; in Minecraft it holds its own item.
        return hand == InteractionHand.MAIN_HAND ? mainHand : ItemStack.EMPTY;
    }

    public void setItemInHand(ItemStack stack) { mainHand = stack; }

    public abstract boolean hasPermissions(int level);

    public abstract void sendSystemMessage(Component message);
}
