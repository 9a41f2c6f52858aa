// Stand-in for Minecraft's net.minecraft.world.entity.EntityType: only what the mod calls, written from its callers.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.animal.horse.SkeletonHorse;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Builds each vanilla type and registers it under its minecraft: id as the class loads. The
 * player's factory gives null, as Minecraft's does, but the saving and summoning flags Minecraft
 * sets on that type are absent here.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<SkeletonHorse> f_20525_ = vanilla("skeleton_horse",
            Builder.m_20704_(SkeletonHorse::new, MobCategory.CREATURE).m_20699_(1.3964844F, 1.6F));
    public static final EntityType<Zombie> f_20501_ = vanilla("zombie",
            Builder.m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F));
    public static final EntityType<ItemEntity> f_20461_ = vanilla("item",
            Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F));
    public static final EntityType<Player> f_20532_ = vanilla("player",
            Builder.<Player>m_20704_((t, l) -> null, MobCategory.MISC).m_20699_(0.6F, 1.8F));

    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    final float width, height;
    private final String name;

    private EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, String name) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.name = name;
    }

    private static <T extends Entity> EntityType<T> vanilla(String id, Builder<T> builder) {
        EntityType<T> type = builder.m_20712_(id);
        BuiltInRegistries.ENTITY_TYPE.register("minecraft:" + id, type);
        return type;
    }

    /** A new entity of this type in the level (not yet added to it). */
    public T m_20615_(Level level) { return factory.m_20721_(this, level); }
    public MobCategory m_20674_() { return category; }

    @Override public String toString() { return name; }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F, height = 1.8F;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) { this.width = width; this.height = height; return this; }
        public EntityType<T> m_20712_(String name) { return new EntityType<>(factory, category, width, height, name); }
    }
}
