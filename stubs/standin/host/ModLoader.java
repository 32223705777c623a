/* Stand-in for Forge's mod loader (FML, Forge 47, Minecraft 1.20.1): loads one @Mod class on the
 * client the way FML does, on the stand-ins: marks the loaded mods in ModList, gives the mod a fresh
 * mod bus as the current loading context, creates the @Mod class through its public no-arg
 * constructor, registers the @Mod.EventBusSubscriber classes of the mod's package on their bus when
 * their sides include the client, then posts on the mod bus one RegisterEvent per Forge registry
 * (and, with Iron's Spells loaded, one for its spell registry), registers Epic Fight's sound
 * events, posts the config loading (ModConfigEvent), reads the damage types of its data pack, then
 * posts Epic Fight's animation, skill-build (Epic Fight building its own skills first) and
 * weapon-preset events, FMLCommonSetupEvent (then its queued work), and the client's setup,
 * key-mapping (appended to the Options), GUI overlay, particle-provider, entity-renderer, model and
 * sound-engine events. What the client events collected is kept here; the overlays go to the
 * client's HUD, the particle providers to its particle engine, which then binds their sprites from
 * the particle descriptions; the models asked for are read from the resources. A stand-in host
 * written from what the mod expects, not from FML's code. */
package standin.host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.sound.SoundEngineLoadEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import yesman.epicfight.api.forgeevent.AnimationRegistryEvent;
import yesman.epicfight.api.forgeevent.SkillBuildEvent;
import yesman.epicfight.api.forgeevent.WeaponCapabilityPresetRegistryEvent;
import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.gameasset.EpicFightSkills;
import yesman.epicfight.gameasset.EpicFightSounds;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModLoader.class);

    public final String modId;
    public final IEventBus modBus;
    /** The @Mod.EventBusSubscriber classes registered, in scan order. */
    public final List<Class<?>> subscribers = new ArrayList<>();
    /** Epic Fight's weapon presets as the listeners left them: preset id to capability builder. */
    public final Map<ResourceLocation, Function<Item, CapabilityItem.Builder>> presets = new LinkedHashMap<>();
    public List<KeyMapping> keyMappings;
    public Map<EntityType<?>, EntityRendererProvider<?>> renderers;
    /** The baked models by id, after the mod's ModifyBakingResult listeners. */
    public Map<ResourceLocation, BakedModel> models;
    /** The models asked for that the resources lack, as reported. */
    public final List<ResourceLocation> missingModels = new ArrayList<>();

    /** A model read from assets/<ns>/models/<path>.json, with the models its overrides name (the
     *  parents are the game's own). */
    public record Model(ResourceLocation id, List<Model> overrides) implements BakedModel {}

    private ModLoader(String modId, IEventBus modBus) {
        this.modId = modId;
        this.modBus = modBus;
    }

    /** Loads modClass on the client with otherModsLoaded present, its configs read from (or written
     *  to) configDir, with the weapon presets that Epic Fight and the other mods put in the preset
     *  event's table before this mod's listeners see it. */
    public static ModLoader load(Class<?> modClass, Set<String> otherModsLoaded, Path configDir,
            Map<ResourceLocation, Function<Item, CapabilityItem.Builder>> otherPresets) {
        Mod annotation = modClass.getAnnotation(Mod.class);
        if (annotation == null) throw new IllegalArgumentException(modClass + " has no @Mod");
        String modId = annotation.value();
        FMLEnvironment.dist = Dist.CLIENT;
        for (String id : List.of("minecraft", "forge", "epicfight")) ModList.get().add(id);
        otherModsLoaded.forEach(ModList.get()::add);
        ModList.get().add(modId);

        IEventBus modBus = new EventBus();
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
        construct(modClass);
        ModLoader loader = new ModLoader(modId, modBus);
        loader.presets.putAll(otherPresets);
        loader.registerSubscribers(modClass);

        for (IForgeRegistry<?> registry : registries()) modBus.post(new RegisterEvent(registry));
        EpicFightSounds.register();
        ModLoadingContext.get().loadConfigs(configDir);
        loadDamageTypes(modClass, modId);
        modBus.post(new AnimationRegistryEvent());
        SkillBuildEvent skills = new SkillBuildEvent();
        EpicFightSkills.buildSkillEvent(skills);
        modBus.post(skills);
        modBus.post(new WeaponCapabilityPresetRegistryEvent(loader.presets));
        FMLCommonSetupEvent common = new FMLCommonSetupEvent();
        modBus.post(common);
        common.runEnqueuedWork();
        loader.loadClient();
        // Epic Fight's client input (the basic attack) ticks after the mod's listeners, so a basic
        // attack reaches the server after the mod's own attack-button packet of the same tick.
        MinecraftForge.EVENT_BUS.register(ControlEngine.class);
        return loader;
    }

    /** Gives every stack of item the capability that the named weapon preset builds (what Epic
     *  Fight's item data does for an item assigned that preset). */
    public void applyPreset(Item item, ResourceLocation preset) {
        Function<Item, CapabilityItem.Builder> builder = presets.get(preset);
        if (builder == null) throw new IllegalArgumentException("No weapon preset " + preset);
        EpicFightCapabilities.registerItemCapability(item, builder.apply(item).create());
    }

    private void loadClient() {
        FMLClientSetupEvent setup = new FMLClientSetupEvent();
        modBus.post(setup);
        setup.runEnqueuedWork();

        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        modBus.post(keys);
        keyMappings = keys.getMappings();
        Options options = Minecraft.m_91087_().f_91066_;
        KeyMapping[] all = Arrays.copyOf(options.f_92059_, options.f_92059_.length + keyMappings.size());
        for (int i = 0; i < keyMappings.size(); i++) all[options.f_92059_.length + i] = keyMappings.get(i);
        options.f_92059_ = all;

        RegisterGuiOverlaysEvent guiOverlays = new RegisterGuiOverlaysEvent();
        modBus.post(guiOverlays);
        Minecraft.m_91087_().f_91065_.overlays.putAll(guiOverlays.getOverlays());

        ParticleEngine particles = Minecraft.m_91087_().f_91061_;
        modBus.post(new RegisterParticleProvidersEvent(particles));
        particles.bindSprites();

        EntityRenderersEvent.RegisterRenderers entityRenderers = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(entityRenderers);
        renderers = entityRenderers.getRenderers();

        // As the client's model bakery does: each of the mod's items gets its inventory model
        // (item/<name>), and each extra model the mod asks for is loaded under its own id.
        ModelEvent.RegisterAdditional extra = new ModelEvent.RegisterAdditional();
        modBus.post(extra);
        models = new LinkedHashMap<>();
        for (ResourceLocation item : BuiltInRegistries.f_257033_.m_6566_()) {
            if (!item.m_135827_().equals(modId)) continue;
            Model model = model(new ResourceLocation(modId, "item/" + item.m_135815_()));
            if (model != null) models.put(new ModelResourceLocation(item, "inventory"), model);
        }
        for (ResourceLocation id : extra.getModels()) {
            Model model = model(id);
            if (model != null) models.put(id, model);
        }
        modBus.post(new ModelEvent.ModifyBakingResult(models));

        modBus.post(new SoundEngineLoadEvent());
    }

    /** The model id from the resources with its overrides' models; a missing one is reported and
     *  gives null. */
    private Model model(ResourceLocation id) {
        JsonObject json;
        try (InputStream in = ModLoader.class.getResourceAsStream(
                "/assets/" + id.m_135827_() + "/models/" + id.m_135815_() + ".json")) {
            if (in == null) {
                LOGGER.warn("Unable to load model: '{}': not found", id);
                missingModels.add(id);
                return null;
            }
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        List<Model> overrides = new ArrayList<>();
        if (json.has("overrides")) {
            for (var override : json.getAsJsonArray("overrides")) {
                Model model = model(new ResourceLocation(override.getAsJsonObject().get("model").getAsString()));
                if (model != null) overrides.add(model);
            }
        }
        return new Model(id, overrides);
    }

    private static void construct(Class<?> modClass) {
        try {
            modClass.getConstructor().newInstance();
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException runtime) throw runtime;
            if (e.getCause() instanceof Error error) throw error;
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + modClass, e);
        }
    }

    /** Registers each class of the mod's package marked @Mod.EventBusSubscriber for this mod (or no
     *  mod) whose sides include the running one, on its bus. */
    private void registerSubscribers(Class<?> modClass) {
        for (String name : classNames(modClass)) {
            Class<?> type;
            try {
                type = Class.forName(name, false, modClass.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            Mod.EventBusSubscriber sub = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))
                    || !Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) {
                continue;
            }
            sub.bus().bus().get().register(type);
            subscribers.add(type);
        }
    }

    /** The classes of the mod's package (and below) in the directory or jar the mod class came from. */
    private static List<String> classNames(Class<?> modClass) {
        String prefix = modClass.getPackageName().replace('.', '/') + "/";
        List<String> names = new ArrayList<>();
        for (String entry : entries(modClass, prefix)) {
            if (entry.endsWith(".class") && !entry.endsWith("package-info.class")) {
                names.add(entry.substring(0, entry.length() - ".class".length()).replace('/', '.'));
            }
        }
        names.sort(null);
        return names;
    }

    /** The damage types the mod's data pack declares (data/<mod>/damage_type/*.json), which the server
     *  loads into its damage type registry. */
    private static void loadDamageTypes(Class<?> modClass, String modId) {
        String prefix = "data/" + modId + "/damage_type/";
        for (String entry : entries(modClass, prefix)) {
            if (!entry.endsWith(".json")) continue;
            try (InputStream in = modClass.getResourceAsStream("/" + entry)) {
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                String name = entry.substring(prefix.length(), entry.length() - ".json".length());
                DamageTypes.REGISTRY.register(new ResourceLocation(modId, name),
                        new DamageType(json.get("message_id").getAsString()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** The entries under prefix in the directory or jar the mod class came from. */
    private static List<String> entries(Class<?> modClass, String prefix) {
        List<String> entries = new ArrayList<>();
        try {
            Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (Files.isDirectory(root)) {
                if (!Files.isDirectory(root.resolve(prefix))) return entries;
                try (Stream<Path> files = Files.walk(root.resolve(prefix))) {
                    files.forEach(f -> entries.add(root.relativize(f).toString().replace('\\', '/')));
                }
            } else {
                try (JarFile jar = new JarFile(root.toFile())) {
                    for (JarEntry entry : jar.stream().toList()) entries.add(entry.getName());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        entries.removeIf(entry -> !entry.startsWith(prefix));
        return entries;
    }

    /** Every Forge registry, in the order ForgeRegistries declares them, then the loaded mods' own. */
    private static List<IForgeRegistry<?>> registries() {
        List<IForgeRegistry<?>> registries = new ArrayList<>();
        for (Field field : ForgeRegistries.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && IForgeRegistry.class.isAssignableFrom(field.getType())) {
                try {
                    registries.add((IForgeRegistry<?>) field.get(null));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        if (ModList.get().isLoaded("irons_spellbooks")) registries.add(SpellRegistry.REGISTRY.get());
        return registries;
    }
}
