/* Stand-in for Minecraft (1.20.1): ParticleEngine, the client's live particles. A stand-in written
 * from the mod's calls, with no drawing: register makes a particle type's provider from the type's
 * sprite set (empty until bindSprites gives it the textures of its description,
 * assets/<ns>/particles/<path>.json, as the engine's resource reload does; a type with no
 * description has no sprite). Minecraft's own types (namespace minecraft) share one provider that
 * stands in for the game's: a plain particle moving as it was sent. createParticle makes a particle
 * through its type's provider (none for a type with no provider) and adds it; add records the
 * particle (in the live list and in the list of everything ever added), tick ticks the live ones and
 * drops those no longer alive. */
package net.minecraft.client.particle;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ParticleEngine {
    private final List<Particle> live = new ArrayList<>();
    private final List<Particle> added = new ArrayList<>();
    private final List<Made> made = new ArrayList<>();
    private final Map<ResourceLocation, ParticleProvider<?>> providers = new LinkedHashMap<>();
    private final Map<ResourceLocation, MutableSpriteSet> spriteSets = new LinkedHashMap<>();

    /** The game's own particle types' providers, stood in for by one. */
    private static final ParticleProvider<ParticleOptions> VANILLA = VanillaParticle::new;

    /** A particle createParticle made, with its type. */
    public record Made(ResourceLocation type, Particle particle) {}

    /** register(type, registration): the type's provider, made from its sprite set. */
    public <T extends ParticleOptions> void m_107378_(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        MutableSpriteSet sprites = new MutableSpriteSet();
        ResourceLocation id = BuiltInRegistries.f_257034_.m_7981_(type);
        spriteSets.put(id, sprites);
        providers.put(id, registration.m_107419_(sprites));
    }

    /** Binds each sprite set to the textures its type's description lists; a texture with no image
     *  (assets/<ns>/textures/particle/<path>.png) binds the missing sprite. */
    public void bindSprites() {
        spriteSets.forEach((id, set) -> {
            List<TextureAtlasSprite> sprites = new ArrayList<>();
            JsonElement description = read(id.m_135827_(), "particles/" + id.m_135815_() + ".json");
            if (description != null) {
                for (JsonElement texture : description.getAsJsonObject().getAsJsonArray("textures")) {
                    ResourceLocation name = new ResourceLocation(texture.getAsString());
                    boolean image = ParticleEngine.class.getResource("/assets/" + name.m_135827_()
                            + "/textures/particle/" + name.m_135815_() + ".png") != null;
                    sprites.add(new TextureAtlasSprite(image ? name : new ResourceLocation("minecraft", "missingno"),
                            0, 1, 0, 1));
                }
            }
            set.sprites = sprites;
        });
    }

    private static JsonElement read(String namespace, String path) {
        try (InputStream in = ParticleEngine.class.getResourceAsStream("/assets/" + namespace + "/" + path)) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** createParticle: made by the type's provider in the client's level, then added; null when the
     *  type has no provider or the provider made none. */
    public Particle m_107370_(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        ResourceLocation type = BuiltInRegistries.f_257034_.m_7981_(options.m_6012_());
        ParticleProvider<?> provider = providers.get(type);
        if (provider == null && "minecraft".equals(type.m_135827_())) provider = VANILLA;
        Particle particle = make(provider, options, x, y, z, xd, yd, zd);
        if (particle != null) {
            m_107344_(particle);
            made.add(new Made(type, particle));
        }
        return particle;
    }

    @SuppressWarnings("unchecked")
    private static <T extends ParticleOptions> Particle make(ParticleProvider<T> provider, ParticleOptions options,
            double x, double y, double z, double xd, double yd, double zd) {
        return provider == null ? null
                : provider.m_6966_((T) options, Minecraft.m_91087_().f_91073_, x, y, z, xd, yd, zd);
    }

    /** add. */
    public void m_107344_(Particle particle) {
        live.add(particle);
        added.add(particle);
    }

    /** tick. */
    public void m_107388_() {
        for (Particle particle : new ArrayList<>(live)) {
            particle.m_5989_();
        }
        live.removeIf(particle -> !particle.m_107276_());
    }

    /** The particles still alive. */
    public List<Particle> live() {
        return live;
    }

    /** Every particle added so far, in order. */
    public List<Particle> added() {
        return added;
    }

    /** Every particle createParticle made so far, in order. */
    public List<Made> made() {
        return made;
    }

    /** Makes a particle type's provider from the type's sprite set. */
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        /** create. */
        ParticleProvider<T> m_107419_(SpriteSet sprites);
    }

    /** A type's sprite set: its frames spread over the particle's life. */
    static final class MutableSpriteSet implements SpriteSet {
        private List<TextureAtlasSprite> sprites = List.of();

        @Override
        public TextureAtlasSprite m_5819_(int age, int lifetime) {
            return sprites.get(age * (sprites.size() - 1) / lifetime);
        }
    }

    /** A particle of one of the game's own types: it moves as it was sent and draws nothing here. */
    private static final class VanillaParticle extends Particle {
        VanillaParticle(ParticleOptions options, ClientLevel level, double x, double y, double z, double xd, double yd,
                double zd) {
            super(level, x, y, z);
            m_172260_(xd, yd, zd);
        }

        @Override
        public void m_5744_(VertexConsumer consumer, Camera camera, float partialTick) {}

        @Override
        public ParticleRenderType m_7556_() {
            return ParticleRenderType.f_107431_;
        }
    }
}
