/* Stand-in for Minecraft (1.20.1): Player, a living entity with an inventory (its hands are the
 * selected hotbar slot and the off-hand slot), abilities and a game mode. Creative and spectator
 * players are invulnerable to damage. Each tick is wrapped in Forge's PlayerTickEvent START/END.
 * Chat/action-bar messages are kept in a plain list. A stand-in written from the mod's calls, not
 * the game's code. */
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public abstract class Player extends LivingEntity {
    /** Messages shown to this player, in order (action-bar ones too). */
    public final List<Component> messages = new ArrayList<>();

    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected GameType gameMode = GameType.SURVIVAL;

    protected Player(Level level) {
        super(EntityType.f_20532_, level);
        defineAttribute(Attributes.f_22281_, 1.0);
        m_21051_(Attributes.f_22279_).m_22100_(0.1);
    }

    public Inventory m_150109_() { return inventory; }

    public Abilities m_150110_() { return abilities; }

    /** Sets the game mode and the invulnerable ability that comes with it. */
    protected void setGameType(GameType mode) {
        this.gameMode = mode;
        abilities.f_35937_ = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
    }

    public boolean m_7500_() { return gameMode == GameType.CREATIVE; }

    @Override
    public boolean m_5833_() { return gameMode == GameType.SPECTATOR; }

    /** displayClientMessage(message, actionBar). */
    public void m_5661_(Component message, boolean actionBar) { messages.add(message); }

    /** canHarmPlayer(other): no teams here, so any player may harm another. */
    public boolean m_7099_(Player other) { return true; }

    @Override
    public boolean m_6673_(DamageSource source) {
        return super.m_6673_(source) || abilities.f_35937_;
    }

    @Override
    public ItemStack m_21205_() { return inventory.m_36056_(); }

    @Override
    public ItemStack m_21206_() { return inventory.f_35976_.get(0); }

    @Override
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.f_35974_.set(inventory.f_35977_, stack);
        else inventory.f_35976_.set(0, stack);
    }

    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }
}
