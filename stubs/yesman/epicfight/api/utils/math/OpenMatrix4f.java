/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): a real 4x4 float matrix. Fields are named
 * mColRow (m30, m31, m32 hold the translation) and points transform as column vectors, so
 * transform(a.mulBack(b), v) = a * b * v. rotateDeg, mulBack and mulFront change this matrix and
 * return it; removeTranslation and removeScale return changed copies. The arithmetic goes through
 * JOML, whose Matrix4f uses the same field naming. */
package yesman.epicfight.api.utils.math;

import java.nio.FloatBuffer;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Quaternionfc;
import org.joml.Vector3f;

public class OpenMatrix4f {
    public float m00 = 1.0F, m01, m02, m03;
    public float m10, m11 = 1.0F, m12, m13;
    public float m20, m21, m22 = 1.0F, m23;
    public float m30, m31, m32, m33 = 1.0F;

    public OpenMatrix4f() {
    }

    public OpenMatrix4f(OpenMatrix4f src) {
        this.set(src.toJoml());
    }

    public static OpenMatrix4f fromJoml(Matrix4fc m) {
        return new OpenMatrix4f().set(m);
    }

    public Matrix4f toJoml() {
        return new Matrix4f(this.m00, this.m01, this.m02, this.m03, this.m10, this.m11, this.m12, this.m13,
                this.m20, this.m21, this.m22, this.m23, this.m30, this.m31, this.m32, this.m33);
    }

    private OpenMatrix4f set(Matrix4fc m) {
        this.m00 = m.m00(); this.m01 = m.m01(); this.m02 = m.m02(); this.m03 = m.m03();
        this.m10 = m.m10(); this.m11 = m.m11(); this.m12 = m.m12(); this.m13 = m.m13();
        this.m20 = m.m20(); this.m21 = m.m21(); this.m22 = m.m22(); this.m23 = m.m23();
        this.m30 = m.m30(); this.m31 = m.m31(); this.m32 = m.m32(); this.m33 = m.m33();
        return this;
    }

    public static OpenMatrix4f createTranslation(float x, float y, float z) {
        return fromJoml(new Matrix4f().translation(x, y, z));
    }

    public static OpenMatrix4f fromQuaternion(Quaternionfc rotation) {
        return fromJoml(new Matrix4f().rotation(rotation));
    }

    /** this = this * rotation(angle degrees about axis). */
    public OpenMatrix4f rotateDeg(float angle, Vec3f axis) {
        return this.set(this.toJoml().rotate((float) Math.toRadians(angle), axis.x, axis.y, axis.z));
    }

    /** this = this * right. */
    public OpenMatrix4f mulBack(OpenMatrix4f right) {
        return this.set(this.toJoml().mul(right.toJoml()));
    }

    /** this = left * this. */
    public OpenMatrix4f mulFront(OpenMatrix4f left) {
        return this.set(left.toJoml().mul(this.toJoml()));
    }

    /** A copy without the translation part. */
    public OpenMatrix4f removeTranslation() {
        OpenMatrix4f copy = new OpenMatrix4f(this);
        copy.m30 = 0.0F;
        copy.m31 = 0.0F;
        copy.m32 = 0.0F;
        return copy;
    }

    /** A copy whose three axis columns are normalized to unit length. */
    public OpenMatrix4f removeScale() {
        Matrix4f m = this.toJoml();
        Vector3f scale = m.getScale(new Vector3f());
        return fromJoml(m.scale(1.0F / scale.x, 1.0F / scale.y, 1.0F / scale.z));
    }

    /** dest = left * right; a null dest gets a new matrix. */
    public static OpenMatrix4f mul(OpenMatrix4f left, OpenMatrix4f right, OpenMatrix4f dest) {
        return (dest == null ? new OpenMatrix4f() : dest).set(left.toJoml().mul(right.toJoml()));
    }

    public static OpenMatrix4f invert(OpenMatrix4f src, OpenMatrix4f dest) {
        return (dest == null ? new OpenMatrix4f() : dest).set(src.toJoml().invert());
    }

    public static Vec3 transform(OpenMatrix4f matrix, Vec3 point) {
        Vector3f v = matrix.toJoml().transformPosition(
                new Vector3f((float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_));
        return new Vec3(v.x, v.y, v.z);
    }

    public static Vec3f transform3v(OpenMatrix4f matrix, Vec3f point, Vec3f dest) {
        Vector3f v = matrix.toJoml().transformPosition(new Vector3f(point.x, point.y, point.z));
        Vec3f out = dest == null ? new Vec3f() : dest;
        out.x = v.x;
        out.y = v.y;
        out.z = v.z;
        return out;
    }

    /** Writes the 16 values column by column (m00, m01, m02, m03, m10, ...). */
    public OpenMatrix4f store(FloatBuffer buffer) {
        buffer.put(this.m00).put(this.m01).put(this.m02).put(this.m03);
        buffer.put(this.m10).put(this.m11).put(this.m12).put(this.m13);
        buffer.put(this.m20).put(this.m21).put(this.m22).put(this.m23);
        buffer.put(this.m30).put(this.m31).put(this.m32).put(this.m33);
        return this;
    }

    /** Reads 16 values in the order store writes them. */
    public OpenMatrix4f load(FloatBuffer buffer) {
        this.m00 = buffer.get(); this.m01 = buffer.get(); this.m02 = buffer.get(); this.m03 = buffer.get();
        this.m10 = buffer.get(); this.m11 = buffer.get(); this.m12 = buffer.get(); this.m13 = buffer.get();
        this.m20 = buffer.get(); this.m21 = buffer.get(); this.m22 = buffer.get(); this.m23 = buffer.get();
        this.m30 = buffer.get(); this.m31 = buffer.get(); this.m32 = buffer.get(); this.m33 = buffer.get();
        return this;
    }

    @Override
    public String toString() {
        return this.toJoml().toString();
    }
}
