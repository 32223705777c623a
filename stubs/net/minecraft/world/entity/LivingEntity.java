/* Stand-in for Minecraft (1.20.1): LivingEntity, an entity with health, attributes (with real
 * modifiers), effects, hand items and a walk animation. hurt() applies damage for real: it honours
 * invulnerability and the hurt cooldown (a hit inside the second half of the cooldown only deals
 * what exceeds the last hit), posts Forge's LivingHurtEvent for the final amount, knocks the target
 * away from the attacker (less by knockback resistance) and kills at zero health; death posts
 * LivingDropsEvent (recently hit = hurt by a player in the last 100 ticks). Each tick posts
 * LivingTickEvent, counts down the cooldown, effects and freezing, and moves by the motion with
 * gravity and drag. A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private static final int HURT_COOLDOWN = 20;

    public final WalkAnimationState f_267362_ = new WalkAnimationState();

    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final ItemStack[] hands = {ItemStack.f_41583_, ItemStack.f_41583_};
    private float health;
    private float lastHurt;
    private int deathTime;
    private int lastHurtByPlayerTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        defineAttribute(Attributes.f_22276_, 20.0);
        defineAttribute(Attributes.f_22278_, 0.0);
        defineAttribute(Attributes.f_22279_, 0.7);
        defineAttribute(Attributes.f_22284_, 0.0);
        this.health = m_21233_();
    }

    /** Gives this entity an instance of attribute with the base value (the entity's attribute set). */
    protected final void defineAttribute(Attribute attribute, double base) {
        AttributeInstance instance = new AttributeInstance(attribute);
        instance.m_22100_(base);
        attributes.put(attribute, instance);
    }

    // ---- attributes ------------------------------------------------------------------------------

    /** getAttribute(attribute): the instance, or null when this entity lacks the attribute. */
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }

    /** getAttributeValue(attribute). */
    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute.m_22087_());
        return instance.m_22135_();
    }

    // ---- health --------------------------------------------------------------------------------

    public float m_21223_() { return health; }

    public void m_21153_(float health) { this.health = Math.max(0.0F, Math.min(health, m_21233_())); }

    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }

    @Override
    public boolean m_6084_() { return !m_213877_() && health > 0.0F; }

    public boolean m_21224_() { return health <= 0.0F; }

    public boolean m_5789_() { return true; }

    @Override
    public boolean m_6087_() { return !m_213877_(); }

    @Override
    public boolean m_6094_() { return m_6084_() && !m_5833_(); }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || m_6673_(source) || m_21224_()) return false;
        if (f_19802_ > HURT_COOLDOWN / 2) {
            if (amount <= lastHurt) return false;
            m_6475_(source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            f_19802_ = HURT_COOLDOWN;
            m_6475_(source, amount);
            Entity attacker = source.m_7639_();
            if (attacker != null) {
                m_147240_(0.4, attacker.m_20185_() - m_20185_(), attacker.m_20189_() - m_20189_());
            }
        }
        if (source.m_7639_() instanceof net.minecraft.world.entity.player.Player) lastHurtByPlayerTime = 100;
        f_19864_ = true;
        if (m_21224_()) m_6667_(source);
        return true;
    }

    /** actuallyHurt(source, amount): Forge's LivingHurtEvent may change the amount. */
    protected void m_6475_(DamageSource source, float amount) {
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        MinecraftForge.EVENT_BUS.post(event);
        amount = event.getAmount();
        if (amount <= 0.0F) return;
        m_21153_(health - amount);
    }

    /** knockback(strength, towardsX, towardsZ): pushed away from the given direction. */
    public void m_147240_(double strength, double x, double z) {
        strength *= 1.0 - m_21133_(Attributes.f_22278_);
        double length = Math.sqrt(x * x + z * z);
        if (strength <= 0.0 || length < 1.0E-5) return;
        f_19812_ = true;
        Vec3 v = m_20184_();
        m_20256_(new Vec3(v.f_82479_ / 2.0 - x / length * strength,
                m_20096_() ? Math.min(0.4, v.f_82480_ / 2.0 + strength) : v.f_82480_,
                v.f_82481_ / 2.0 - z / length * strength));
    }

    /** die(source): posts Forge's LivingDropsEvent and adds the drops to the level. */
    public void m_6667_(DamageSource source) {
        deathTime = 0;
        if (m_9236_().f_46443_) return;
        List<ItemEntity> drops = new ArrayList<>();
        MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, 0, lastHurtByPlayerTime > 0));
        for (ItemEntity drop : drops) m_9236_().m_7967_(drop);
    }

    // ---- hands --------------------------------------------------------------------------------

    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_();
    }

    public ItemStack m_21205_() { return hands[0]; }

    public ItemStack m_21206_() { return hands[1]; }

    /** setItemInHand(hand, stack). */
    public void m_21008_(InteractionHand hand, ItemStack stack) { hands[hand.ordinal()] = stack; }

    // ---- effects ----------------------------------------------------------------------------

    /** addEffect(effect): adds it, or upgrades a weaker or shorter one of the same kind. */
    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance old = effects.get(effect.m_19544_());
        if (old != null && (effect.m_19564_() < old.m_19564_()
                || effect.m_19564_() == old.m_19564_() && effect.m_19557_() <= old.m_19557_())) {
            return false;
        }
        if (old != null) old.m_19544_().removeModifiers(this);
        effects.put(effect.m_19544_(), effect);
        effect.m_19544_().addModifiers(this, effect.m_19564_());
        return true;
    }

    // ---- ticking ------------------------------------------------------------------------------

    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this));
        super.m_8119_();
        if (m_21224_()) {
            if (++deathTime >= 20 && !m_213877_() && !(this instanceof net.minecraft.world.entity.player.Player)) {
                m_142687_(RemovalReason.KILLED);
            }
            return;
        }
        if (lastHurtByPlayerTime > 0) lastHurtByPlayerTime--;
        if (!m_9236_().f_46443_) {
            tickEffects();
            m_146917_(Math.max(0, m_146888_() - 2));
            if (f_19797_ % 40 == 0 && m_146890_()) m_6469_(m_269291_().freeze(), 1.0F);
        }
        double x = m_20185_();
        double z = m_20189_();
        Vec3 v = m_20184_();
        if (!m_20068_()) v = v.m_82520_(0.0, -0.08, 0.0);
        m_20256_(v);
        m_6478_(MoverType.SELF, v);
        Vec3 after = m_20184_();
        double drag = m_20096_() ? 0.546 : 0.91;
        m_20256_(new Vec3(after.f_82479_ * drag, after.f_82480_ * 0.98, after.f_82481_ * drag));
        double moved = Math.sqrt((m_20185_() - x) * (m_20185_() - x) + (m_20189_() - z) * (m_20189_() - z));
        f_267362_.m_267566_((float) Math.min(moved * 4.0, 1.0), 0.4F);
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        if (f_19802_ > 0) f_19802_--;
    }

    private void tickEffects() {
        for (Iterator<MobEffectInstance> it = effects.values().iterator(); it.hasNext(); ) {
            MobEffectInstance effect = it.next();
            if (!effect.tick()) {
                it.remove();
                effect.m_19544_().removeModifiers(this);
            }
        }
    }

    // ---- synced data, save/load ---------------------------------------------------------------

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", health);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
    }
}
