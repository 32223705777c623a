/* The example start: loads BKWeaponArts through the stand-in host (with the Armaments mod's
 * weapons present), joins a single-player game, puts the player holding a weapon (item id,
 * stamped art and weapon preset from the arguments) 2 blocks from a target mob it faces, plays the
 * keys and clicks as a player would, ticks, and prints what happened: the animations played on the
 * player's Epic Fight patch, the idle and walk clips it wears when they change, the effects that
 * started, the hits the target took with its health before and after, the particles the client's
 * providers made and the sounds the client got. Keys are a comma-separated
 * script: "+V" presses a key (a letter or digit) and "-V" releases it, "+mouse2" presses a mouse
 * button (mouse1 attack, mouse2 use, mouse4 the art's default button), a number ticks that many
 * times. Its steps are public so tests can drive jobs through it. */
package example;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.scroll.ArtStamp;
import com.bk.arts.vfx.effect.EffectTicker;
import com.bk.arts.vfx.effect.TickingEffect;
import com.er.entity.ArmamentsEntities;
import com.er.weapon.ArmamentsWeapons;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.registries.ForgeRegistries;

import standin.host.ModLoader;
import standin.host.SinglePlayerGame;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public final class ArtExample {
    /** item, art, keys, preset category: a greatsword stamped with Vacuum Slash, the art key pressed
     *  (V), then the art's mouse button clicked. */
    public static final String[] DEFAULTS = {"er_animations:claymore", "vacuum_slash", "+V,2,-V,40,+mouse4,-mouse4,40",
            "greatsword"};

    public final ModLoader loader;
    /** The folder the mod's config files live in. */
    public final Path configDir;
    public final SinglePlayerGame game;
    public final ServerPlayerPatch patch;
    public final SinglePlayerGame.Target target;
    /** What the run saw, one line each, in order. */
    public final List<String> log = new ArrayList<>();
    /** The hits the target took. */
    public final List<LivingHurtEvent> hits = new ArrayList<>();

    private final Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
    private int tick;
    private AnimationManager.AnimationAccessor<?> playing;
    private String worn;

    /** Loads the mod (configs in a fresh directory; the Armaments scenery entities registered) and joins
     *  the game, the target 2 blocks ahead. */
    public ArtExample() throws IOException {
        ArmamentsEntities.register();
        loader = ModLoader.load(BKWeaponArts.class, Set.of(ArmamentsWeapons.MOD_ID),
                configDir = Files.createTempDirectory("bks_weapon_arts-config"), ArmamentsWeapons.presets());
        game = new SinglePlayerGame();
        patch = EpicFightCapabilities.getEntityPatch(game.player, ServerPlayerPatch.class);
        target = game.spawnMob(0, 0, 2);
        MinecraftForge.EVENT_BUS.addListener((LivingHurtEvent e) -> {
            if (e.getEntity() != target) return;
            hits.add(e);
            Entity by = e.getSource().m_7639_();
            String from = by == game.player ? " by the player" : by == null ? "" : " by " + type(by);
            note("hit: " + e.getSource().m_19385_() + from + ", " + e.getAmount() + " damage");
        });
    }

    /** Puts the item (registered if new, given the preset "er_animations:<category>") in the
     *  player's hand, stamped with art unless it is "-" (then it carries its native art). */
    public ItemStack weapon(String itemId, String art, String category) {
        Item item = ArmamentsWeapons.weapon(itemId);
        loader.applyPreset(item, new ResourceLocation(ArmamentsWeapons.MOD_ID, category));
        ItemStack stack = new ItemStack(item);
        if (!"-".equals(art)) ArtStamp.set(stack, art);
        game.giveItem(stack);
        worn = wears();
        return stack;
    }

    /** Plays a key script ("+V,2,-V,20,+mouse2,-mouse2"), ticking where it says. */
    public void keys(String script) {
        for (String step : script.split(",")) {
            step = step.trim();
            if (step.startsWith("+")) press(step.substring(1));
            else if (step.startsWith("-")) release(step.substring(1));
            else if (!step.isEmpty()) ticks(Integer.parseInt(step));
        }
    }

    /** Presses a key ("V") or a mouse button ("mouse1" .. "mouse8"). */
    public void press(String name) {
        input(name, true);
    }

    public void release(String name) {
        input(name, false);
    }

    /** Presses and releases in the same tick, as a quick click. */
    public void click(String name) {
        input(name, true);
        input(name, false);
    }

    private void input(String name, boolean down) {
        String key = name.toUpperCase(Locale.ROOT);
        if (key.startsWith("MOUSE")) {
            int button = Integer.parseInt(key.substring(5)) - 1;
            if (down) game.pressMouse(button);
            else game.releaseMouse(button);
        } else if (key.length() == 1 && Character.isLetterOrDigit(key.charAt(0))) {
            if (down) game.pressKey(key.charAt(0));
            else game.releaseKey(key.charAt(0));
        } else {
            throw new IllegalArgumentException("Unknown key " + name);
        }
        note((down ? "press " : "release ") + name);
    }

    /** Runs n game ticks, noting each animation the player's patch starts and each effect (a running
     *  effect or an entity) that appears. */
    public void ticks(int n) {
        for (int i = 0; i < n; i++) {
            tick++;
            game.tick();
            // A new play starts a new clip or a link toward one; a link handing over to its clip is none.
            AnimationPlayer main = patch.getAnimator().getPlayerFor(null);
            var now = main.getAnimation();
            boolean handOver = playing != null && playing.get() instanceof LinkAnimation link
                    && link.getRealAnimation() == now;
            if (now != playing && !main.isEnd() && !handOver) {
                note("animation: " + main.getRealAnimation().registryName());
            }
            playing = now;
            String wears = wears();
            if (!wears.equals(worn)) note("wears " + wears);
            worn = wears;
            for (TickingEffect effect : EffectTicker.snapshot()) {
                if (seen.add(effect)) note("effect: " + effect.getClass().getSimpleName());
            }
            for (Entity entity : game.serverLevel.entities()) {
                if (seen.add(entity) && entity != game.player && entity != target) {
                    note("effect entity: " + type(entity));
                }
            }
        }
    }

    /** The idle and walk clips of the player's living motions. */
    private String wears() {
        return "idle " + living(LivingMotions.IDLE) + ", walk " + living(LivingMotions.WALK);
    }

    private Object living(LivingMotion motion) {
        var clip = patch.getAnimator().getLivingAnimation(motion, null);
        return clip == null ? null : clip.registryName();
    }

    private static ResourceLocation type(Entity entity) {
        return ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
    }

    private void note(String what) {
        log.add("tick " + tick + ": " + what);
    }

    /** The example with its arguments (item, art, keys, preset category) over the defaults: starts,
     *  hands the weapon over, plays the keys; the target's health before is in the first line. */
    public static ArtExample run(String... args) throws IOException {
        String[] a = DEFAULTS.clone();
        System.arraycopy(args, 0, a, 0, Math.min(args.length, a.length));
        ArtExample run = new ArtExample();
        run.weapon(a[0], a[1], a[3]);
        run.log.add("player holds " + a[0] + " (" + a[3] + ") stamped " + ArtStamp.get(run.game.player.m_21205_())
                + ", target 2 blocks ahead with " + run.target.m_21223_() + " health; keys " + a[2]);
        run.keys(a[2]);
        return run;
    }

    public static void main(String[] args) throws IOException {
        ArtExample run = run(args);
        run.log.forEach(System.out::println);
        System.out.println("target health now: " + run.target.m_21223_());
        List<String> particles = new ArrayList<>();
        for (ParticleEngine.Made p : run.game.client.f_91061_.made()) particles.add(p.type().toString());
        List<String> sounds = new ArrayList<>();
        for (Level.PlayedSound s : run.game.clientLevel.sounds) sounds.add(s.sound().toString());
        System.out.println("client particles made: " + particles.size() + " " + count(particles));
        System.out.println("client sounds: " + sounds.size() + " " + count(sounds));
        run.game.stop();
    }

    private static String count(List<String> names) {
        Map<String, Integer> counts = new TreeMap<>();
        names.forEach(n -> counts.merge(n, 1, Integer::sum));
        return counts.toString();
    }
}
