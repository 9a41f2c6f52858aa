/*
 * Checks the battlefield debris blocks' support rule and their drops. The helper places a debris
 * block and removes the block under it, then confirms the debris survives that neighbour update.
 * It may restore the support, ticks once, and collects and discards nearby items. It then puts the
 * support back, so the same spot can be used again. The test uses it to show that a weapon drop
 * repeats per position, that armor debris drops armor, and that support restored within the tick
 * keeps the block.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.*;

import com.example.block.DisplayDebrisBlock;
import examplehost.ExampleHost;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** Debris breaks a tick after its support goes and drops one worn, position-seeded piece. */
class DebrisBlockTest {
    /** Places the debris at pos, removes the block under it, ticks once and collects what dropped. */
    private static ItemStack breakUnsupported(ExampleHost host, Block debris, BlockPos pos, boolean restoreSupport) {
        // The original support is kept so it can be put back after each run; without it a repeat
        // call at the same position would start with nothing under the debris.
        var support = host.level.m_8055_(pos.m_7495_());
        host.level.m_7731_(pos, debris.m_49966_(), 3);
        host.level.m_7471_(pos.m_7495_(), false);
        assertTrue(host.level.m_8055_(pos).m_60713_(debris), "not broken during the neighbour update");
        if (restoreSupport) host.level.m_7731_(pos.m_7495_(), support, 3);
        host.tick(1);
        List<ItemEntity> drops = host.level.m_6443_(ItemEntity.class, new AABB(pos.m_123341_() - 1, pos.m_123342_() - 1,
                pos.m_123343_() - 1, pos.m_123341_() + 2, pos.m_123342_() + 2, pos.m_123343_() + 2), e -> true);
        // Collected drops are removed so a later call at the same spot counts only its own items.
        drops.forEach(e -> e.m_146870_());
        host.level.m_7731_(pos.m_7495_(), support, 3);
        if (restoreSupport) {
            assertTrue(host.level.m_8055_(pos).m_60713_(debris) && drops.isEmpty(), "support back in time: it stays");
            return null;
        }
        assertTrue(host.level.m_8055_(pos).m_60795_());
        assertEquals(1, drops.size());
        ItemStack stack = drops.get(0).m_32055_();
        int max = stack.m_41776_(), remain = max - stack.getDamageValue();
        // The allowed remaining durability scales with max: max 250 allows 1..25, and any max
        // below 20 allows only 1.
        assertTrue(remain >= 1 && remain <= Math.max(1, max / 10), "worn to 2-10%: " + remain + "/" + max);
        return stack;
    }

    @Test
    void unsupportedDebrisBreaksNextTickAndDropsTheSameWornPiecePerPosition() throws Exception {
        ExampleHost host = ExampleHost.start();
        BlockPos pos = new BlockPos(3, 64, 3);
        Block weapon = ModBlocks.BATTLEFIELD_WEAPON.get();
        ItemStack first = breakUnsupported(host, weapon, pos, false);
        assertTrue(DisplayDebrisBlock.weaponPool().stream().anyMatch(s -> s.m_41720_() == first.m_41720_()));
        // A second break at the same position must give the same item and damage, so here the
        // choice and wear depend on the position alone.
        ItemStack again = breakUnsupported(host, weapon, pos, false);
        assertSame(first.m_41720_(), again.m_41720_(), "same position, same drop");
        assertEquals(first.getDamageValue(), again.getDamageValue());

        assertTrue(breakUnsupported(host, ModBlocks.BATTLEFIELD_ARMOR_DEBRIS.get(), new BlockPos(-5, 64, 2), false)
                .m_41720_() instanceof ArmorItem);
        // With support restored the helper returns null after checking the block stayed and
        // dropped nothing.
        breakUnsupported(host, weapon, new BlockPos(6, 64, -4), true);
    }
}
