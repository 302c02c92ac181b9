/*
 * Decides whether a golem may attack an entity: any living monster qualifies, while a player
 * qualifies only if alive, not in creative or spectator mode, on a server level, and not a member
 * of the named owner kingdom, which must be non-blank and exist.
 */
package com.dorrezo.claims.rules;

import com.dorrezo.claims.KingdomSavedData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;

public class GolemTargetingRules {

    private GolemTargetingRules() {}

    public static boolean canTargetHostileMob(LivingEntity target) {
        return target instanceof Monster && target.isAlive();
    }

    public static boolean canTargetPlayer(LivingEntity target, String golemOwnerKingdom) {
        if (!(target instanceof Player targetPlayer)) {
            return false;
        }
        if (!targetPlayer.isAlive() || targetPlayer.isCreative() || targetPlayer.isSpectator()) {
            return false;
        }
        if (golemOwnerKingdom == null || golemOwnerKingdom.isBlank()) {
            return false;
        }

        if (!(targetPlayer.level() instanceof ServerLevel targetLevel)) {
            return false;
        }

        // Kingdom data comes from the target player's own server level, so the membership check
        // uses that level's saved kingdoms.
        KingdomSavedData kingdomData = KingdomSavedData.get(targetLevel);
        if (!kingdomData.kingdomExists(golemOwnerKingdom)) {
            return false;
        }

        return !kingdomData.isPlayerMemberOfKingdom(targetPlayer.getUUID(), golemOwnerKingdom);
    }
}
