package com.example.entity;

import com.example.ModConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.nbt.ListTag;
import net.minecraft.world.phys.Vec3;

/**
 * One of the leader's seven squads: an ordered roster of member UUIDs, where a member's index is
 * its slot, the formation the leader picked, and the slot positions calculatePositions works out.
 * Split formations give the left half to ALPHA, BETA, GAMMA and DELTA and the right half to the _2
 * squads, so each pair forms one shape together.
 */
public class Squad {

    public enum SquadType {
        ALPHA,
        BETA,
        GAMMA,
        DELTA,
        BETA_2,
        GAMMA_2,
        DELTA_2,
    }

    /** 方阵 / 锋矢 / 偃月: the leader picks the infantry combat formation from it. */
    public enum CombatDoctrine {
        FANGZHEN,
        FENGSHI,
        YANYUE,
    }

    /** GROUP: riders chase their assigned targets. WEDGE: riders charge in side-by-side lanes. */
    public enum ChargeStyle {
        GROUP,
        WEDGE,
    }

    /** A member's patrol point, kept in the leader's frame so it moves and turns with the leader. */
    private static final class PatrolPoint {
        final double fwd, side;
        int updatesLeft;
        PatrolPoint(double fwd, double side, int updatesLeft) {
            this.fwd = fwd;
            this.side = side;
            this.updatesLeft = updatesLeft;
        }
    }

    private final SquadType type;
    private final List<UUID> members = new ArrayList<>();
    private final List<UUID> membersView = Collections.unmodifiableList(members);
    private SquadFormation formation;
    private ChargeStyle chargeStyle = null;
    /** The doctrine in force; the leader has already turned it into the infantry formation. */
    private CombatDoctrine doctrine = CombatDoctrine.FANGZHEN;

    private final List<Vec3> positions = new ArrayList<>();
    private Vec3 facing = new Vec3(0, 0, 1);
    /**
     * Zero until the leader first sets it; the leader treats a centre at the origin as unset.
     */
    private Vec3 centerPos = Vec3.f_82478_;
    /** Answered for a slot beyond the last calculation: the leader's position at that time. */
    private Vec3 anchorPos = Vec3.f_82478_;

    private final Random random = new Random();
    private final Map<UUID, PatrolPoint> patrolPoints = new HashMap<>();
    /** Current angle of the LOOSE patrol circle, in radians in the world frame. */
    private double circleAngle;

    // Frame of the calculation in progress: leader position, forward, right and this squad's side.
    private Vec3 origin = Vec3.f_82478_;
    private Vec3 fwd = new Vec3(0, 0, 1);
    private Vec3 right = new Vec3(-1, 0, 0);
    private double side;

    public Squad(SquadType type) {
        this.type = type;
        // Starts in the patrol formation assignPatrolFormations gives this type, so positions can
        // be worked out before the first command picks one.
        this.formation = switch (type) {
            case ALPHA -> SquadFormation.CIRCLE;
            case BETA, BETA_2 -> SquadFormation.FOLLOW;
            case GAMMA, GAMMA_2 -> SquadFormation.SKIRMISH;
            case DELTA, DELTA_2 -> SquadFormation.LOOSE;
        };
        // The two cavalry squads ride opposite sides of the patrol circle.
        this.circleAngle = type == SquadType.DELTA_2 ? Math.PI : 0.0;
    }

    public SquadType getType() { return type; }

    /** Read-only and live: a member's index in this list is its slot. */
    public List<UUID> getMembersView() { return membersView; }

    public int getMemberCount() { return members.size(); }

    /** Duplicates are ignored; a new member takes the last slot. */
    public void addMember(UUID id) {
        if (!members.contains(id)) members.add(id);
    }

    /** Later members move up one slot for each one removed before them. */
    public void removeIf(Predicate<UUID> filter) {
        members.removeIf(filter);
    }

    public void clear() {
        members.clear();
        positions.clear();
        patrolPoints.clear();
    }

    /**
     * Replaces the roster with the string UUIDs saveSquad writes, in order. A malformed entry is
     * skipped.
     */
    public void loadMembersFromNbt(ListTag list) {
        members.clear();
        for (int i = 0; i < list.size(); i++) {
            try {
                addMember(UUID.fromString(list.m_128778_(i)));
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    public SquadFormation getFormation() { return formation; }

    public void setFormation(SquadFormation formation) { this.formation = formation; }

    /** Null outside combat and for squads that do not charge. */
    public ChargeStyle getChargeStyle() { return chargeStyle; }

    public void setChargeStyle(ChargeStyle chargeStyle) { this.chargeStyle = chargeStyle; }

    public void setDoctrine(CombatDoctrine doctrine) { this.doctrine = doctrine; }

    /** The way the whole squad faces: toward the threat in combat, along the army otherwise. */
    public Vec3 getFacing() { return facing; }

    public Vec3 getCenterPos() { return centerPos; }

    /** The leader sets this to the mean position of the live members after each command. */
    public void setSquadCenter(Vec3 center) { this.centerPos = center; }

    /** The slot's position from the last calculatePositions; the leader's position past the end. */
    public Vec3 getPositionForMember(int index) {
        return index >= 0 && index < positions.size() ? positions.get(index) : anchorPos;
    }

    /**
     * Gives every slot a position and the squad its facing. Combat formations face targetPos
     * (null out of combat); patrol and garrison formations lie around the leader along leaderDir.
     * All positions keep the leader's height.
     */
    public void calculatePositions(Vec3 leaderPos, Vec3 leaderDir, Vec3 targetPos,
                                   ZombieLeaderEntity.LeaderState state) {
        Vec3 dir = targetPos != null ? targetPos.m_82546_(leaderPos) : leaderDir;
        dir = new Vec3(dir.f_82479_, 0.0, dir.f_82481_);
        if (dir.m_82556_() < 1.0E-6) dir = new Vec3(leaderDir.f_82479_, 0.0, leaderDir.f_82481_);
        if (dir.m_82556_() < 1.0E-6) dir = new Vec3(0, 0, 1);
        this.origin = leaderPos;
        this.fwd = dir.m_82541_();
        // Facing +Z, the right hand points to -X.
        this.right = new Vec3(-fwd.f_82481_, 0.0, fwd.f_82479_);
        this.side = switch (type) {
            case BETA_2, GAMMA_2, DELTA_2 -> 1.0;
            default -> -1.0;
        };
        this.facing = fwd;
        this.anchorPos = leaderPos;
        // Only the patrol screen stands far out; in garrison or combat a skirmish line closes in.
        boolean patrol = targetPos == null && state == ZombieLeaderEntity.LeaderState.SEEKING;
        patrolPoints.keySet().retainAll(members);
        positions.clear();
        int n = members.size();
        for (int i = 0; i < n; i++) positions.add(slot(i, n, patrol));
        // The patrol circle turns a step per update, about 5.8 blocks at its 72-block radius.
        if (formation == SquadFormation.LOOSE) circleAngle += ModConfig.CAVALRY_CIRCLE_STEP;
    }

    private Vec3 slot(int i, int n, boolean patrol) {
        SquadFormation f = formation != null ? formation : SquadFormation.FOLLOW;
        switch (f) {
            case CIRCLE:
                // Grows 0.1 a head: a full guard of 10 stands 3 blocks out.
                return ring(i, n, ModConfig.CIRCLE_RADIUS_ALPHA + ModConfig.CIRCLE_RADIUS_GROWTH * n);
            case SHIELD_CIRCLE:
                return ring(i, n, ModConfig.CIRCLE_RADIUS_BETA + ModConfig.CIRCLE_RADIUS_GROWTH * n);
            case FOLLOW:
                return patrolPoint(members.get(i));
            case SKIRMISH: {
                // Each squad fills its own half of the line outward from the middle.
                double dist = patrol ? ModConfig.JAVELIN_PATROL_RADIUS : ModConfig.WEDGE_TIP_DIST;
                return at(dist, side * (i + 0.5) * ModConfig.SKIRMISH_SPACING);
            }
            case LOOSE: {
                // A column on the circle, each rider SKIRMISH_SPACING of arc behind the one before.
                double r = ModConfig.CAVALRY_PATROL_RADIUS;
                double a = circleAngle - i * ModConfig.SKIRMISH_SPACING / r;
                return origin.m_82520_(Math.cos(a) * r, 0.0, Math.sin(a) * r);
            }
            case SQUARE:
                return garrisonSquare(i, n);
            case BAND: {
                // Two ranks, FORMATION_ARC_DIST behind the leader, centred JAVELIN_FLANK_OFFSET
                // out on the squad's flank; the javelins are lobbed over the infantry.
                int cols = (n + 1) / 2;
                return at(-ModConfig.FORMATION_ARC_DIST - (i % 2) * ModConfig.LINE_SPACING,
                        side * (ModConfig.JAVELIN_FLANK_OFFSET + (i / 2 - (cols - 1) / 2.0) * ModConfig.LINE_SPACING));
            }
            case BLOCK: {
                // Rank 0 is the front line; columns fill outward from the middle, so the two
                // infantry squads make one block.
                int cols = (int) Math.ceil(n / (double) ModConfig.BLOCK_RANKS);
                return at(ModConfig.FORMATION_FRONT_DIST - (i / cols) * ModConfig.BLOCK_SPACING,
                        side * (i % cols + 0.5) * ModConfig.BLOCK_SPACING);
            }
            case WEDGE: {
                // One rider per charge lane, the middle one leading; each lane further out rides a
                // lane-width further back. The squad's wedge sits beside the other squad's.
                double lane = (i - (n - 1) / 2.0) * ModConfig.CHARGE_WEDGE_LANE;
                return at(ModConfig.WEDGE_TIP_DIST - Math.abs(lane),
                        side * n * ModConfig.CHARGE_WEDGE_LANE / 2.0 + lane);
            }
            case HALF_WEDGE: {
                // Row r holds r + 1 soldiers: slots 0 | 1 2 | 3 4 5 ... The tip is on the front
                // line and the arm sweeps back and out on the squad's side.
                int row = 0, first = 0;
                while (i >= first + row + 1) {
                    first += row + 1;
                    row++;
                }
                return at(ModConfig.FORMATION_FRONT_DIST - row * ModConfig.HALF_WEDGE_DEPTH,
                        side * (i - first + 0.5) * ModConfig.HALF_WEDGE_SPREAD);
            }
            case HALF_CRESCENT: {
                // A quarter arc around a pocket that opens toward the enemy: its back point is on
                // the front line, and the horn tip reaches CRESCENT_WING_FWD further forward.
                // Slots pair up, the second of each pair CRESCENT_SPACING further out.
                double radius = Math.max(ModConfig.POCKET_MIN_RADIUS, n * ModConfig.POCKET_RADIUS_PER_HEAD);
                double t = (i / 2 + 0.5) / ((n + 1) / 2);
                double a = t * Math.PI / 2.0;
                double r = radius + (i % 2) * ModConfig.CRESCENT_SPACING;
                return at(ModConfig.FORMATION_FRONT_DIST + radius - Math.cos(a) * r + t * ModConfig.CRESCENT_WING_FWD,
                        side * Math.sin(a) * r);
            }
            default:
                return origin;
        }
    }

    /** Position fwd blocks ahead of the leader and sideways blocks to its right. */
    private Vec3 at(double ahead, double sideways) {
        return origin.m_82549_(fwd.m_82490_(ahead)).m_82549_(right.m_82490_(sideways));
    }

    /** Even ring around the leader, slot 0 straight ahead. */
    private Vec3 ring(int i, int n, double radius) {
        double a = 2.0 * Math.PI * i / n;
        return at(Math.cos(a) * radius, Math.sin(a) * radius);
    }

    /**
     * Each member roams to a random point on its squad's side of the leader, between
     * INFANTRY_PATROL_MIN and MAX away, and picks a new one every PATROL_POINT_INTERVAL_MIN to MAX
     * updates (6 to 10 seconds at one patrol update per 20 ticks).
     */
    private Vec3 patrolPoint(UUID id) {
        PatrolPoint p = patrolPoints.get(id);
        if (p == null || --p.updatesLeft <= 0) {
            double a = random.nextDouble() * Math.PI;
            double d = ModConfig.INFANTRY_PATROL_MIN
                    + random.nextDouble() * (ModConfig.INFANTRY_PATROL_MAX - ModConfig.INFANTRY_PATROL_MIN);
            int updates = ModConfig.PATROL_POINT_INTERVAL_MIN
                    + random.nextInt(ModConfig.PATROL_POINT_INTERVAL_MAX - ModConfig.PATROL_POINT_INTERVAL_MIN + 1);
            p = new PatrolPoint(Math.cos(a) * d, side * Math.sin(a) * d, updates);
            patrolPoints.put(id, p);
        }
        return at(p.fwd, p.side);
    }

    /**
     * Camp posts: infantry at the front, javelins in the middle, cavalry at the rear, each squad
     * on its own side in a square grid centred on its post. The guard stays with the leader.
     */
    private Vec3 garrisonSquare(int i, int n) {
        double postFwd = 0.0, postSide = 0.0, spacing = ModConfig.GARRISON_SQUARE_SPACING;
        switch (type) {
            case BETA, BETA_2 -> { postFwd = ModConfig.GARRISON_FRONT_FWD; postSide = ModConfig.GARRISON_FRONT_SIDE; }
            case GAMMA, GAMMA_2 -> { postFwd = ModConfig.GARRISON_MID_FWD; postSide = ModConfig.GARRISON_MID_SIDE; }
            case DELTA, DELTA_2 -> {
                postFwd = ModConfig.GARRISON_REAR_FWD;
                postSide = ModConfig.GARRISON_REAR_SIDE;
                spacing = ModConfig.GARRISON_CAVALRY_SPACING;
            }
            default -> { }
        }
        int cols = (int) Math.ceil(Math.sqrt(n));
        int rows = (n + cols - 1) / cols;
        return at(postFwd - (i / cols - (rows - 1) / 2.0) * spacing,
                side * (postSide + (i % cols - (cols - 1) / 2.0) * spacing));
    }
}
