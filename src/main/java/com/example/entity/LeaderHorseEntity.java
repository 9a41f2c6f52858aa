package com.example.entity;

import com.example.ModConfig;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.level.Level;

/**
 * The leader's armoured mount, created in ZombieLeaderEntity.spawnAndMountLeaderHorse. It is a
 * Horse so that the horse attributes and HorseRenderer apply; squads never treat it as an enemy.
 */
public class LeaderHorseEntity extends Horse {

    public LeaderHorseEntity(EntityType<? extends Horse> type, Level level) {
        super(type, level);
        // A fixed speed instead of a rolled one, so the leader's pace is the same on every horse.
        AttributeInstance speed = this.m_21051_(Attributes.f_22279_);
        if (speed != null) speed.m_22100_(ModConfig.LEADER_HORSE_SPEED);
    }
}
