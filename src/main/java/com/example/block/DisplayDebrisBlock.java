/*
 * Extends the self-breaking debris block with a block entity and a custom drop. The loot method
 * picks exactly one item from a RandomSource seeded by the block position, so one spot always
 * gives the same pick. Armour-debris blocks draw a piece and a material from the armour table, and
 * other blocks of this class draw from a weighted weapon pool. The chosen item keeps only 2% to
 * 10% of its durability.
 */
package com.example.block;

import com.example.ModBlocks;
import com.example.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class DisplayDebrisBlock extends DebrisBlock implements EntityBlock {

    /**
     * Column labels for ARMOR_ITEMS; iron fills three of the seven entries, so it is the material
     * most often drawn.
     */
    public static final String[] ARMOR_MATERIALS = {"iron", "iron", "iron", "chainmail", "gold", "diamond", "netherite"};

    /**
     * Rows are the four armour slots, and columns follow ARMOR_MATERIALS index for index; each row
     * needs as many entries as ARMOR_MATERIALS, because the material index is drawn against that
     * length.
     */
    private static final Item[][] ARMOR_ITEMS = {
        { Items.f_42468_, Items.f_42468_, Items.f_42468_, Items.f_42464_, Items.f_42476_, Items.f_42472_, Items.f_42480_ },
        { Items.f_42469_, Items.f_42469_, Items.f_42469_, Items.f_42465_, Items.f_42477_, Items.f_42473_, Items.f_42481_ },
        { Items.f_42470_, Items.f_42470_, Items.f_42470_, Items.f_42466_, Items.f_42478_, Items.f_42474_, Items.f_42482_ },
        { Items.f_42471_, Items.f_42471_, Items.f_42471_, Items.f_42467_, Items.f_42479_, Items.f_42475_, Items.f_42483_ },
    };

    private static List<ItemStack> weaponPool = null;
    /**
     * Built on the first call and cached. Weights become repeated entries: 3+3+2+1+1+2+3+1+1 gives
     * 17 entries, and an item with weight 3 is picked through any of 3 of them.
     */
    public static List<ItemStack> weaponPool() {
        if (weaponPool == null) {
            List<ItemStack> p = new ArrayList<>();
            add(p, Items.f_42383_, 3);
            add(p, Items.f_42425_, 3);
            add(p, Items.f_42420_, 2);
            add(p, Items.f_42430_, 1);
            add(p, Items.f_42388_, 1);
            add(p, ModItems.WOODEN_SPEAR.get(), 2);
            add(p, ModItems.IRON_SPEAR.get(), 3);
            add(p, ModItems.DIAMOND_SPEAR.get(), 1);
            add(p, ModItems.NETHERITE_SPEAR.get(), 1);
            weaponPool = p;
        }
        return weaponPool;
    }

    /**
     * Adds weight separate stacks; a weight of zero or less adds nothing.
     */
    private static void add(List<ItemStack> p, Item item, int weight) {
        for (int i = 0; i < weight; i++)
            p.add(item.m_7968_());
    }

    public DisplayDebrisBlock(BlockBehaviour.Properties props, VoxelShape shape) {
        super(props, shape);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DisplayDebrisBlockEntity(pos, state);
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params) {
        // Without an origin in the loot parameters there is no position to seed from, so nothing
        // drops.
        Vec3 origin = params.m_287261_(LootContextParams.f_81460_);
        if (origin == null) return List.of();

        BlockPos pos = BlockPos.m_274446_(origin);
        // 以方块位置为种子，同一位置的掉落固定
        RandomSource rand = RandomSource.m_216335_(pos.m_121878_());
        ItemStack stack;

        // Only the armour-debris block uses the armour table; any other block of this class, such
        // as the weapon block, falls through to the weapon pool.
        if (state.m_60713_(ModBlocks.BATTLEFIELD_ARMOR_DEBRIS.get())) {
            // Piece and material are drawn independently; for example, piece 2 with material 4
            // takes the gold entry of the third row.
            int piece = rand.m_188503_(ARMOR_ITEMS.length);
            int material = rand.m_188503_(ARMOR_MATERIALS.length);
            stack = new ItemStack(ARMOR_ITEMS[piece][material]);
        } else {
            List<ItemStack> pool = weaponPool();
            stack = pool.get(rand.m_188503_(pool.size())).m_41777_();
        }

        // 只保留 2%~10% 的耐久（至少 1 点）
        if (stack.m_41763_()) {
            int max = stack.m_41776_();
            // Example: with max 250 and m_188501_ returning 0.5, remain is (int)(250 × 0.06) = 15.
            // With max 25 and a factor of 0.02, the product 0.5 truncates to 0, and Math.max lifts
            // it to 1.
            int remain = Math.max(1, (int) (max * (0.02 + rand.m_188501_() * 0.08)));
            // Damage is set to max minus remain, so in the 250 example the item drops with damage
            // 235 and 15 uses left.
            stack.m_41721_(max - remain);
        }

        return List.of(stack);
    }
}
