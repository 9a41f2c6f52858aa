/*
 * Starts a headless host for every test and drives the client through it. The tests open the
 * config screen with its key binding, edit its boxes and sliders, and read back the JSON file.
 * They render entities and block entities and inspect the returned matrices, model part rotations
 * and drawn textures. They also post creative-tab build events. Setup saves the config file's
 * text, and teardown closes any screen, writes the text back, reloads ModConfig and fails if host
 * output logged an error, so each test may change settings freely. The widget, typeInto and press
 * helpers look up controls on the current screen, so they need a screen to be open.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.*;

import com.example.block.*;
import com.example.entity.*;
import com.google.gson.*;
import examplehost.ExampleHost;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.*;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.*;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.animal.horse.SkeletonHorse;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegistryObject;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.*;

/** The config screen and its file, crushed and posed frames, block entity renderers, creative tabs. */
class ClientTest {
    static final Minecraft MC = Minecraft.m_91087_();
    static final Path FILE = Path.of("config/zombie_leader.json");
    /**
     * Captures host output for each test; it is read for the screen title and scanned for errors
     * in teardown.
     */
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    ExampleHost host;
    String config;
    /**
     * The player's block y at setup, used to place eggs, blocks and entities on the ground.
     */
    int y;

    @BeforeEach
    void start() throws Exception {
        host = ExampleHost.start();
        host.out = new PrintStream(out, true);
        y = host.player.m_20183_().m_123342_();
        // The untouched file text, written back after each test.
        config = Files.readString(FILE);
    }

    @AfterEach
    void restoreConfig() throws Exception {
        assertFalse(out.toString().contains("error:"), out.toString());   // host frames threw nothing
        MC.m_91152_(null);
        // The file is written before the reload so the in-memory values match the restored file.
        Files.writeString(FILE, config);
        ModConfig.load();
    }

    void openScreen() {
        // The key press only queues the screen; one tick lets the client open it.
        host.run("press key.zombie_leader.config");
        host.run("tick 1");
    }

    <T extends AbstractWidget> T widget(Class<T> type, int i) {
        // The index counts only widgets of the requested type, in the screen's list order.
        return MC.f_91080_.widgets().stream().filter(type::isInstance).map(type::cast).toList().get(i);
    }

    void typeInto(int box, String keys) {
        // The box is cleared first, then typed one character at a time, so each character passes
        // the box's input filter the way a user's keystrokes would.
        widget(EditBox.class, box).m_94144_("");
        for (char c : keys.toCharArray()) widget(EditBox.class, box).type(String.valueOf(c));
    }

    void press(String message) {
        // Matches on the button's rendered message string; orElseThrow fails the test if no such
        // button exists.
        MC.f_91080_.widgets().stream().filter(w -> w instanceof Button && w.getMessage().getString().equals(message))
                .map(Button.class::cast).findFirst().orElseThrow().onPress();
    }

    /** Types the army size and the interval in seconds, saves, and checks the file. */
    JsonObject save(String armySize, String seconds, int army, int ticks) throws Exception {
        typeInto(0, armySize);
        typeInto(1, seconds);
        press("gui.done");
        // Pressing done must close the screen before the file is read.
        assertNull(MC.f_91080_);
        JsonObject json = JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
        assertEquals(army, json.get("maxArmySize").getAsInt());
        // The file stores the interval in ticks, so callers pass seconds times 20.
        assertEquals(ticks, json.get("tierUpgradeInterval").getAsInt());
        return json;
    }

    @Test
    void configKeyOpensTheScreenWhoseFieldsAndSlidersSaveToTheFile() throws Exception {
        openScreen();
        assertTrue(out.toString().contains("[screen] Zombie Leader Settings"), out.toString());
        widget(AbstractSliderButton.class, 0).slideTo(0.37);   // snaps to 0.35
        widget(AbstractSliderButton.class, 1).slideTo(0.12);
        // The label shows the snapped value; both sliders land on multiples of 0.05, so 0.37
        // becomes 0.35 and 0.12 becomes 0.1.
        assertEquals("Cavalry ratio: 35%", widget(AbstractSliderButton.class, 0).getMessage().getString());
        JsonObject json = save("3x00", "15", 300, 300);        // the filter drops the letter; seconds to ticks
        assertEquals(0.35, json.get("cavalryRatio").getAsDouble(), 1e-9);
        assertEquals(0.1, json.get("javelinRatio").getAsDouble(), 1e-9);
        // An empty box keeps its value; 0 seconds floors at 20 ticks, army 0 at 1; six digits at most.
        openScreen();
        // The empty army box keeps 300, and 0 seconds is raised to the 20-tick floor.
        save("", "0", 300, 20);
        openScreen();
        // Only the first six digits, 123456, are kept, which gives 2469120 ticks.
        save("0", "12345678", 1, 123456 * 20);
    }

    @Test
    void resetRestoresDefaultsAndCancelLeavesConfigAndFile() throws Exception {
        openScreen();
        // Remembered before any edit, to show later that cancel applied nothing.
        int army = ModConfig.MAX_ARMY_SIZE;
        var screen = MC.f_91080_;
        typeInto(0, "99");
        widget(AbstractSliderButton.class, 1).slideTo(0.9);
        // Reset refills the boxes with 256 and 6 seconds and the sliders with 30 and 20 percent,
        // but it does not save.
        press("Reset");
        assertEquals("256", widget(EditBox.class, 0).m_94155_());
        assertEquals("6", widget(EditBox.class, 1).m_94155_());
        assertEquals(0.3, widget(AbstractSliderButton.class, 0).getValue(), 1e-9);
        assertEquals("Javelin ratio: 20%", widget(AbstractSliderButton.class, 1).getMessage().getString());
        openScreen();                                           // an open screen is not replaced
        assertSame(screen, MC.f_91080_);
        typeInto(0, "77");
        press("gui.cancel");
        assertNull(MC.f_91080_);
        assertEquals(army, ModConfig.MAX_ARMY_SIZE);
        // The file must match the saved text exactly, so neither reset nor cancel wrote it.
        assertEquals(config, Files.readString(FILE));
    }

    /**
     * Returns the humanoid model of the renderer registered for the entity's type; the model is
     * shared, so its parts hold the pose from the last render.
     */
    static HumanoidModel<?> model(Entity e) {
        return (HumanoidModel<?>) ((LivingEntityRenderer<?, ?>) MC.entityRenderers.get(e.m_6095_())).getModel();
    }

    /**
     * Compares a part's three angle fields against x, y and z within 1e-4.
     */
    static void rot(ModelPart p, double x, double y, double z) {
        assertArrayEquals(new float[] {(float) x, (float) y, (float) z}, new float[] {p.f_104203_, p.f_104204_, p.f_104205_}, 1e-4f);
    }

    <T extends Entity> List<T> near(Class<T> type, double r) {
        // Lists all entities of the given type within r of the player, with no filter.
        return host.level.m_6443_(type, host.player.m_20191_().m_82400_(r), e -> true);
    }

    @Test
    void crushedEntityFrameIsSquashedByTheCrushAmount() {
        host.run("/zombieleader squad infantry");
        ArmyZombieEntity soldier = near(ArmyZombieEntity.class, 16).get(0);
        host.run("use zombie_leader:teleport_denial_tome");
        // At 0.5 a second, the crush reaches its full amount after 2 seconds, or 40 ticks, so 41
        // ticks land past full.
        host.run("tick 41");   // eased in at 0.5 a second
        Matrix4f full = MC.renderEntity(soldier, 0f);
        // Full crush widens x and z to 1.35 and squashes y to 0.45.
        assertArrayEquals(new float[] {1.35f, 0.45f, 1.35f}, new float[] {full.m00(), full.m11(), full.m22()}, 1e-4f);
        host.run("tick 100");  // released at 120 ticks, eased out at 2.5 a second
        // After 141 ticks in all, the release at 120 plus about 8 ticks of easing out at 2.5 a
        // second is done, and the frame is the identity within 1e-6.
        assertTrue(MC.renderEntity(soldier, 0f).equals(new Matrix4f(), 1e-6f));
    }

    @Test
    void leaderSoldierAndHorseFramesPoseTheirParts() {
        host.run("use zombie_leader:zombie_leader_spawn_egg 0 " + (y - 1) + " 0");
        // One squad is spawned per role, so every role is present.
        for (String role : new String[] {"infantry", "javelin", "cavalry"}) host.run("/zombieleader squad " + role);
        host.run("tick 2");
        ZombieLeaderEntity leader = near(ZombieLeaderEntity.class, 8).get(0);
        MC.renderEntity(leader, 0f);
        HumanoidModel<?> m = model(leader);
        // The sway is rebuilt from the leader's tick count with the standing amplitude 0.05; the
        // mounted case uses 0.03.
        float sway = (float) Math.cos(leader.f_19797_ * 0.09f) * 0.05f;
        // Standing, the head pitches 0.6 and both arms swing by sway, with their rolls spread by
        // plus and minus (0.05 minus half the sway).
        rot(m.f_102808_, 0.6, 0, 0);
        rot(m.f_102811_, sway, 0, 0.05 - sway * 0.5);
        rot(m.f_102812_, sway, 0, -0.05 + sway * 0.5);

        ZombieLeaderEntity mounted = ModEntities.ZOMBIE_LEADER.get().m_20615_(host.level);
        mounted.m_7678_(3.5, y, -4.5, 0f, 0f);   // the player stands 31 degrees off its facing
        host.level.m_7967_(mounted);
        host.run("tick 6");    // with no mount it calls its horse and rides it; its head turns to the player
        MC.renderEntity(mounted, 0f);
        sway = (float) Math.cos(mounted.f_19797_ * 0.09f) * 0.03f;
        // Mounted, both arms are raised to -1 plus sway, yawed 0.35 inward and rolled 0.1 apart.
        rot(m.f_102811_, -1 + sway, -0.35, -0.1);
        rot(m.f_102812_, -1 + sway, 0.35, 0.1);
        // The head's yaw in radians equals the entity's watch angle in degrees, and the 31-degree
        // offset puts it above 0.3.
        assertEquals(Math.toRadians(mounted.getWatchHeadRel()), m.f_102808_.f_104204_, 1e-5);
        assertTrue(m.f_102808_.f_104204_ > 0.3f);
        // The eyes texture must appear among the textures drawn in that frame.
        assertTrue(Minecraft.DRAWN.stream().anyMatch(t -> t.texture.toString().endsWith("zombie_leader_eyes.png")));

        List<ArmyZombieEntity> soldiers = near(ArmyZombieEntity.class, 32);   // every role: riders hold the reins
        assertEquals(3, soldiers.stream().map(ArmyZombieEntity::getRole).distinct().count());
        for (ArmyZombieEntity s : soldiers) {
            MC.renderEntity(s, 0f);
            // Riders hold the reins with the right arm at -55 degrees pitch, -18 degrees yaw and 8
            // degrees roll; soldiers on foot only roll 0.05.
            if (s.m_20202_() instanceof SkeletonHorse) rot(model(s).f_102811_, -Math.PI * 11 / 36, -0.31415927, Math.toRadians(8));
            else rot(model(s).f_102811_, 0, 0, 0.05);
        }
        ArmyZombieEntity foot = soldiers.stream().filter(e -> e.m_20202_() == null).findFirst().orElseThrow();
        // An item put in the offhand and then used raises the left arm to -0.94, 0.52.
        foot.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42740_));
        foot.m_6672_(InteractionHand.OFF_HAND);
        MC.renderEntity(foot, 0f);
        rot(model(foot).f_102812_, -0.94, 0.52, 0);
        foot.setCharging(true);
        MC.renderEntity(foot, 0f);
        ModelPart body = model(foot).f_102810_;
        // Charging pitches the body 35 degrees (0.61086524 rad).
        rot(body, 0.61086524, 0, 0);
        // The pivot moves to y 12-12cos and z -12sin, which keeps the point 12 units below it
        // fixed while the body leans.
        assertEquals(12 - 12 * Math.cos(0.61086524), body.f_104201_, 1e-4);
        assertEquals(-12 * Math.sin(0.61086524), body.f_104202_, 1e-4);
        foot.setCharging(false);
        MC.renderEntity(foot, 0f);
        assertEquals(0f, body.f_104201_, 1e-6f);   // the lean is undone

        ArmyZombieEntity rider = soldiers.stream().filter(e -> e.m_20202_() instanceof SkeletonHorse).findFirst().orElseThrow();
        // Each chest item maps to the material expected in the horse armour texture, or to none
        // when no armor_ texture is drawn.
        Map.of(Items.f_42469_, "iron", Items.f_42473_, "diamond", Items.f_42481_, "diamond", Items.f_42465_, "none").forEach((chest, armour) -> {
            rider.m_8061_(EquipmentSlot.CHEST, new ItemStack(chest));
            MC.renderEntity(rider.m_20202_(), 0f);
            // Takes the first drawn texture whose path holds armor_, or none.
            String drawn = Minecraft.DRAWN.stream().map(t -> t.texture.toString()).filter(t -> t.contains("armor_")).findFirst().orElse("none");
            assertTrue(drawn.contains(armour), chest + " -> " + drawn);
        });
    }

    @SuppressWarnings("unchecked")
    static <T> T rendererField(Class<?> beClass, String field) throws Exception {
        Object r = MC.blockEntityRenderers.get(beClass);
        var f = r.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(r);
    }

    BlockEntity at(BlockPos pos) {
        // Finds the block entity at pos and fails if none exists.
        return host.level.blockEntities().stream().filter(b -> b.m_58899_().equals(pos)).findFirst().orElseThrow();
    }

    @Test
    void corpseAndDebrisFramesDrawWhatTheirBlocksHold() throws Exception {
        // One model serves every corpse render, so each read reflects the latest render.
        HumanoidModel<?> corpse = rendererField(ZombieCorpseBlockEntity.class, "model");
        ModelPart[] limbs = {corpse.f_102811_, corpse.f_102812_, corpse.f_102813_, corpse.f_102814_};
        BlockEntity torn = null;
        for (int x = 0; x < 8; x++) {   // lying corpses (flat), some missing limbs
            BlockPos pos = new BlockPos(4 + x, y, 6);
            host.level.m_7731_(pos, ModBlocks.ZOMBIE_CORPSE.get().m_49966_().m_61124_(ZombieCorpseBlock.LYING, true), 3);
            assertTrue(MC.renderBlockEntity(at(pos), 0f));
            // A lying corpse is flat, since the model's up vector maps to y 0; its head is always
            // shown, and torn keeps the last corpse with a hidden limb.
            assertEquals(0f, corpse.lastPose.transformDirection(new Vector3f(0, 1, 0)).y, 1e-5f);
            assertFalse(corpse.f_102808_.f_104207_);
            if (Arrays.stream(limbs).anyMatch(l -> !l.f_104207_)) torn = at(pos);
        }
        // Placing the corpse item on the ground gives a seated corpse, unlike the lying ones set
        // directly.
        host.run("use zombie_leader:zombie_corpse 3 " + (y - 1) + " 0");
        host.run("tick 1");
        BlockEntity seated = at(new BlockPos(3, y, 0));
        // The torn corpse is rendered first, so the seated render must restore every limb itself.
        MC.renderBlockEntity(torn, 0f);   // the shared model is left missing a limb
        assertTrue(MC.renderBlockEntity(seated, 0f));
        // Seated, the up vector maps to y -cos 10 degrees, a 10-degree tilt from the model's
        // vertical.
        assertEquals(-Math.cos(Math.toRadians(10)), corpse.lastPose.transformDirection(new Vector3f(0, 1, 0)).y, 1e-5);
        // The horizontal part of the model's front must point along the block's facing.
        Vector3f front = corpse.lastPose.transformDirection(new Vector3f(0, 0, -1)).mul(1, 0, 1).normalize();
        var facing = seated.m_58900_().m_61143_(ZombieCorpseBlock.f_54117_);
        assertEquals(1f, new Vector3f(facing.m_122429_(), 0, facing.m_122431_()).dot(front), 1e-5f);
        for (ModelPart limb : limbs) assertTrue(limb.f_104207_);
        // The seated pose bends this leg to -1.3, 0.5, 0.1.
        rot(corpse.f_102813_, -1.3, 0.5, 0.1);

        HumanoidModel<?> outer = rendererField(DisplayDebrisBlockEntity.class, "armorOuter");
        HumanoidModel<?> inner = rendererField(DisplayDebrisBlockEntity.class, "armorInner");
        // Even x places weapon debris and odd x places armour debris; each block is broken with
        // drops, and the item in its cell is compared with what was drawn.
        for (int x = 0; x < 12; x++) {   // what is drawn is what the block drops
            BlockPos pos = new BlockPos(4 + x, y, 9);
            host.level.m_7731_(pos, (x % 2 == 0 ? ModBlocks.BATTLEFIELD_WEAPON : ModBlocks.BATTLEFIELD_ARMOR_DEBRIS).get().m_49966_(), 3);
            assertTrue(MC.renderBlockEntity(at(pos), 0f));
            host.level.m_46961_(pos, true);
            Item drop = host.level.m_6443_(ItemEntity.class, new AABB(4 + x, y, 9, 5 + x, y + 1, 10), e -> true).get(0).m_32055_().m_41720_();
            if (x % 2 == 0) {
                // For weapons, the item renderer's last item is the drop itself; spears are drawn
                // scaled 3.9 in x and y, and other items at 1.
                assertSame(drop, MC.m_91291_().last.m_41720_());
                Vector3f scale = drop instanceof SpearItem ? new Vector3f(3.9f, 3.9f, 1) : new Vector3f(1);
                assertTrue(scale.equals(MC.m_91291_().lastPose.getScale(new Vector3f()), 1e-4f), drop + " scaled " + scale);
                continue;
            }
            // The text after the last underscore names the piece, so minecraft:iron_helmet gives
            // helmet.
            String id = BuiltInRegistries.f_257033_.m_7981_(drop).toString(), piece = id.substring(id.lastIndexOf('_') + 1);
            // A path such as minecraft:textures/models/armor/iron_layer_1.png splits into a list
            // whose index 3 holds iron and index 4 holds 1.
            String[] texture = Minecraft.DRAWN.get(0).texture.toString().split("/|_layer_|\\.");   // material, layer
            boolean legs = piece.equals("leggings");
            // Leggings are drawn from layer 2 and every other piece from layer 1, in the drop's
            // own material.
            assertTrue(id.startsWith("minecraft:" + texture[3]) && texture[4].equals(legs ? "2" : "1"), id + " drawn as " + texture[3]);
            // Leggings use the inner model; the head, arm and leg parts checked below are each
            // shown only for their own piece.
            HumanoidModel<?> m = legs ? inner : outer;
            assertEquals(piece.equals("helmet"), m.f_102808_.f_104207_);
            assertEquals(piece.equals("chestplate"), m.f_102811_.f_104207_);
            assertEquals(legs || piece.equals("boots"), m.f_102813_.f_104207_);
        }
    }

    @Test
    void creativeTabsHoldTheModsItems() {
        // Lists each tab's expected registry objects in the order the entries must appear.
        Map<Object, List<Object>> expected = Map.of(
                CreativeModeTabs.f_256797_, List.of(ModItems.WOODEN_SPEAR, ModItems.IRON_SPEAR, ModItems.DIAMOND_SPEAR, ModItems.NETHERITE_SPEAR),
                CreativeModeTabs.f_256731_, List.of(ModItems.ZOMBIE_LEADER_SPAWN_EGG, ModItems.INFANTRY_SQUAD_EGG, ModItems.JAVELIN_SQUAD_EGG, ModItems.CAVALRY_SQUAD_EGG),
                CreativeModeTabs.f_256869_, List.of(ModItems.TELEPORT_DENY_TOME, ModItems.SUPPRESSION_TOME),
                CreativeModeTabs.f_256791_, List.of(ModBlocks.ZOMBIE_LEADER_HEAD_ITEM));
        for (var tab : CreativeModeTabs.allTabs()) {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab);
            FMLJavaModLoadingContext.get().getModEventBus().post(event);
            // For each tab, the entries added on the mod bus must equal the resolved objects
            // exactly, in that order.
            assertEquals(expected.get(tab).stream().map(o -> ((RegistryObject<?>) o).get()).toList(), event.entries);
        }
    }
}
