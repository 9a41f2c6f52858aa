/*
 * Lifts each registered victim to a fixed hover height and holds it there with gravity off. At a
 * fixed interval it loses a share of its maximum health, until its time runs out. start creates or
 * extends a record keyed by UUID, applies the marker effect and tells clients to draw the crush.
 * onServerTick moves and hurts every victim at the end of each tick and releases it when any end
 * condition holds.
 */
package com.example.item;

import com.example.ModConfig;
import com.example.network.CrushRenderSync;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 禁止传送之书的空间碾压跟踪。与将领的 applySpatialCrush 相同：目标被抬升到起始高度上方
 * TELEPORT_CRUSH_HEIGHT 格并悬停，每 TELEPORT_CRUSH_INTERVAL tick 损失最大生命的
 * TELEPORT_CRUSH_PERCENT，持续 TELEPORT_CRUSH_DURATION tick 后释放。
 */
@Mod.EventBusSubscriber(modid = "zombie_leader")
public class TeleportCrushTracker {

    /** The hover height is fixed at the first start; a later start only pushes the end back. */
    private static final class CrushRecord {
        final ServerLevel level;
        final double hoverY;
        int age;
        int endAge;

        CrushRecord(ServerLevel level, double hoverY) {
            this.level = level;
            this.hoverY = hoverY;
        }
    }

    private static final Map<UUID, CrushRecord> VICTIMS = new HashMap<>();

    private TeleportCrushTracker() {}

    public static void start(ServerLevel level, LivingEntity target) {
        CrushRecord cur = VICTIMS.computeIfAbsent(target.m_20148_(),
                id -> new CrushRecord(level, target.m_20186_() + ModConfig.TELEPORT_CRUSH_HEIGHT));
        // endAge counts from the record's current age, so a second start gives a full duration
        // from now; for example, at age 40 with a duration of 100 it ends at age 140.
        cur.endAge = cur.age + ModConfig.TELEPORT_CRUSH_DURATION;
        target.m_7292_(new MobEffectInstance(MobEffects.f_19590_, ModConfig.TELEPORT_CRUSH_DURATION, 0, true, false, false));
        CrushRenderSync.syncCrush(target, true);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || VICTIMS.isEmpty()) return;
        Iterator<Map.Entry<UUID, CrushRecord>> it = VICTIMS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, CrushRecord> en = it.next();
            CrushRecord r = en.getValue();
            // 目标消失、死亡、到期或效果被移除时结束碾压
            if (!(r.level.m_8791_(en.getKey()) instanceof LivingEntity v) || !v.m_6084_() || v.m_213877_()
                    || ++r.age >= r.endAge || !v.m_21023_(MobEffects.f_19590_)) {
                // The entity is looked up again because v is not usable here. A victim that is
                // dead but still present is released; one no longer found is not.
                if (r.level.m_8791_(en.getKey()) instanceof LivingEntity v2 && !v2.m_213877_()) release(v2);
                it.remove();
                continue;
            }
            v.m_20242_(true);
            v.f_19789_ = 0;
            // 抬升速度为剩余高度差的 20%，上限 TELEPORT_CRUSH_RISE_SPEED
            double dy = r.hoverY - v.m_20186_();
            // For example, 5 blocks below the hover height gives 1.0 before the cap. At or above
            // the hover height, the scaling below zeroes the vertical speed, so the victim stays
            // put.
            double vy = dy > 0.01 ? Math.min(ModConfig.TELEPORT_CRUSH_RISE_SPEED, dy * 0.2) : 0.0;
            v.m_20256_(v.m_20184_().m_82542_(0.6, 0, 0.6).m_82520_(0, vy, 0));
            v.f_19864_ = true;
            // Ages reach this line starting at 1, so the first hit comes at age
            // TELEPORT_CRUSH_INTERVAL, not on the first tick.
            if (r.age % ModConfig.TELEPORT_CRUSH_INTERVAL == 0) {
                float dmg = (float) (v.m_21233_() * ModConfig.TELEPORT_CRUSH_PERCENT);
                v.m_6469_(r.level.m_269111_().m_269425_(), dmg);
            }
        }
    }

    /** 恢复重力、移除效果，并通知客户端停止碾压渲染。 */
    private static void release(LivingEntity v) {
        v.m_20242_(false);
        v.f_19789_ = 0;
        v.m_21195_(MobEffects.f_19590_);
        CrushRenderSync.syncCrush(v, false);
    }
}
