/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): a small mutable float 3-vector with public
 * x, y and z fields, as the animation and matrix stand-ins pass it around. */
package yesman.epicfight.api.utils.math;

public class Vec3f {
    public static final Vec3f Y_AXIS = new Vec3f(0.0F, 1.0F, 0.0F);

    public float x;
    public float y;
    public float z;

    public Vec3f() {
    }

    public Vec3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3f set(Vec3f other) {
        this.x = other.x;
        this.y = other.y;
        this.z = other.z;
        return this;
    }

    public Vec3f copy() {
        return new Vec3f(this.x, this.y, this.z);
    }

    @Override
    public String toString() {
        return "(" + this.x + ", " + this.y + ", " + this.z + ")";
    }
}
