// Stand-in for Forge's net.minecraftforge.client.event.ViewportEvent: only what the mod calls, written from its callers.
package net.minecraftforge.client.event;

import net.minecraft.world.level.material.FogType;
import net.minecraftforge.eventbus.api.Event;

public class ViewportEvent extends Event {
    /** Fog setup: handlers may set the distances and cancel to have them used. */
    public static class RenderFog extends ViewportEvent {
        private final FogType type;
        private float near, far;

        public RenderFog(FogType type, float near, float far) {
            this.type = type;
            this.near = near;
            this.far = far;
        }

        public FogType getType() { return type; }

        public float getNearPlaneDistance() { return near; }

        public float getFarPlaneDistance() { return far; }

        public void setNearPlaneDistance(float near) { this.near = near; }

        public void setFarPlaneDistance(float far) { this.far = far; }
    }
}
