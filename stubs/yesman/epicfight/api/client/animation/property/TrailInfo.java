/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): an immutable description of a weapon trail:
 * the joint and hand it follows, the time window (seconds of the animation), the segment in joint
 * space, colour, lifetime, interpolation count, texture, light and particle. unpackAsBuilder copies
 * every field into a Builder so a changed copy can be made. */
package yesman.epicfight.api.client.animation.property;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps a trail's settings in final fields copied from a Builder by create; unpackAsBuilder copies
 * them back, so one field can be changed and a new TrailInfo made. The Builder starts the three
 * colour channels and both light values at -1 and every other field at null or zero. A trail built
 * without r, g, b or a light setter therefore keeps -1 there. PREVIEWER_DEFAULT_TRAIL sets white
 * but leaves both lights at -1.
 */
public final class TrailInfo {
    /** The trail an animation previewer draws when an animation has none: the main-hand tool joint. */
    public static final TrailInfo PREVIEWER_DEFAULT_TRAIL = new Builder()
            .joint("Tool_R").itemSkinHand(InteractionHand.MAIN_HAND)
            .startPos(new Vec3(0.0D, 0.0D, -0.2D)).endPos(new Vec3(0.0D, 0.0D, -1.6D))
            .time(0.0F, 1.0F).r(1.0F).g(1.0F).b(1.0F).lifetime(4).interpolations(7)
            .texture(new ResourceLocation("epicfight", "textures/particle/swing_trail.png"))
            .blockLight(-1).skyLight(-1).create();

    private final String joint;
    private final InteractionHand hand;
    private final ParticleType<?> particle;
    private final Vec3 start;
    private final Vec3 end;
    private final float startTime;
    private final float endTime;
    private final float rCol;
    private final float gCol;
    private final float bCol;
    private final int trailLifetime;
    private final int interpolateCount;
    private final ResourceLocation texturePath;
    private final int blockLight;
    private final int skyLight;

    private TrailInfo(Builder builder) {
        this.joint = builder.joint;
        this.hand = builder.hand;
        this.particle = builder.particle;
        this.start = builder.start;
        this.end = builder.end;
        this.startTime = builder.startTime;
        this.endTime = builder.endTime;
        this.rCol = builder.rCol;
        this.gCol = builder.gCol;
        this.bCol = builder.bCol;
        this.trailLifetime = builder.trailLifetime;
        this.interpolateCount = builder.interpolateCount;
        this.texturePath = builder.texturePath;
        this.blockLight = builder.blockLight;
        this.skyLight = builder.skyLight;
    }

    public String joint() { return this.joint; }
    public InteractionHand hand() { return this.hand; }
    public ParticleType<?> particle() { return this.particle; }
    public Vec3 start() { return this.start; }
    public Vec3 end() { return this.end; }
    public float startTime() { return this.startTime; }
    public float endTime() { return this.endTime; }
    public float rCol() { return this.rCol; }
    public float gCol() { return this.gCol; }
    public float bCol() { return this.bCol; }
    public int trailLifetime() { return this.trailLifetime; }
    public int interpolateCount() { return this.interpolateCount; }
    public ResourceLocation texturePath() { return this.texturePath; }
    public int blockLight() { return this.blockLight; }
    public int skyLight() { return this.skyLight; }

    public Builder unpackAsBuilder() {
        Builder builder = new Builder();
        builder.joint = this.joint;
        builder.hand = this.hand;
        builder.particle = this.particle;
        builder.start = this.start;
        builder.end = this.end;
        builder.startTime = this.startTime;
        builder.endTime = this.endTime;
        builder.rCol = this.rCol;
        builder.gCol = this.gCol;
        builder.bCol = this.bCol;
        builder.trailLifetime = this.trailLifetime;
        builder.interpolateCount = this.interpolateCount;
        builder.texturePath = this.texturePath;
        builder.blockLight = this.blockLight;
        builder.skyLight = this.skyLight;
        return builder;
    }

    public static final class Builder {
        private String joint;
        private InteractionHand hand;
        private ParticleType<?> particle;
        private Vec3 start;
        private Vec3 end;
        private float startTime;
        private float endTime;
        private float rCol = -1.0F;
        private float gCol = -1.0F;
        private float bCol = -1.0F;
        private int trailLifetime;
        private int interpolateCount;
        private ResourceLocation texturePath;
        private int blockLight = -1;
        private int skyLight = -1;

        public Builder joint(String joint) { this.joint = joint; return this; }
        public Builder itemSkinHand(InteractionHand hand) { this.hand = hand; return this; }
        public Builder startPos(Vec3 start) { this.start = start; return this; }
        public Builder endPos(Vec3 end) { this.end = end; return this; }
        public Builder time(float startTime, float endTime) { this.startTime = startTime; this.endTime = endTime; return this; }
        public Builder r(float r) { this.rCol = r; return this; }
        public Builder g(float g) { this.gCol = g; return this; }
        public Builder b(float b) { this.bCol = b; return this; }
        public Builder lifetime(int lifetime) { this.trailLifetime = lifetime; return this; }
        public Builder interpolations(int count) { this.interpolateCount = count; return this; }
        public Builder texture(ResourceLocation texture) { this.texturePath = texture; return this; }
        public Builder blockLight(int light) { this.blockLight = light; return this; }
        public Builder skyLight(int light) { this.skyLight = light; return this; }

        public TrailInfo create() {
            return new TrailInfo(this);
        }
    }
}
