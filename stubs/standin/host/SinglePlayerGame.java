/* Stand-in for Minecraft's integrated single-player game (1.20.1, with Forge 47): an integrated
 * server with its overworld and a client with its own level, in one process. The player joins as a
 * ServerPlayer and its client LocalPlayer under one entity id and UUID, connected so that channel
 * messages reach it. Every entity joining the server level gets a client copy (made by its type,
 * same id and UUID). tick() runs one server tick (ServerTickEvent START, each entity's tick with its
 * LivingTickEvent and PlayerTickEvent, ServerTickEvent END), then one client tick: what the server
 * sent arrives first (the copies take their server entity's position, rotation, motion, health, hand
 * items and synced data, or leave with it; the sounds and particles the server level sent are played
 * and shown in the client level), then ClientTickEvent START, the local player's movement input
 * (the options' W/A/S/D key mappings, then MovementInputUpdateEvent: the player walks by it, and its
 * move packet gives the server player the same push), the client entities' tick, the particle
 * engine and the sound manager, ClientTickEvent END. The server is authoritative for every entity,
 * the local player included. Both levels have a stone floor at y = -1 from -8 to 7 on x and z.
 * Input comes as the client's keyboard and mouse handlers take it: pressKey/releaseKey (GLFW key
 * codes) and pressMouse/releaseMouse (GLFW buttons) hold, release and click the key mappings bound
 * to that key while no screen is open and post Forge's InputEvent.Key, or MouseButton.Pre and
 * MouseButton.Post, with the GLFW action. There is no real
 * window: its GLFW handle is 0 and GLFW is never initialised, so LWJGL's argument checks are turned
 * off before LWJGL loads, and GLFW's own answer to a query on it (a key or button state) is RELEASE.
 * tooltip builds a stack's tooltip as the client does when it draws one: the item's name and its own
 * lines, then Forge's ItemTooltipEvent for the listeners to add theirs.
 * After each tick the client draws a frame: its HUD's overlays go into hud, which keeps what was filled.
 * A stand-in host written from what the mod expects, not from the game's code. */
package standin.host;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.network.NetworkRegistry;

import org.lwjgl.glfw.GLFW;

public final class SinglePlayerGame {
    static {
        System.setProperty("org.lwjgl.util.NoChecks", "true");
    }

    /** A plain hostile mob to fight. */
    public static final class Target extends Mob implements Enemy {
        public Target(EntityType<? extends Mob> type, Level level) {
            super(type, level);
        }
    }

    public static final EntityType<Target> TARGET =
            EntityType.Builder.m_20704_(Target::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20712_("target");

    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel serverLevel = server.m_129783_();
    public final ClientLevel clientLevel = new ClientLevel(Level.f_46428_);
    public final Minecraft client = Minecraft.m_91087_();
    public final ServerPlayer player;
    public final LocalPlayer localPlayer;
    /** The HUD of the last frame drawn. */
    public GuiGraphics hud = new GuiGraphics();

    private final Random random = new Random();
    private int soundsSent;
    private int particlesSent;

    /** Starts the server and joins the player at (0, 0, 0). */
    public SinglePlayerGame() {
        for (int x = -8; x < 8; x++) {
            for (int z = -8; z < 8; z++) {
                serverLevel.m_46597_(new BlockPos(x, -1, z), Blocks.f_50069_.m_49966_());
                clientLevel.m_46597_(new BlockPos(x, -1, z), Blocks.f_50069_.m_49966_());
            }
        }
        // LOWEST: runs once no listener can still refuse the entity.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, (EntityJoinLevelEvent e) -> mirror(e.getEntity()));

        player = new ServerPlayer(serverLevel);
        localPlayer = new LocalPlayer(clientLevel);
        localPlayer.m_20234_(player.m_19879_());
        localPlayer.m_20084_(player.m_20148_());
        clientLevel.m_7967_(localPlayer);
        client.f_91073_ = clientLevel;
        client.f_91074_ = localPlayer;
        new ServerGamePacketListenerImpl(player);
        NetworkRegistry.CONNECTED.add(player);
        serverLevel.m_7967_(player);
    }

    /** Spawns an entity of type in the server level at x, y, z (its client copy follows). */
    public <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.m_20615_(serverLevel);
        entity.m_6027_(x, y, z);
        serverLevel.m_7967_(entity);
        return entity;
    }

    public Target spawnMob(double x, double y, double z) {
        return spawn(TARGET, x, y, z);
    }

    /** Puts stack in the player's main hand; the client copy gets it at once. */
    public void giveItem(ItemStack stack) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        sync(player, localPlayer);
    }

    /** The tooltip lines the client draws for stack. */
    public List<Component> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>(List.of(Component.m_237113_(stack.m_41720_().toString())));
        stack.m_41720_().m_7373_(stack, clientLevel, lines, new TooltipFlag() {});
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack, localPlayer, lines));
        return lines;
    }

    public void pressKey(int key) {
        key(key, GLFW.GLFW_PRESS);
    }

    public void releaseKey(int key) {
        key(key, GLFW.GLFW_RELEASE);
    }

    /** button: GLFW_MOUSE_BUTTON_LEFT (attack), _RIGHT (use), _4 ... */
    public void pressMouse(int button) {
        mouse(button, GLFW.GLFW_PRESS);
    }

    public void releaseMouse(int button) {
        mouse(button, GLFW.GLFW_RELEASE);
    }

    private void key(int key, int action) {
        press(InputConstants.Type.KEYSYM.m_84895_(key), action);
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, 0, action));
    }

    private void mouse(int button, int action) {
        MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, action));
        press(InputConstants.Type.MOUSE.m_84895_(button), action);
        MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Post(button, action));
    }

    private void press(InputConstants.Key key, int action) {
        if (client.f_91080_ != null) return;
        KeyMapping.m_90837_(key, action != GLFW.GLFW_RELEASE);
        if (action == GLFW.GLFW_PRESS) KeyMapping.m_90835_(key);
    }

    /** One server tick, then one client tick; while a pausing screen is open the server waits. */
    public void tick() {
        boolean paused = client.m_91104_();
        if (!paused) server.m_5705_(() -> true);

        for (Entity copy : clientLevel.entities()) {
            Entity source = serverLevel.m_6815_(copy.m_19879_());
            if (source == null) copy.m_142687_(Entity.RemovalReason.DISCARDED);
            else sync(source, copy);
        }
        deliverSoundsAndParticles();

        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (!paused) {
            clientLevel.m_46746_(serverLevel.m_46467_());
            // the local player reads its movement input as its tick begins
            MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(localPlayer));
            walk();
            clientLevel.tickEntities();
            client.f_91061_.m_107388_();
        }
        client.m_91106_().m_120389_(paused);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        // the frame drawn after the tick looks from the player's eyes
        client.f_91063_.m_109153_().m_90575_(clientLevel, localPlayer, false, false, 1.0F);
        hud = new GuiGraphics();
        client.f_91065_.render(hud, 1.0F);
    }

    /** The push the held movement keys give the player this tick, as the game's walking does: the
     *  sideways (A/D) and forward (W/S) impulses at 0.98 of a full press, at most 1 long, times the
     *  movement speed, turned by the yaw (facing +z, yaw 0, A pushes toward +x). The local player
     *  takes it, and so does the server player, whose tick moves it. */
    private void walk() {
        Options keys = client.f_91066_;
        int left = (keys.f_92086_.m_90857_() ? 1 : 0) - (keys.f_92088_.m_90857_() ? 1 : 0);
        int forward = (keys.f_92085_.m_90857_() ? 1 : 0) - (keys.f_92087_.m_90857_() ? 1 : 0);
        if (left == 0 && forward == 0) return;
        Vec3 impulse = new Vec3(left * 0.98, 0.0, forward * 0.98);
        if (impulse.m_82556_() > 1.0) impulse = impulse.m_82541_();
        double speed = localPlayer.m_21133_(Attributes.f_22279_);
        double yaw = Math.toRadians(localPlayer.m_146908_());
        Vec3 push = new Vec3((impulse.f_82479_ * Math.cos(yaw) - impulse.f_82481_ * Math.sin(yaw)) * speed, 0.0,
                (impulse.f_82481_ * Math.cos(yaw) + impulse.f_82479_ * Math.sin(yaw)) * speed);
        localPlayer.m_20256_(localPlayer.m_20184_().m_82549_(push));
        player.m_20256_(player.m_20184_().m_82549_(push));
    }

    /** The player leaves (client first, then the server side) and the server stops. */
    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        client.f_91073_ = null;
        client.f_91074_ = null;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        NetworkRegistry.CONNECTED.remove(player);
        player.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
    }

    /** Gives an entity joining this game's server level its client copy (players have theirs). */
    private void mirror(Entity entity) {
        if (entity.m_9236_() != serverLevel || clientLevel.m_6815_(entity.m_19879_()) != null) return;
        Entity copy = entity.m_6095_().m_20615_(clientLevel);
        if (copy == null) return;
        copy.m_20234_(entity.m_19879_());
        copy.m_20084_(entity.m_20148_());
        copy.m_6027_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
        sync(entity, copy);
        clientLevel.m_7967_(copy);
    }

    private static void sync(Entity source, Entity copy) {
        copy.m_6034_(source.m_20185_(), source.m_20186_(), source.m_20189_());
        copy.m_146922_(source.m_146908_());
        copy.m_146926_(source.m_146909_());
        copy.m_20256_(source.m_20184_());
        copy.m_20088_().assignFrom(source.m_20088_());
        if (source instanceof LivingEntity from && copy instanceof LivingEntity to) {
            to.m_21153_(from.m_21223_());
            if (from instanceof Player p && to instanceof Player q) q.m_150109_().f_35977_ = p.m_150109_().f_35977_;
            for (InteractionHand hand : InteractionHand.values()) {
                ItemStack held = from.m_21120_(hand);
                if (!same(held, to.m_21120_(hand))) to.m_21008_(hand, held.m_41777_());
            }
        }
    }

    private static boolean same(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && a.m_41613_() == b.m_41613_() && Objects.equals(a.m_41783_(), b.m_41783_());
    }

    /** The sounds (except those meant to skip the player) and particles the server level sent since
     *  the last tick, played and shown on the client as their packets would be. */
    private void deliverSoundsAndParticles() {
        List<Level.PlayedSound> sounds = serverLevel.sounds;
        for (; soundsSent < sounds.size(); soundsSent++) {
            Level.PlayedSound s = sounds.get(soundsSent);
            if (s.except() != player) {
                clientLevel.m_7785_(s.x(), s.y(), s.z(), s.sound(), s.source(), s.volume(), s.pitch(), false);
            }
        }
        List<Level.ShownParticles> particles = serverLevel.particles;
        for (; particlesSent < particles.size(); particlesSent++) {
            Level.ShownParticles p = particles.get(particlesSent);
            if (p.count() == 0) {
                clientLevel.m_7106_(p.options(), p.x(), p.y(), p.z(), p.speed() * p.dx(), p.speed() * p.dy(),
                        p.speed() * p.dz());
            }
            for (int i = 0; i < p.count(); i++) {
                clientLevel.m_7106_(p.options(), p.x() + random.nextGaussian() * p.dx(),
                        p.y() + random.nextGaussian() * p.dy(), p.z() + random.nextGaussian() * p.dz(),
                        random.nextGaussian() * p.speed(), random.nextGaussian() * p.speed(),
                        random.nextGaussian() * p.speed());
            }
        }
    }
}
