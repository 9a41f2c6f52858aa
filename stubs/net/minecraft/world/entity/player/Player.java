// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: only what the mod calls, written from its callers.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    /** A chat line (actionBar false) or action-bar text (true) sent to this player. */
    public record SentMessage(boolean actionBar, Component text) { }

    private final String name;
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private boolean creative, spectator;
    /** Plain stand-in: every message sent to the player, in order, for the host to print. */
    public final List<SentMessage> messagesStandIn = new ArrayList<>();

    protected Player(Level level, String name) {
        super(EntityType.f_20532_, level);
        this.name = name;
    }

    @Override protected AttributeSupplier defaultAttributes() {
        return new AttributeSupplier.Builder().m_22268_(Attributes.f_22276_, 20.0).m_22268_(Attributes.f_22281_, 1.0)
                .m_22268_(Attributes.f_22279_, 0.1).m_22268_(Attributes.f_22283_, 4.0).m_22265_();
    }

    /** Plain stand-in: the game mode (creative gives instabuild and invulnerability). */
    public void setGameModeStandIn(boolean creative, boolean spectator) {
        this.creative = creative;
        this.spectator = spectator;
        abilities.f_35937_ = creative;
    }

    public boolean m_7500_() { return creative; }
    public boolean m_5833_() { return spectator; }
    public Abilities m_150110_() { return abilities; }
    public ItemCooldowns m_36335_() { return cooldowns; }
    public void m_36321_() { }
    @Override public String m_6302_() { return name; }
    @Override public SoundSource m_5720_() { return SoundSource.PLAYERS; }
    @Override protected boolean invulnerableTo(DamageSource source) { return creative || spectator; }

    public void m_5661_(Component message, boolean actionBar) { messagesStandIn.add(new SentMessage(actionBar, message)); }
    @Override public void m_213846_(Component message) { messagesStandIn.add(new SentMessage(false, message)); }

    @Override protected void aiStep() {
        super.aiStep();
        cooldowns.tick();
    }
}
