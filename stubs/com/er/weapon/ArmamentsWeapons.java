/* Stand-in for the Armaments mod (com.er, mod id er_animations): its weapon items and its Epic
 * Fight weapon presets. A stand-in: weapon(id) registers a plain one-per-stack item under an
 * er_animations id (once); presets() gives one preset per weapon category the arts name,
 * "er_animations:<category>", whose builder makes what Epic Fight's own presets make: a weapon
 * capability of that category held TWO_HAND, with a two-hit basic combo and idle and walk motions
 * (clips of this mod's namespace, registered with the presets, 0.6 s swings and 1 s loops). With
 * them comes the greatsword's weapon-art clip "biped/greatsword/greatsword_colossus_slayer", one
 * heavy blow connecting 0.9 s into a 1.8 s attack, 3 blocks ahead. */
package com.er.weapon;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.BasicAttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

public final class ArmamentsWeapons {
    public static final String MOD_ID = "er_animations";

    /** The item registered under the id (an er_animations path or a full id), registered now if new. */
    public static Item weapon(String id) {
        ResourceLocation key = id.indexOf(':') < 0 ? new ResourceLocation(MOD_ID, id) : new ResourceLocation(id);
        if (!MOD_ID.equals(key.m_135827_())) throw new IllegalArgumentException("Not an Armaments weapon: " + id);
        if (!ForgeRegistries.ITEMS.containsKey(key)) {
            ForgeRegistries.ITEMS.register(key, new Item(new Item.Properties().m_41487_(1)));
        }
        return ForgeRegistries.ITEMS.getValue(key);
    }

    /** The weapon presets this mod puts in Epic Fight's preset table, by id. */
    public static Map<ResourceLocation, Function<Item, CapabilityItem.Builder>> presets() {
        Map<ResourceLocation, Function<Item, CapabilityItem.Builder>> presets = new LinkedHashMap<>();
        for (CapabilityItem.WeaponCategories category : new CapabilityItem.WeaponCategories[] {
                CapabilityItem.WeaponCategories.GREATSWORD, CapabilityItem.WeaponCategories.UCHIGATANA,
                CapabilityItem.WeaponCategories.TACHI}) {
            String name = category.name().toLowerCase(Locale.ROOT);
            var auto1 = swing(name + "/" + name + "_auto1");
            var auto2 = swing(name + "/" + name + "_auto2");
            var idle = loop(name + "/hold_" + name);
            var walk = loop(name + "/walk_" + name);
            presets.put(new ResourceLocation(MOD_ID, name), item -> WeaponCapability.builder()
                    .newStyleCombo(CapabilityItem.Styles.TWO_HAND, auto1, auto2)
                    .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.IDLE, idle)
                    .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.WALK, walk)
                    .category(category));
        }
        AnimationManager.<AttackAnimation>register(
                new ResourceLocation(MOD_ID, "biped/greatsword/greatsword_colossus_slayer"),
                self -> (AttackAnimation) new AttackAnimation(0.1F, self, Armatures.BIPED,
                        new AttackAnimation.Phase(0.9F, 3.0)).setTotalTime(1.8F));
        return presets;
    }

    private static AnimationManager.AnimationAccessor<BasicAttackAnimation> swing(String path) {
        return AnimationManager.register(new ResourceLocation(MOD_ID, "biped/" + path),
                self -> (BasicAttackAnimation) new BasicAttackAnimation(0.1F, self, Armatures.BIPED)
                        .setTotalTime(0.6F));
    }

    private static AnimationManager.AnimationAccessor<StaticAnimation> loop(String path) {
        return AnimationManager.register(new ResourceLocation(MOD_ID, "biped/" + path),
                self -> (StaticAnimation) new StaticAnimation(0.15F, true, self, Armatures.BIPED).setTotalTime(1.0F));
    }
}
