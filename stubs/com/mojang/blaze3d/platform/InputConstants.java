// Stand-in for Mojang's rendering/math library's com.mojang.blaze3d.platform.InputConstants: only what the mod calls, written from its callers.
package com.mojang.blaze3d.platform;

public class InputConstants {
    /** The kind of input a key mapping's default code refers to. */
    public enum Type { KEYSYM }
}
