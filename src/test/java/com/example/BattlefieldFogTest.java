/*
 * Drives a headless host through pearl teleports and ticks, then reads the client-side sync state
 * and the fog event of a rendered frame. Together they check that fog is thickest at the synced
 * site centre, that it fades with distance, and that it returns to vanilla past the patch or once
 * the site is cleared. A second test posts spawn placement checks straight to the Forge event bus.
 * It checks that only natural monster spawns near the site are affected while the leader lives,
 * and that zombies appear once it is marked dead. Each test starts its own host, and the fog test
 * clears the client cache first so a site synced earlier cannot answer its assertions.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.*;

import com.example.network.BattlefieldFogSync;
import com.example.worldgen.BattlefieldFogTracker;
import examplehost.ExampleHost;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import org.junit.jupiter.api.Test;

/** The site's fog state reaches the client, the fog thickens near an uncleared site, natural monsters wait for the leader's death. */
class BattlefieldFogTest {
    static final BlockPos SITE = new BlockPos(216, 0, 296); // the nearest ritual site of seed 20261217

    /**
     * Renders one frame at partial tick 0 with an empty list and returns the fog event that frame
     * produced, so each call reflects the latest teleport and tick.
     */
    static ViewportEvent.RenderFog frame() {
        return Minecraft.m_91087_().renderFrame(0f, java.util.List.of());
    }

    @Test
    void pearlIntoPatchSyncsSiteAndFogThickensUntilCleared() throws Exception {
        ExampleHost host = ExampleHost.start();
        BattlefieldFogSync.clearClientCache();
        host.run("pearl 216 64 296");
        // Ten ticks give the server time to find the site and push its centre and cleared flag to
        // the client before anything is read.
        host.run("tick 10");
        assertEquals(SITE, BattlefieldFogSync.getSiteCenter());
        assertFalse(BattlefieldFogSync.isSiteCleared());
        ViewportEvent.RenderFog fog = frame();
        // A canceled fog event is how Forge applies the changed planes, so at the centre the mod's
        // near 0 and far 64 replace vanilla fog.
        assertTrue(fog.isCanceled());
        assertEquals(0f, fog.getNearPlaneDistance(), 1e-3f);
        assertEquals(64f, fog.getFarPlaneDistance(), 0.01f);

        host.run("pearl 376 64 296"); // halfway out: between the centre fog and vanilla
        fog = frame();
        // At 160 blocks from the centre, the far plane must lie strictly between the centre's 64
        // and vanilla's 192, so the fog is blended rather than switched at one edge.
        assertTrue(fog.getFarPlaneDistance() > 64f && fog.getFarPlaneDistance() < 192f, "far " + fog.getFarPlaneDistance());

        host.run("pearl 546 64 296"); // another site's patch, 330 blocks from the synced centre: vanilla fog
        fog = frame();
        assertFalse(fog.isCanceled());
        // Exactly 192, untouched, because the event was left alone.
        assertEquals(192f, fog.getFarPlaneDistance());

        // Back at the centre, where fog was thickest, so clearing is tested against the strongest
        // case.
        host.run("pearl 216 64 296");
        BattlefieldFogTracker.markCleared(host.level, new BlockPos(220, 64, 300)); // pushed at once, no tick needed
        assertEquals(SITE, BattlefieldFogSync.getSiteCenter());
        assertTrue(BattlefieldFogSync.isSiteCleared());
        // Once cleared, even the centre frame is no longer canceled, so vanilla fog is back.
        assertFalse(frame().isCanceled());
    }

    @Test
    void naturalMonstersAreDeniedWhileTheSiteLeaderLives() throws Exception {
        ExampleHost host = ExampleHost.start();
        host.level.setDayTime(18000); // night: the monster rule lets zombies spawn
        host.run("pearl 216 64 296");
        // Twenty ticks of night at the uncleared site should still leave no zombies around the
        // player.
        host.run("tick 20");
        assertEquals(0, zombiesNearPlayer(host));
        BlockPos near = new BlockPos(230, 64, 310);
        assertEquals(Event.Result.DEFAULT, check(host, EntityType.f_20501_, MobSpawnType.SPAWN_EGG, near)); // only natural spawns
        assertEquals(Event.Result.DEFAULT, check(host, EntityType.f_20525_, MobSpawnType.NATURAL, near)); // only monsters
        assertEquals(Event.Result.DEFAULT, check(host, EntityType.f_20501_, MobSpawnType.NATURAL, new BlockPos(0, 64, 0))); // outside

        // The same position and the same 20 ticks now yield zombies, so the earlier zero came from
        // the denial and not from too little time.
        BattlefieldFogTracker.markLeaderDead(host.level, near);
        host.run("tick 20");
        assertTrue(zombiesNearPlayer(host) > 0);
    }

    static int zombiesNearPlayer(ExampleHost host) {
        return host.level.m_45976_(Zombie.class, host.player.m_20191_().m_82400_(80)).size();
    }

    /**
     * Builds a placement check, posts it on the bus and returns whatever result the handlers set;
     * DEFAULT means no handler overrode the vanilla decision.
     */
    static Event.Result check(ExampleHost host, EntityType<?> type, MobSpawnType reason, BlockPos pos) {
        MobSpawnEvent.SpawnPlacementCheck event = new MobSpawnEvent.SpawnPlacementCheck(type, host.level, reason, pos);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getResult();
    }
}
