/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): Epic Fight's own innate skills that the mod names,
 * built in the skill build event as Epic Fight builds its skills (the host hands the event here
 * before the mods' listeners see it). Each is a plain innate skill with one stand-in attack clip,
 * epicfight:biped/skill/<name>: one blow connecting 0.5 s into a 1.2 s attack, 3 blocks ahead. */
package yesman.epicfight.gameasset;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.forgeevent.SkillBuildEvent;
import yesman.epicfight.skill.weaponinnate.SimpleWeaponInnateSkill;
import yesman.epicfight.skill.weaponinnate.WeaponInnateSkill;

public final class EpicFightSkills {
    private static final String[] INNATE = {"dancing_edge", "grasping_spire", "heartpiercer", "sharp_stab",
            "sweeping_edge", "the_guillotine", "wrathful_lighting"};

    private EpicFightSkills() {}

    public static void buildSkillEvent(SkillBuildEvent event) {
        SkillBuildEvent.ModRegistryWorker worker = event.createRegistryWorker("epicfight");
        for (String name : INNATE) {
            AnimationManager.AnimationAccessor<AttackAnimation> clip = AnimationManager.register(
                    new ResourceLocation("epicfight", "biped/skill/" + name),
                    self -> (AttackAnimation) new AttackAnimation(0.1F, self, Armatures.BIPED,
                            new AttackAnimation.Phase(0.5F, 3.0)).setTotalTime(1.2F));
            worker.build(name, builder -> new SimpleWeaponInnateSkill(builder, clip),
                    WeaponInnateSkill.createWeaponInnateBuilder());
        }
    }
}
