/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): Epic Fight's data about an item: its weapon
 * category (the ones the mod and its weapons name); the styles a weapon is held in. No preset here
 * gives a smashing sound. EMPTY is the capability of items without one. A builder creates its
 * capability through its constructor function (the capability's own class unless one is given). */
package yesman.epicfight.world.capabilities.item;

import java.util.function.Function;

import net.minecraft.sounds.SoundEvent;

public class CapabilityItem {
    public static final CapabilityItem EMPTY = new Builder().create();

    private final WeaponCategory category;

    protected CapabilityItem(Builder builder) {
        this.category = builder.category;
    }

    public enum WeaponCategories implements WeaponCategory {
        NOT_WEAPON, FIST, GREATSWORD, UCHIGATANA, TACHI
    }

    public enum Styles implements Style {
        TWO_HAND
    }

    public WeaponCategory getWeaponCategory() {
        return this.category;
    }

    /** Null when the item has none. */
    public SoundEvent getSmashingSound() {
        return null;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private WeaponCategory category = WeaponCategories.NOT_WEAPON;
        private Function<Builder, CapabilityItem> constructor = CapabilityItem::new;

        public Builder constructor(Function<Builder, CapabilityItem> constructor) {
            this.constructor = constructor;
            return this;
        }

        public Builder category(WeaponCategory category) {
            this.category = category;
            return this;
        }

        public CapabilityItem create() {
            return this.constructor.apply(this);
        }
    }
}
