// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources: the damage-source factories the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource m_269333_(LivingEntity attacker) {
        // Unlike Minecraft, this gives a Player attacker the player type.
        return new DamageSource(attacker instanceof Player ? DamageType.PLAYER_ATTACK : DamageType.MOB_ATTACK, attacker, attacker);
    }

    public DamageSource m_269425_() { return new DamageSource(DamageType.MAGIC, null, null); }
}
