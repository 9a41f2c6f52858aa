// Stand-in for Minecraft's net.minecraft.world.entity.animal.horse.Horse: only what the mod calls, written from its callers.
package net.minecraft.world.entity.animal.horse;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Horse extends AbstractHorse {
    public Horse(EntityType<? extends Horse> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder m_30627_() {
        return new AttributeSupplier.Builder().m_22268_(Attributes.f_22276_, 53.0).m_22268_(Attributes.f_22279_, 0.225);
    }
}
