// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: the start that plays the host's part.
package standin;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.joml.Vector3f;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Loads the mod as the host's loader does, starts a single-player server and its client with
 * Steve in a flat empty world, and then plays one line of standard input at a time.
 */
public final class StandInGame {
    public static final String MOD_CLASS = "com.lorlafen.laser.LorlafenLaser";
    public static final int GUI_WIDTH = 960;
    public static final int GUI_HEIGHT = 540;

    private final File gameDir;
    private final PrintStream out;
    private final List<KeyMapping> keyMappings = new ArrayList<>();
    private final Map<String, Integer> ops = new HashMap<>();
    private final Map<String, double[]> joined = new LinkedHashMap<>();
    private Class<?> modClass;
    private Minecraft mc;
    private IntegratedServer server;
    private ServerPlayer steve;
    private LocalPlayer local;
    private Map<BlockPos, BlockState> shownBlocks = new HashMap<>();
    private int shownChat;
    private int mouseX;
    private int mouseY;
    private long lastTickNanos;

    public StandInGame(File gameDir, PrintStream out) {
        this.gameDir = gameDir;
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        StandInGame game = new StandInGame(new File(args.length > 0 ? args[0] : "run"), System.out);
        game.boot();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            game.run(line.trim());
        }
        game.stop();
    }

    /** Loads the mod (construction, client subscribers, configs, setup events, keys) and starts the world. */
    public void boot() throws ReflectiveOperationException {
        System.setProperty("java.awt.headless", "true");
        IEventBus modBus = FMLJavaModLoadingContext.begin().getModEventBus();
        modClass = Class.forName(MOD_CLASS);
        String modId = modClass.getAnnotation(Mod.class).value();
        modClass.getConstructor().newInstance();
        for (Class<?> nested : modClass.getDeclaredClasses()) {
            Mod.EventBusSubscriber subscriber = nested.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber == null || !Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) continue;
            (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(nested);
        }
        File configDir = new File(gameDir, "config");
        configDir.mkdirs();
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            File file = new File(configDir, config.fileName());
            config.spec().load(file.toPath());
            out.println("config " + config.type() + ": " + file);
        }
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new RegisterKeyMappingsEvent(keyMappings));
        modBus.post(new FMLClientSetupEvent());
        out.println("mod " + modId + " loaded");
        channel().registeredIndexes().entrySet().stream().sorted(Map.Entry.comparingByValue())
                .forEach(e -> out.println("packet " + e.getValue() + ": " + e.getKey().getSimpleName()));
        for (KeyMapping key : keyMappings) out.println("key " + (char) key.getKey() + ": " + key.getName() + " in " + key.getCategory());
        mc = new Minecraft(GUI_WIDTH, GUI_HEIGHT);
        startServer();
    }

    private void startServer() {
        server = new IntegratedServer(new File(gameDir, "world"));
        mc.setSingleplayerServer(server);
        server.getCommands().getDispatcher().getRoot().getChildren().forEach(node -> out.println("command /" + node.getName() + " "
                + String.join("|", node.getChildren().stream().map(c -> c.getName()).toList()) + " <player>"));
        steve = addPlayer("Steve", 0.5D, 64.0D, 0.5D);
        ClientLevel clientLevel = new ClientLevel(server.m_129783_());
        local = new LocalPlayer(clientLevel, "Steve");
        local.setUUID(steve.m_20148_());
        local.setId(steve.m_19879_());
        local.copyFrom(steve);
        clientLevel.addFreshEntity(local);
        mc.setPlayer(local);
        mc.f_91073_ = clientLevel;
        syncClientLevel();
        shownBlocks = new HashMap<>(server.m_129783_().blocks());
        shownChat = 0;
        out.println("world started: Steve at " + steve.m_20182_() + ", op level " + server.getPermissionLevel(steve.m_20148_()));
    }

    private ServerPlayer addPlayer(String name, double x, double y, double z) {
        ServerLevel level = server.m_129783_();
        ServerPlayer player = new ServerPlayer(server, level, name);
        player.setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        player.setPos(x, y, z);
        level.addFreshEntity(player);
        server.m_6846_().m_11314_().add(player);
        server.setPermissionLevel(player.m_20148_(), ops.getOrDefault(name, 0));
        return player;
    }

    /** Saves the world and its data. */
    public void stop() {
        server.stopServer();
    }

    /**
     * One game tick at the game's pace of 20 a second: the client's START, its player going to the
     * server, the server, the client's copies, END.
     */
    public void tick() {
        long wait = lastTickNanos + 50_000_000L - System.nanoTime();
        if (wait > 0) {
            try {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        lastTickNanos = System.nanoTime();
        // Client and server tick in turn on this one thread, whereas in Minecraft the integrated
        // server ticks on its own thread alongside the client, so here no client code ever runs
        // while the server is mid-tick.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        // Steve's server position and rotation are overwritten straight from the local player each
        // tick. In Minecraft they arrive as movement packets, which the server checks before
        // accepting them.
        steve.setPos(local.m_20182_().f_82479_, local.m_20182_().f_82480_, local.m_20182_().f_82481_);
        steve.m_146922_(local.m_146908_());
        steve.m_146926_(local.m_146909_());
        server.tickServer();
        syncClientLevel();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** The client level keeps one copy of every server entity, same UUID and id, in step with it. */
    private void syncClientLevel() {
        ClientLevel clientLevel = mc.f_91073_;
        List<Entity> serverEntities = server.m_129783_().getEntities();
        clientLevel.getEntities().removeIf(copy -> serverEntities.stream().noneMatch(e -> e.m_20148_().equals(copy.m_20148_())));
        // Client copies are created, overwritten and removed directly from the server entities
        // after each server tick. Minecraft instead spawns, updates and removes them through
        // entity packets and interpolates their movement between updates.
        for (Entity e : serverEntities) {
            Entity copy = clientLevel.getEntities().stream().filter(c -> c.m_20148_().equals(e.m_20148_())).findFirst().orElse(null);
            if (copy == null) {
                copy = clientCopy(e, clientLevel);
                copy.setUUID(e.m_20148_());
                copy.setId(e.m_19879_());
                clientLevel.addFreshEntity(copy);
            }
            if (copy == local) {
                local.copyFrom(e);
            } else {
                copy.copyFrom(e);
            }
        }
    }

    private static Entity clientCopy(Entity e, ClientLevel level) {
        if (e instanceof ServerPlayer p) return new RemotePlayer(level, p.m_7755_().getString());
        if (e instanceof Sheep) return new Sheep(level);
        if (e instanceof Pig) return new Pig(level);
        if (e instanceof Cow) return new Cow(level);
        return new LivingEntity(level);
    }

    /** Plays one line a person typed and prints what it caused. */
    public void run(String line) {
        String[] w = line.split("\\s+");
        try {
            switch (w[0]) {
                case "tick" -> {
                    int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                    Screen before = mc.f_91080_;
                    for (int i = 0; i < n; i++) tick();
                    out.println("ticked " + n + ", game time " + server.m_129783_().m_46467_());
                    if (mc.f_91080_ != before) out.println("screen: " + screenName());
                    printNewChat();
                }
                case "key" -> key(w);
                case "look" -> {
                    local.m_146922_(Float.parseFloat(w[1]));
                    local.m_146926_(Float.parseFloat(w[2]));
                    out.println("Steve looks yaw " + local.m_146908_() + " pitch " + local.m_146909_());
                }
                case "tp" -> {
                    local.setPos(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
                    out.println("Steve at " + local.m_20182_());
                }
                case "block" -> {
                    Block block = Blocks.byName(w[4]);
                    if (block == null) throw new IllegalArgumentException("unknown block " + w[4]);
                    BlockPos pos = new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                    server.m_129783_().m_46597_(pos, block.m_49966_());
                    shownBlocks.put(pos, server.m_129783_().m_8055_(pos));
                    out.println("block " + block.getName() + " at " + pos);
                }
                case "spawn" -> spawn(w);
                case "attack" -> {
                    Entity target = mc.f_91073_.getEntity(Integer.parseInt(w[1]));
                    if (target == null) throw new IllegalArgumentException("no entity " + w[1]);
                    MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(local, target));
                    out.println("Steve attacks " + target);
                }
                case "rain" -> {
                    server.m_129783_().raining = w[1].equals("on");
                    mc.f_91073_.raining = server.m_129783_().raining;
                    out.println("rain " + w[1]);
                }
                case "op" -> {
                    ops.put("Steve", Integer.parseInt(w[1]));
                    server.setPermissionLevel(steve.m_20148_(), Integer.parseInt(w[1]));
                    out.println("Steve op level " + w[1]);
                }
                case "console" -> command(line.substring("console".length()).trim(), 4);
                case "join" -> {
                    joined.put(w[1], new double[]{Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])});
                    ServerPlayer other = addPlayer(w[1], Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                    syncClientLevel();
                    out.println(w[1] + " joined at " + other.m_20182_() + " (entity " + other.m_19879_() + ")");
                }
                case "as" -> as(w);
                case "view" -> {
                    mc.f_91066_.setCameraType(w[1].equals("third") ? CameraType.THIRD_PERSON_BACK : CameraType.FIRST_PERSON);
                    out.println("camera " + mc.f_91066_.m_92176_());
                }
                case "click" -> {
                    Screen screen = requireScreen();
                    mouseX = Integer.parseInt(w[1]);
                    mouseY = Integer.parseInt(w[2]);
                    boolean used = screen.m_6375_(mouseX, mouseY, 0);
                    screen.m_6348_(mouseX, mouseY, 0);
                    out.println("click " + (used ? "used" : "not used") + ", screen: " + screenName());
                }
                case "scroll" -> {
                    Screen screen = requireScreen();
                    boolean used = screen.m_6050_(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
                    out.println("scroll " + (used ? "used" : "not used"));
                }
                case "esc" -> {
                    requireScreen().m_7379_();
                    out.println("screen: " + screenName());
                }
                case "screenshot" -> screenshot(new File(w[1]));
                case "frame" -> frame();
                case "show" -> show();
                case "restart" -> {
                    server.stopServer();
                    out.println("world saved, server stopped");
                    startServer();
                    // Joined players come back at the coordinates they joined at. Minecraft would
                    // restore each player's last saved position from their player data.
                    for (Map.Entry<String, double[]> e : joined.entrySet()) addPlayer(e.getKey(), e.getValue()[0], e.getValue()[1], e.getValue()[2]);
                    syncClientLevel();
                }
                default -> {
                    if (!line.startsWith("/")) throw new IllegalArgumentException("unknown line: " + line);
                    command(line.substring(1), server.getPermissionLevel(steve.m_20148_()));
                }
            }
        } catch (RuntimeException e) {
            out.println("error: " + e);
        }
    }

    private void key(String[] w) {
        String letter = w[1].toUpperCase(Locale.ROOT);
        KeyMapping key = keyMappings.stream().filter(k -> k.getKey() == letter.charAt(0)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no key mapping on " + letter));
        String how = w.length > 2 ? w[2] : "press";
        switch (how) {
            case "hold" -> key.setDown(true);
            case "release" -> key.setDown(false);
            default -> key.click();
        }
        out.println("key " + letter + " " + how + " (" + key.getName() + "), seen on the next tick");
    }

    private void spawn(String[] w) {
        ServerLevel level = server.m_129783_();
        LivingEntity entity = switch (w[1]) {
            case "sheep" -> new Sheep(level);
            case "pig" -> new Pig(level);
            case "cow" -> new Cow(level);
            case "mob" -> new LivingEntity(level);
            default -> throw new IllegalArgumentException("unknown entity " + w[1]);
        };
        entity.setPos(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
        if (w.length > 5 && w[5].equals("armored")) {
            entity.m_21450_(EquipmentSlot.HEAD, new ItemStack(new ArmorItem("iron_helmet"), 1));
            entity.m_21450_(EquipmentSlot.CHEST, new ItemStack(new ArmorItem("iron_chestplate"), 1));
            entity.m_21450_(EquipmentSlot.LEGS, new ItemStack(new ArmorItem("iron_leggings"), 1));
            entity.m_21450_(EquipmentSlot.FEET, new ItemStack(new ArmorItem("iron_boots"), 1));
        }
        level.addFreshEntity(entity);
        syncClientLevel();
        out.println("spawned " + entity + " at " + entity.m_20182_());
    }

    /** What another player's client sends: its PacketToggleMode through the channel. */
    private void as(String[] w) {
        // The packet reaches the server as if that player's client had sent it. It is built from
        // the player's current look vector and fixed offsets, with no client running for that
        // player.
        ServerPlayer player = server.m_6846_().getPlayerByName(w[1]);
        if (player == null) throw new IllegalArgumentException("no player " + w[1]);
        try {
            Class<?> modeClass = Class.forName("com.lorlafen.laser.common.LaserMode");
            Class<?> packetClass = Class.forName("com.lorlafen.laser.network.PacketToggleMode");
            @SuppressWarnings({"unchecked", "rawtypes"})
            Object mode = Enum.valueOf((Class<Enum>) modeClass, w[2].toUpperCase(Locale.ROOT));
            double[] offsets = {-0.1125D, 0.0D, 0.3D, 0.1125D, 0.0D, 0.3D};
            Object packet = packetClass.getConstructor(modeClass, Vec3.class, double[].class, double[].class, boolean.class)
                    .newInstance(mode, player.m_20154_(), offsets, offsets.clone(), w.length > 3 && w[3].equals("glow"));
            channel().sendFrom(player, packet);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        out.println(w[1] + "'s client sends " + w[2] + (w.length > 3 ? " " + w[3] : ""));
    }

    private void command(String commandLine, int permissionLevel) {
        server.getCommands().performPrefixedCommand(new CommandSourceStack(server, permissionLevel, text -> out.println("feedback: " + text)), commandLine);
        printNewChat();
    }

    private Screen requireScreen() {
        if (mc.f_91080_ == null) throw new IllegalStateException("no screen is open");
        return mc.f_91080_;
    }

    private String screenName() { return mc.f_91080_ == null ? "none" : mc.f_91080_.getClass().getSimpleName(); }

    private void screenshot(File file) {
        BufferedImage image = new BufferedImage(GUI_WIDTH, GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        GuiGraphics graphics = new GuiGraphics(image);
        // The image holds only a flat fill with the open screen drawn on top. A Minecraft
        // screenshot captures the whole rendered frame, world included.
        graphics.m_280509_(0, 0, GUI_WIDTH, GUI_HEIGHT, 0xFF6D9AC9);
        if (mc.f_91080_ != null) mc.f_91080_.m_88315_(graphics, mouseX, mouseY, 1.0F);
        try {
            if (file.getAbsoluteFile().getParentFile() != null) file.getAbsoluteFile().getParentFile().mkdirs();
            ImageIO.write(image, "png", file);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        out.println("screenshot of " + screenName() + " written to " + file);
    }

    /** One frame: camera angles, both level stages the mod draws in, and the vertices drawn. */
    private void frame() {
        RenderSystem.takeVertices();
        Vec3 eye = local.m_20299_(1.0F);
        boolean firstPerson = mc.f_91066_.m_92176_().m_90612_();
        // Third person puts the camera 4 blocks back along the look direction with no check
        // against blocks. Minecraft pulls the camera closer when something is in the way.
        Vec3 camera = firstPerson ? eye : eye.m_82549_(local.m_20154_().m_82490_(-4.0D));
        mc.f_91063_.m_109153_().setPosition(camera);
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(local.m_146908_(), local.m_146909_(), 0.0F);
        MinecraftForge.EVENT_BUS.post(angles);
        out.println(String.format(Locale.ROOT, "camera angles yaw %.2f pitch %.2f roll %.2f", angles.getYaw(), angles.getPitch(), angles.getRoll()));
        PoseStack poseStack = new PoseStack();
        // Only these two level stages are posted, once each. Forge posts a longer series of
        // RenderLevelStageEvent stages every frame, so a listener on any other stage draws nothing
        // here.
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, poseStack, 1.0F));
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, poseStack, 1.0F));
        Map<String, List<Vector3f>> drawn = RenderSystem.takeVertices();
        Map<String, Integer> counts = new LinkedHashMap<>();
        drawn.forEach((name, vertices) -> counts.put(name, vertices.size()));
        out.println("frame drew " + (counts.isEmpty() ? "nothing" : counts));
        // Where each batch lies in the world: the pose drew relative to the camera.
        drawn.forEach((name, vertices) -> {
            Vector3f min = new Vector3f(Float.POSITIVE_INFINITY), max = new Vector3f(Float.NEGATIVE_INFINITY);
            for (Vector3f v : vertices) { min.min(v); max.max(v); }
            out.println(String.format(Locale.ROOT, "  %s within x %.3f..%.3f y %.3f..%.3f z %.3f..%.3f", name,
                    min.x + camera.f_82479_, max.x + camera.f_82479_, min.y + camera.f_82480_, max.y + camera.f_82480_, min.z + camera.f_82481_, max.z + camera.f_82481_));
        });
        if (!poseStack.clear()) out.println("  the pose stack was left pushed");
        if (!RenderSystem.isDefaultState()) out.println("  blend, depth mask or culling was left changed");
        List<String> particles = mc.f_91073_.log;
        if (!particles.isEmpty()) out.println("client particles: " + particles.size());
        particles.clear();
    }

    /** Steve's mode and look, changed blocks, entities, chat, sounds, particles and explosions since the last show. */
    private void show() {
        try {
            Object serverMode = Class.forName("com.lorlafen.laser.common.events.ServerTickHandler").getMethod("getPlayerMode", UUID.class).invoke(null, steve.m_20148_());
            Object clientMode = Class.forName("com.lorlafen.laser.common.LaserState").getMethod("getActiveMode").invoke(null);
            out.println("Steve: laser " + serverMode + " on the server, " + clientMode + " on the client, op level " + server.getPermissionLevel(steve.m_20148_()));
            out.println("Steve's beam colour on the server: " + Class.forName("com.lorlafen.laser.common.logic.LaserLogic").getMethod("getPlayerColor", UUID.class).invoke(null, steve.m_20148_()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        out.println(String.format(Locale.ROOT, "Steve at %s looking yaw %.1f pitch %.1f, screen %s, camera %s", local.m_20182_(), local.m_146908_(), local.m_146909_(), screenName(), mc.f_91066_.m_92176_()));
        Map<BlockPos, BlockState> now = server.m_129783_().blocks();
        for (BlockPos pos : now.keySet()) if (!now.get(pos).equals(shownBlocks.get(pos))) out.println("block " + pos + ": " + describe(shownBlocks.get(pos)) + " -> " + now.get(pos));
        for (BlockPos pos : shownBlocks.keySet()) if (!now.containsKey(pos)) out.println("block " + pos + ": " + shownBlocks.get(pos) + " -> air");
        shownBlocks = new HashMap<>(now);
        for (Entity e : server.m_129783_().getEntities()) {
            StringBuilder line = new StringBuilder("entity " + e.m_19879_() + " " + e.m_7755_().getString() + " at " + e.m_20182_());
            if (e instanceof LivingEntity living) {
                line.append(String.format(Locale.ROOT, " health %.1f/%.0f", living.m_21223_(), living.getMaxHealth()));
                if (!living.m_6084_()) line.append(" dead");
                List<String> armour = new ArrayList<>();
                for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
                    if (!living.m_6844_(slot).m_41619_()) armour.add(living.m_6844_(slot).m_41720_().toString());
                }
                if (!armour.isEmpty()) line.append(" armour ").append(armour);
            }
            if (e.getRemainingFireTicks() > 0) line.append(" burning ").append(e.getRemainingFireTicks()).append(" ticks");
            out.println(line);
        }
        printNewChat();
        for (String s : mc.m_91106_().log) out.println("client sound: " + s);
        mc.m_91106_().log.clear();
        for (Object s : mc.m_91106_().playing) out.println("client sound playing: " + s);
        mc.m_91106_().playing.removeIf(s -> !s.isLooping());
        summarize("server", server.m_129783_().log);
        Map<String, Integer> packets = new LinkedHashMap<>();
        for (String p : channel().log) packets.merge(p, 1, Integer::sum);
        packets.forEach((p, n) -> out.println("packets " + p + " x" + n));
        channel().log.clear();
    }

    /** Explosions and block events one by one; particles and sounds counted by kind. */
    private void summarize(String side, List<String> log) {
        Map<String, Integer> counted = new LinkedHashMap<>();
        for (String s : log) {
            if (s.startsWith("particles ")) counted.merge("particles " + s.split(" ")[1], Integer.parseInt(s.split(" ")[2].substring(1)), Integer::sum);
            else if (s.startsWith("sound ")) counted.merge("sound " + s.split(" ")[1], 1, Integer::sum);
            else if (s.startsWith("break progress")) counted.merge("break progress events", 1, Integer::sum);
            else out.println(side + ": " + s);
        }
        counted.forEach((k, n) -> out.println(side + ": " + k + " x" + n));
        log.clear();
    }

    private void printNewChat() {
        for (int i = shownChat; i < steve.chat.size(); i++) out.println("chat to Steve: " + steve.chat.get(i));
        shownChat = steve.chat.size();
    }

    private static String describe(BlockState state) { return state == null ? "air" : state.toString(); }

    private static SimpleChannel channel() {
        try {
            return (SimpleChannel) Class.forName("com.lorlafen.laser.network.ModNetworking").getField("CHANNEL").get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Minecraft minecraft() { return mc; }

    public IntegratedServer server() { return server; }

    public ServerPlayer steve() { return steve; }

    public Level level() { return server.m_129783_(); }
}
