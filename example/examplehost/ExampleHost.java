package examplehost;

import com.mojang.brigadier.CommandDispatcher;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;

/**
 * The example host: does Forge's and the server's part for the mod on the stand-in, and no more.
 * It loads the mod as Forge's loader does, starts an overworld with one operator player at (0, 0),
 * then reads console lines (see README).
 */
public final class ExampleHost {
    private static boolean modLoaded;
    private static ExampleHost running;

    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    /** Where the console's answers go. */
    public PrintStream out = System.out;
    private int printedMessages;
    private Screen printedScreen;

    public static void main(String[] args) throws Exception {
        ExampleHost host = start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) host.run(line);
        host.stop();
        System.exit(0);
    }

    /** Loads the mod (once per JVM) and starts a server with one operator player; a server still running stops first. */
    public static ExampleHost start() throws Exception {
        loadMod();
        if (running != null) running.stop();
        return running = new ExampleHost();
    }

    private static synchronized void loadMod() throws Exception {
        if (modLoaded) return;
        modLoaded = true;
        List<Class<?>> mods = new ArrayList<>(), subscribers = new ArrayList<>();
        for (Class<?> c : modClasses()) {
            if (c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals("zombie_leader")) mods.add(c);
            if (c.isAnnotationPresent(Mod.EventBusSubscriber.class)) subscribers.add(c);
        }
        new ForgeMod();
        for (Class<?> c : mods) c.getConstructor().newInstance();
        // As in single player, client subscribers are registered too.
        for (Class<?> c : subscribers) c.getAnnotation(Mod.EventBusSubscriber.class).bus().bus().register(c);

        var modBus = FMLJavaModLoadingContext.get().getModEventBus();
        DeferredRegister.fireRegistration();
        modBus.post(new EntityAttributeCreationEvent());
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        modBus.post(setup);
        setup.runEnqueuedWork();
        modBus.post(new RegisterKeyMappingsEvent());
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(renderers);
        modBus.post(Minecraft.m_91087_().bakeRenderers(renderers));
        for (var tab : CreativeModeTabs.allTabs()) modBus.post(new BuildCreativeModeTabContentsEvent(tab));
    }

    /** The mod's compiled classes, found beside the @Mod class's package on the class path. */
    private static List<Class<?>> modClasses() throws Exception {
        List<Class<?>> classes = new ArrayList<>();
        ClassLoader cl = ExampleHost.class.getClassLoader();
        for (URL url : java.util.Collections.list(cl.getResources("com/example"))) {
            Path root = new File(url.toURI()).toPath().getParent().getParent();
            try (Stream<Path> files = Files.walk(root.resolve("com/example"))) {
                for (Path p : (Iterable<Path>) files::iterator) {
                    String rel = root.relativize(p).toString();
                    if (!rel.endsWith(".class")) continue;
                    classes.add(Class.forName(rel.substring(0, rel.length() - 6).replace(File.separatorChar, '.'), false, cl));
                }
            }
        }
        return classes;
    }

    private ExampleHost() {
        RegistryAccess registries = RegistryAccess.createStandIn();
        server = new MinecraftServer(registries, 20261217L);
        LevelStem stem = registries.m_175515_(net.minecraft.core.registries.Registries.f_256862_).m_6246_(LevelStem.f_63971_);
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        level = new ServerLevel(server, stem.f_63976_());
        server.setOverworld(level);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.commands));
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, 0, 0);
        player = new ServerPlayer(level, "Player");
        player.m_7678_(0.5, y, 0.5, 0f, 0f);
        level.m_7967_(player);
        server.m_6846_().players.add(player);
        Minecraft.m_91087_().f_91073_ = level;
        Minecraft.m_91087_().f_91074_ = player;
    }

    /** Runs one console line and prints what it caused. */
    public void run(String line) {
        line = line.trim();
        if (line.isEmpty()) return;
        String[] w = line.split("\\s+");
        try {
            if (line.startsWith("/")) command(line.substring(1));
            else if (w[0].equals("tick")) tick(Integer.parseInt(w[1]));
            else if (w[0].equals("use")) use(w);
            else if (w[0].equals("pearl")) pearl(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            else if (w[0].equals("press")) press(w[1]);
            else if (w[0].equals("attack")) attack(w.length > 1 ? w[1] : null);
            else if (w[0].equals("break")) breakBlock(new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])));
            else if (w[0].equals("entities")) entities();
            else if (w[0].equals("summon")) summon(w[1], Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
            else out.println("unknown line: " + line);
        } catch (RuntimeException e) {
            out.println("error: " + e);
        }
        printNews();
    }

    public int command(String command) {
        CommandSourceStack src = new CommandSourceStack(level, player.m_20182_(), 4);
        int result;
        try {
            result = server.commands.execute("/" + command, src);
        } catch (IllegalArgumentException e) {
            out.println("command failed: " + e.getMessage());
            return 0;
        }
        src.feedback.forEach(c -> out.println(c.getString()));
        src.failures.forEach(c -> out.println("failure: " + c.getString()));
        return result;
    }

    /** One server tick: the server's START/END tick events, every entity, the player and client ticks, one frame. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickStandIn();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            Minecraft.m_91087_().renderFrame(0f, level.blockEntities().stream()
                    .filter(be -> be.m_58899_().m_123331_(player.m_20183_()) < 64 * 64).toList());
        }
    }

    /** Right-clicks with one of the item in the main hand: in the air, or on the block at x y z (block first). */
    public InteractionResult use(String[] w) {
        Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(w[1]));
        ItemStack stack = new ItemStack(item);
        player.m_8061_(EquipmentSlot.MAINHAND, stack);
        if (w.length < 5) return item.m_7203_(level, player, InteractionHand.MAIN_HAND).m_19089_();
        BlockPos pos = new BlockPos(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
        BlockState state = level.m_8055_(pos);
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos).m_82520_(0, 0.5, 0), Direction.UP, pos, false);
        InteractionResult r = state.m_60734_().m_6227_(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
        if (r.m_19077_()) return r;
        return item.m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
    }

    /** An ender pearl lands at x y z: the teleport event is posted and the player moves unless it is canceled. */
    public boolean pearl(double x, double y, double z) {
        EntityTeleportEvent.EnderPearl event = new EntityTeleportEvent.EnderPearl(player, x, y, z, 5.0f);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        player.m_7678_(x, y, z, player.m_146908_(), player.m_146909_());
        if (event.getAttackDamage() > 0) player.m_6469_(new DamageSource(DamageType.FALL, null, null), event.getAttackDamage());
        return true;
    }

    /** Prints how many entities of each type are within 64 blocks of the player, and how many of them ride. */
    public void entities() {
        Map<String, int[]> counts = new TreeMap<>();
        for (Entity e : level.m_6443_(Entity.class, player.m_20191_().m_82400_(64.0), e -> e != player)) {
            int[] c = counts.computeIfAbsent(String.valueOf(BuiltInRegistries.f_256780_.m_7981_(e.m_6095_())), k -> new int[2]);
            c[0]++;
            if (e.m_20159_()) c[1]++;
        }
        counts.forEach((type, c) -> out.println(type + " x" + c[0] + (c[1] > 0 ? " (" + c[1] + " riding)" : "")));
    }

    /** Places a new entity of that type at x y z, as natural spawning or a summon would. */
    public Entity summon(String typeId, double x, double y, double z) {
        Entity e = BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation(typeId)).m_20615_(level);
        e.m_7678_(x, y, z, 0f, 0f);
        level.m_7967_(e);
        return e;
    }

    /**
     * The player strikes as a left click does: the nearest living entity (of that type, if one is named) whose box is
     * within the player's entity reach of its eyes; a hit runs the held item's hit method. Prints the held item and its damage.
     */
    public boolean attack(String typeId) {
        double reach = player.m_21051_(ForgeMod.ENTITY_REACH.get()).m_22135_();
        LivingEntity target = null;
        for (LivingEntity e : level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(reach), e -> e != player && e.m_6084_()
                && reachSqr(e) <= reach * reach
                && (typeId == null || BuiltInRegistries.f_256780_.m_7981_(e.m_6095_()).toString().equals(typeId)))) {
            if (target == null || reachSqr(e) < reachSqr(target)) target = e;
        }
        if (target == null) {
            out.println("nothing to attack within " + reach + " blocks");
            return false;
        }
        ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);
        boolean hit = target.m_6469_(player.m_269291_().m_269333_(player), (float) player.m_21051_(Attributes.f_22281_).m_22135_());
        if (hit && !held.m_41619_()) held.m_41720_().m_7579_(held, target, player);
        out.println((hit ? "hit " : "missed ") + BuiltInRegistries.f_256780_.m_7981_(target.m_6095_()) + "; held "
                + BuiltInRegistries.f_257033_.m_7981_(held.m_41720_()) + " damage " + held.getDamageValue() + "/" + held.m_41776_());
        return hit;
    }

    /** The squared distance from the player's eyes to the nearest point of the entity's box. */
    private double reachSqr(Entity e) {
        AABB box = e.m_20191_();
        double dx = Math.max(box.f_82288_ - player.m_20185_(), Math.max(0, player.m_20185_() - box.f_82291_));
        double dy = Math.max(box.f_82289_ - player.eyeY(), Math.max(0, player.eyeY() - box.f_82292_));
        double dz = Math.max(box.f_82290_ - player.m_20189_(), Math.max(0, player.m_20189_() - box.f_82293_));
        return dx * dx + dy * dy + dz * dz;
    }

    /** The player breaks the block at x y z as a left click does: the main-hand item is asked first, then the block is destroyed with its drops. */
    public boolean breakBlock(BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (!player.m_21120_(InteractionHand.MAIN_HAND).m_41720_().m_6777_(state, level, pos, player)) {
            out.println("the held item breaks no block");
            return false;
        }
        out.println("broke " + BuiltInRegistries.BLOCK.m_7981_(state.m_60734_()));
        return level.m_46953_(pos, true, player);
    }

    public void press(String name) {
        KeyMapping key = KeyMapping.byName(name);
        if (key == null) out.println("no key mapping " + name);
        else key.click();
    }

    /** The player logs out (server and client side), then the server stops. */
    public void stop() {
        if (running == this) running = null;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
    }

    private void printNews() {
        while (printedMessages < player.messagesStandIn.size()) {
            var m = player.messagesStandIn.get(printedMessages++);
            out.println((m.actionBar() ? "[action bar] " : "[chat] ") + m.text().getString());
        }
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen != null && screen != printedScreen) out.println("[screen] " + screen.getTitle().getString());
        printedScreen = screen;
    }
}
