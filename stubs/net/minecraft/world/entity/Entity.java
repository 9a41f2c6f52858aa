// Stand-in for Minecraft's net.minecraft.world.entity.Entity: only what the mod calls, written from its callers.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;

public abstract class Entity {
    private static int nextId = 1;
    private static final DamageSources SOURCES = new DamageSources();

    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);
        private final boolean destroy;
        RemovalReason(boolean destroy) { this.destroy = destroy; }
        public boolean m_146965_() { return destroy; }
    }

    private final int id = nextId++;
    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 motion = Vec3.f_82478_;
    private AABB box;
    private boolean onGround, noGravity, invisible, glowing;
    private RemovalReason removalReason;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public final RandomSource f_19796_ = RandomSource.m_216327_();
    public int f_19797_;
    public float f_19789_;
    public float f_19859_;
    public boolean f_19812_, f_19864_;
    protected final SynchedEntityData f_19804_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
        setPosRaw(0, 0, 0);
    }

    protected void m_8097_() { }

    public EntityType<?> m_6095_() { return type; }
    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public Level m_9236_() { return level; }
    /** Plain stand-in: the level sets itself when the entity is added. */
    public void setLevel(Level level) { this.level = level; }

    // ---- position, rotation, velocity ----
    protected void setPosRaw(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
        float w = type.width, h = type.height;
        box = new AABB(x - w / 2, y, z - w / 2, x + w / 2, y + h, z + w / 2);
    }
    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        setPosRaw(x, y, z);
        m_146922_(yaw); m_146926_(pitch);
        f_19859_ = yaw;
    }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public double eyeY() { return y + type.height * 0.85; }
    public int m_146903_() { return (int) Math.floor(x); }
    public int m_146907_() { return (int) Math.floor(z); }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public AABB m_20191_() { return box; }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yaw) { yRot = yaw; }
    public void m_146926_(float pitch) { xRot = pitch; }
    public Vec3 m_20154_() {
        double yr = Math.toRadians(yRot), xr = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yr) * Math.cos(xr), -Math.sin(xr), Math.cos(yr) * Math.cos(xr));
    }
    public Vec3 m_20184_() { return motion; }
    public void m_20256_(Vec3 v) { motion = v; }
    public void m_20334_(double x, double y, double z) { motion = new Vec3(x, y, z); }
    public void m_5997_(double x, double y, double z) { motion = motion.m_82520_(x, y, z); f_19812_ = true; }
    public boolean m_20096_() { return onGround; }
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean b) { noGravity = b; }
    public void m_6842_(boolean b) { invisible = b; }
    public void m_146915_(boolean b) { glowing = b; }

    public double m_20238_(Vec3 p) { return p.m_82531_(x, y, z); }
    public double m_20280_(Entity e) { return m_20238_(e.m_20182_()); }
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }

    // ---- tick and movement ----
    public void m_8119_() {
        f_19797_++;
        f_19859_ = yRot;
        // Every entity not riding or removed moves here; Minecraft's base tick does no movement,
        // which subclasses do themselves.
        aiStep();
        if (vehicle == null && removalReason == null) move();
        for (Entity p : new ArrayList<>(passengers)) if (!p.m_213877_()) p.m_6083_();
    }

    /** Plain stand-in: per-tick work before movement (living entities run effects and AI here). */
    protected void aiStep() { }

    protected double gravity() { return 0.08; }
    protected double drag() { return 0.91; }
    /** The velocity for the next tick: gravity, then air drag (more on the ground). */
    protected Vec3 nextMotion(double vx, double vy, double vz) {
        double d = onGround ? drag() * 0.6 : drag();
        return new Vec3(vx * d, (noGravity ? vy : vy - gravity()) * 0.98, vz * d);
    }

    protected boolean solidAt(double px, double py, double pz) {
        if (level == null) return false;
        BlockState s = level.m_8055_(BlockPos.m_274561_(px, py, pz));
        return s != null && !s.m_60795_() && s.m_280296_();
    }

    /** Moves by the velocity: steps up one block onto ground ahead, stops at walls, lands on solid blocks. */
    protected void move() {
        if (solidAt(x, y + 0.01, z)) setPosRaw(x, Math.floor(y + 0.01) + 1, z);
        double vx = motion.f_82479_, vy = motion.f_82480_, vz = motion.f_82481_;
        double nx = x + vx, nz = z + vz, ny = y + vy;
        if ((vx != 0 || vz != 0) && (solidAt(nx, y + 0.01, nz) || (type.height > 1 && solidAt(nx, y + 1.01, nz)))) {
            double top = Math.floor(y + 0.01) + 1;
            if (onGround && !solidAt(nx, top + 0.01, nz) && !solidAt(nx, top + 1.01, nz)) { ny = Math.max(ny, top); vy = 0; }
            else { nx = x; nz = z; vx = 0; vz = 0; }
        }
        boolean landed = false;
        if (vy <= 0) {
            for (int by = (int) Math.floor(y) - 1; by >= (int) Math.floor(ny); by--) {
                if (solidAt(nx, by + 0.5, nz)) { ny = by + 1; landed = true; break; }
            }
        }
        double fell = y - ny;
        setPosRaw(nx, ny, nz);
        onGround = landed || (vy <= 0 && ny == Math.floor(ny) && solidAt(nx, ny - 0.5, nz));
        if (onGround) {
            if (f_19789_ > 0) onLanded(f_19789_);
            f_19789_ = 0;
            vy = 0;
        } else if (fell > 0) f_19789_ += (float) fell;
        motion = nextMotion(vx, vy, vz);
    }

    protected void onLanded(float fallDistance) { }

    // ---- riding ----
    public boolean m_20329_(Entity v) {
        // Only self and null are refused; Minecraft also refuses the current vehicle, a vehicle
        // that cannot take passengers, and a vehicle that rides this entity.
        if (v == this || v == null) return false;
        if (vehicle != null) m_8127_();
        vehicle = v;
        v.passengers.add(this);
        v.positionRider(this);
        return true;
    }
    public void m_8127_() {
        if (vehicle != null) { vehicle.passengers.remove(this); vehicle = null; }
    }
    public boolean m_20159_() { return vehicle != null; }
    public Entity m_20202_() { return vehicle; }
    public Entity m_146895_() { return passengers.isEmpty() ? null : passengers.get(0); }

    public void m_6083_() {
        motion = Vec3.f_82478_;
        m_8119_();
        if (vehicle != null) vehicle.positionRider(this);
    }
    protected void positionRider(Entity rider) { rider.setPosRaw(x, y + type.height * 0.75, z); }

    // ---- removal ----
    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        for (Entity p : new ArrayList<>(passengers)) p.m_8127_();
        // Dismounts for every reason; Minecraft stops riding only when the reason destroys the
        // entity.
        m_8127_();
    }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    public boolean m_213877_() { return removalReason != null; }
    public RemovalReason m_146911_() { return removalReason; }
    /** Forge's hook, called by the level when it drops a removed entity. */
    public void onRemovedFromWorld() { }
    public boolean m_6084_() { return removalReason == null; }

    // ---- damage, team, misc ----
    public DamageSources m_269291_() { return SOURCES; }
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    public String m_6302_() { return uuid.toString(); }
    public Team m_5647_() {
        return level instanceof ServerLevel sl ? sl.m_6188_().m_83500_(m_6302_()) : null;
    }
    public SoundSource m_5720_() { return SoundSource.NEUTRAL; }
    public void m_213846_(Component message) { }

    @Override public String toString() {
        return type + "#" + id + String.format("(%.2f, %.2f, %.2f)", x, y, z) + (removalReason != null ? " removed " + removalReason : "");
    }

    // ---- saving ----
    public void m_7380_(CompoundTag tag) { }
    /**
     * Both save hooks do nothing here; Minecraft declares them abstract.
     */
    public void m_7378_(CompoundTag tag) { }
}
