/*
 * Acts as the mod entry point: its constructor loads config, attaches every deferred register and
 * setup listener to the mod bus, then subscribes itself and the squad spawn handler to the Forge
 * bus. At runtime it cancels non-command teleports that a leader suppresses and forwards each
 * server tick to the squad, terrain and manpower-bar logic. It also clears squad-captain state on
 * shutdown and registers an operator command tree whose branches spawn squads, restore terrain or
 * queue chunk relighting around the caller.
 */
package com.example;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ModEntities;
import com.example.entity.SquadCaptain;
import com.example.entity.SquadCaptainManager;
import com.example.entity.SquadSpawnHandler;
import com.example.entity.TerrainRestoreManager;
import com.example.entity.ZombieLeaderEntity;
import com.example.network.BattlefieldFogSync;
import com.example.network.CrushRenderSync;
import com.example.worldgen.ModBiomeSources;
import com.example.worldgen.ModFeatures;
import com.example.worldgen.ModPlacementModifiers;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ========== 主模组入口 ==========
 * 遵循 Forge 标准注册流程（DeferredRegister）。
 */
@Mod("zombie_leader")
public class ZombieLeader {
    public static final Logger LOGGER = LoggerFactory.getLogger("zombie_leader");

    public ZombieLeader() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Config is read before any registry or listener is set up, so its values are already
        // loaded when any of these registrations or events run.
        ModConfig.load();

        ModEntities.ENTITY_TYPES.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModBlocks.register(modEventBus);
        ModPlacementModifiers.register(modEventBus);
        ModBiomeSources.register(modEventBus);
        ModFeatures.register(modEventBus);

        // 通用事件（客户端/服务端都监听）
        modEventBus.addListener(this::commonSetup);

        // 实体属性注册
        modEventBus.addListener(this::onAttributeCreation);

        // Forge 总线：本类的实例事件与小队生成处理器的静态事件
        MinecraftForge.EVENT_BUS.register(this);
        // Passing the class instead of an instance subscribes only its static handler methods,
        // which is how Forge treats class registration.
        MinecraftForge.EVENT_BUS.register(SquadSpawnHandler.class);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers both network registrations to the main thread after the parallel
        // setup phase, so they do not run alongside other mods' setup.
        event.enqueueWork(CrushRenderSync::register);
        event.enqueueWork(BattlefieldFogSync::register);
    }

    // ==========================================
    // 传送压制
    // ==========================================

    /** 指令传送之外的传送若被将领压制，则取消传送（末影珍珠不造成伤害），施加空间碾压并广播。 */
    @SubscribeEvent
    public void onEntityTeleport(EntityTeleportEvent event) {
        if (event instanceof EntityTeleportEvent.TeleportCommand
                || event instanceof EntityTeleportEvent.SpreadPlayersCommand) {
            return;
        }
        // Only living entities can be crushed, so all other entities teleport unhindered.
        if (!(event.getEntity() instanceof LivingEntity entity)) return;
        if (entity.m_9236_().f_46443_) return;

        // Suppression is judged by the destination as well as by the entity, since the leader
        // lookup receives both.
        Vec3 to = new Vec3(
                event.getTargetX(), event.getTargetY(), event.getTargetZ());
        ZombieLeaderEntity leader = ZombieLeaderEntity.findTeleportSuppressor(entity, to);
        if (leader == null) return;

        // Cancelling first keeps the entity in place. The crush and the announcement then both use
        // the same leader found above.
        event.setCanceled(true);
        if (event instanceof EntityTeleportEvent.EnderPearl pearl) {
            pearl.setAttackDamage(0.0f);
        }
        leader.applySpatialCrush(entity);
        leader.announceTeleportSuppression(entity);
    }

    private void onAttributeCreation(EntityAttributeCreationEvent event) {
        // The leader horse reuses the vanilla horse attribute set. Each builder is finished with
        // m_22265_ before it is handed to the event.
        event.put(ModEntities.ZOMBIE_LEADER.get(), ZombieLeaderEntity.createLeaderAttributes().m_22265_());
        event.put(ModEntities.ARMY_ZOMBIE.get(), ArmyZombieEntity.createArmyAttributes().m_22265_());
        event.put(ModEntities.LEADER_HORSE.get(), Horse.m_30627_().m_22265_());
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // There is no phase check, so these three calls run in both the start and the end phase of
        // every server tick.
        SquadCaptainManager.onServerTick(event);
        TerrainRestoreManager.onServerTick(event);
        ZombieLeaderEntity.tickManpowerBarSweep(event.getServer());
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Tells the manager to clear all captain state once the server is stopping.
        SquadCaptainManager.clearAll();
    }

    // ==========================================
    // 调试指令：/zombieleader squad <infantry|javelin|cavalry> | restore | relight
    // ==========================================

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // The requires(...) check with level 2 sits on the root literal, so the squad, restore and
        // relight branches all inherit it. Each executes callback returns an int that becomes the
        // command result.
        event.getDispatcher().register(
                Commands.m_82127_("zombieleader")
                        .requires(src -> src.m_6761_(2))
                        .then(Commands.m_82127_("squad")
                                .then(Commands.m_82127_("infantry")
                                        .executes(ctx -> spawnSquadFromCommand(ctx.getSource(), ArmyZombieEntity.Role.INFANTRY)))
                                .then(Commands.m_82127_("javelin")
                                        .executes(ctx -> spawnSquadFromCommand(ctx.getSource(), ArmyZombieEntity.Role.JAVELIN)))
                                .then(Commands.m_82127_("cavalry")
                                        .executes(ctx -> spawnSquadFromCommand(ctx.getSource(), ArmyZombieEntity.Role.CAVALRY))))
                        // 立即复原 512 格内最近战场快照的地形
                        .then(Commands.m_82127_("restore")
                                .executes(ctx -> triggerRestore(ctx.getSource())))
                        // 把执行位置周围半径 14 内的区块加入异步重打光照队列
                        .then(Commands.m_82127_("relight")
                                .executes(ctx -> relightArea(ctx.getSource()))));
    }

    /**
     * Anchors on the block containing the source position and queues chunks within radius 14. The
     * returned chunk count is both the number in the feedback and the command result.
     */
    private int relightArea(CommandSourceStack source) {
        ServerLevel level = source.m_81372_();
        BlockPos anchor = BlockPos.m_274446_(source.m_81371_());
        int n = TerrainRestoreManager.relightArea(level, anchor, 14);
        source.m_288197_(() -> Component.m_237113_("已加入重打队列：" + n + " 个区块（异步光照，几秒后生效）"), true);
        return n;
    }

    private int triggerRestore(CommandSourceStack source) {
        ServerLevel level = source.m_81372_();
        BlockPos anchor = BlockPos.m_274446_(source.m_81371_());
        // Looks for the nearest pending snapshot within 512 blocks. The boolean decides between
        // the success feedback and the failure message, and maps to a result of 1 or 0.
        boolean started = TerrainRestoreManager.startRestoreNearest(level, anchor, 512.0);
        if (started) {
            source.m_288197_(() -> Component.m_237113_("已启动最近战场快照的地形复原"), true);
        } else {
            source.m_81352_(Component.m_237113_("512 格内没有待复原的战场快照"));
        }
        return started ? 1 : 0;
    }

    private int spawnSquadFromCommand(CommandSourceStack source, ArmyZombieEntity.Role type) {
        ServerLevel level = source.m_81372_();
        BlockPos anchor = BlockPos.m_274446_(source.m_81371_());

        // The level's own random source is passed to spawnSquad. The captain's member count is
        // both reported and returned, so a squad of 5 yields a command result of 5.
        SquadCaptain cap =
                SquadCaptainManager.spawnSquad(level, anchor, type, level.m_213780_());
        source.m_288197_(() -> Component.m_237113_("小队已集结：" + cap.getMemberCount() + " 人"), true);
        return cap.getMemberCount();
    }
}
