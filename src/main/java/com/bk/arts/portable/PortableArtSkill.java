/*
 * Wraps a supplied cast action as an Epic Fight weapon innate skill. On the server it first checks
 * whether the art's current variant steers by weapon facing, and drops the cast if the direction
 * controller is unavailable. Otherwise it runs the inherited execution, then hands the cast to
 * WeaponArtActivity.run for the player. An optional icon overrides the inherited skill texture.
 */
package com.bk.arts.portable;

import com.bk.arts.art.WeaponArtActivity;
import com.bk.arts.vfx.effect.Element;
import com.bk.arts.vfx.effect.Morphs;
import com.bk.arts.vfx.effect.WeaponDirection;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.weaponinnate.WeaponInnateSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** One portable weapon art whose effect is the supplied cast. Fires
 *  through WeaponArtActivity. */
public class PortableArtSkill extends WeaponInnateSkill {

    /**
     * Invoked only from executeOnServer, with the executing player patch, after the base execution
     * has run.
     */
    private final Consumer<ServerPlayerPatch> cast;
    /**
     * May be null; getSkillTexture then falls back to the inherited texture.
     */
    private final ResourceLocation icon;

    public PortableArtSkill(SkillBuilder<? extends WeaponInnateSkill> builder,
                             Consumer<ServerPlayerPatch> cast) {
        // Delegates with a null icon, so the default skill texture applies.
        this(builder, cast, null);
    }

    /** Portable arts with a per-skill icon pass it here; the rest fall back to
     *  the default skill texture. */
    public PortableArtSkill(SkillBuilder<? extends WeaponInnateSkill> builder,
                             Consumer<ServerPlayerPatch> cast, ResourceLocation icon) {
        super(builder);
        this.cast = cast;
        this.icon = icon;
    }

    @Override
    public ResourceLocation getSkillTexture() {
        return this.icon != null ? this.icon : super.getSkillTexture();
    }

    /** Whether this art's variant steers by weapon facing and so needs the
     *  directional controller. The direction-sensitive Morphs shapes are
     *  listed directly. */
    private boolean requiresDirection(ServerPlayerPatch ex) {
        // A skill without a registry name is never treated as direction-sensitive, so its cast is
        // never blocked by the direction check.
        if (this.getRegistryName() == null) return false;
        String skill = this.getRegistryName().m_135815_();
        // These two need direction whatever the wielder's element is.
        if (skill.equals("vacuum_slash") || skill.equals("carian_piercer")) return true;
        // Names not listed here map to null and yield false below; the _1 entries are the specific
        // Morphs.Skill values these names are checked against.
        Morphs.Skill mapped = switch (skill) {
            case "impaling_thrust" -> Morphs.Skill.IMPALING_THRUST;
            case "elemental_strike" -> Morphs.Skill.ELEMENTAL_STRIKE_1;
            case "elemental_slash" -> Morphs.Skill.ELEMENTAL_SLASH;
            case "lions_claw" -> Morphs.Skill.LIONS_CLAW;
            case "sword_dance" -> Morphs.Skill.SWORD_DANCE;
            case "spinning_slash" -> Morphs.Skill.SPINNING_SLASH_1;
            default -> null;
        };
        if (mapped == null) return false;
        // The shape depends on the element derived from the player entity, so a mapped art such as
        // impaling_thrust needs direction only when its element gives one of the listed shapes.
        return switch (Morphs.of(mapped, Element.of(ex.getOriginal()))) {
            case SLASH, ARC, SPECTRAL, SPEW, BEAM, SPEAR, PATH -> true;
            default -> false;
        };
    }

    @Override
    public void executeOnServer(SkillContainer container, FriendlyByteBuf args) {
        // If this art's variant steers by weapon facing, the direction
        // controller must be available; otherwise nothing is spent and the
        // cast is dropped.
        if (container.getExecutor() instanceof ServerPlayerPatch guard
                && requiresDirection(guard)
                && !WeaponDirection.available(guard.getOriginal())) {
            return;
        }
        // Base execution runs only after the guard passes. A non-player executor skips the guard
        // and still gets base execution, but receives no cast.
        super.executeOnServer(container, args);
        // The cast runs as a deferred action inside WeaponArtActivity.run.
        if (container.getExecutor() instanceof ServerPlayerPatch ex)
            WeaponArtActivity.run(ex.getOriginal(), () -> cast.accept(ex));
    }
}
