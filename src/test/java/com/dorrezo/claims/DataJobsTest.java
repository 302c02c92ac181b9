/*
 * Checks persistence, golem targeting and saved-data calls by driving a test server through
 * console commands and direct calls on the kingdom, claim, siege and coalition saved data. The
 * restart test builds one state holding every saved kind and lets a siege drain once. It then
 * restarts and reads each value back from saved-data objects fetched again after the restart. The
 * other two tests call the rule and data methods directly and check their return values and the
 * chat they cause.
 */
package com.dorrezo.claims;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorrezo.claims.claim.ActiveSiege;
import com.dorrezo.claims.claim.ClaimSavedData;
import com.dorrezo.claims.claim.SiegeSavedData;
import com.dorrezo.claims.coalition.Coalition;
import com.dorrezo.claims.coalition.CoalitionSavedData;
import com.dorrezo.claims.commands.KingdomCoreCommands;
import com.dorrezo.claims.rules.GolemTargetingRules;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BannerBlockEntity;

import org.junit.jupiter.api.Test;

/** Jobs 35 (a restart keeps every saved type), 37 (golem targeting) and 38 (saved-data calls). */
class DataJobsTest extends ConsoleTest {

    @Test
    void job35RestartKeepsKingdomsClaimsFlagsSiegesAlliancesAndCoalitions() {
        run("login Alice 8 64 8", "login Bob 8 64 8", "login Carol 40 64 8");
        UUID alice = p("Alice").getUUID();
        UUID carol = p("Carol").getUUID();
        // Dave is a UUID with no logged-in player, so the invite check after the restart shows a
        // pending invite kept for a player who never joined.
        UUID dave = UUID.randomUUID();
        Kingdom iron = found("Alice", "Iron Keep");
        enlist("Alice", "Bob", "Iron Keep");
        found("Carol", "Oak Vale");
        KingdomSavedData kd = kingdoms();
        // Ash Hold's owner is a random UUID; the kingdom exists to leave an unanswered alliance
        // request to Iron Keep, which must come back as the lowercase key "ash hold".
        kd.createKingdom("Ash Hold", UUID.randomUUID(), host.server());
        kd.invitePlayer(alice, dave, host.server());
        iron.setKingdomBannerTag(BannerBlockEntity.bannerData(DyeColor.RED));
        // Iron Keep has two members, so its maximum is 24; 7 sits below its claim power used of 8
        // (two claims at 1 plus two guards at 3, the costs job 38 pins down), so the first drain
        // also brings the vulnerable warning.
        kd.setCurrentResilience(iron, 7);
        kd.addGuardForKingdom("Iron Keep");
        kd.addGuardForKingdom("Iron Keep");
        kd.requestAlliance("Iron Keep", "Oak Vale", host.server());
        kd.acceptAlliance("Oak Vale", "Iron Keep", host.server());
        kd.requestAlliance("Ash Hold", "Iron Keep", host.server());
        ServerLevel nether = host.server().getLevel(Level.NETHER);
        ClaimSavedData claims = claims();
        claims.claimChunk(overworld(), new ChunkPos(0, 0), "Iron Keep");
        claims.claimChunk(overworld(), new ChunkPos(0, 1), "Iron Keep");
        claims.claimChunk(nether, new ChunkPos(0, 0), "Oak Vale");
        // A coalition claim records only the coalition name; after the restart its kingdom name
        // reads back empty.
        claims.claimChunkByCoalition(overworld(), new ChunkPos(5, 5), "Iron Pact");
        // Only chunk [0, 0] gets its flags turned on, so chunk [0, 1] later shows the ten flags
        // are saved per chunk and default to false.
        var flagged = claimAt(overworld(), 0, 0);
        flagged.setAllowAlliesBreak(true);
        flagged.setAllowAlliesPlace(true);
        flagged.setAllowAlliesInteractContainers(true);
        flagged.setAllowAlliesInteractBlocks(true);
        flagged.setAllowAllFakePlayers(true);
        flagged.setAllowFakePlayersBreak(true);
        flagged.setAllowFakePlayersPlace(true);
        flagged.setAllowFakePlayersInteractContainers(true);
        flagged.setAllowFakePlayersInteractBlocks(true);
        flagged.setAllowNonMembersToInteract(true);
        // Taken before the siege commands; the siege's recorded start must equal this value, and
        // its last drain this plus 1200.
        long raisedAt = overworld().getGameTime();
        // Carol sets a blue banner as Oak Vale's own, places one at 20 64 -5 (chunk [1, -1]) and
        // raises it, so the siege targets Iron Keep's chunk [0, 0] with Carol as the attacking
        // player.
        run("give Carol minecraft:blue_banner", "Carol /kingdom setbanner", "give Carol minecraft:blue_banner",
                "place Carol 20 64 -5", "give Carol terraboundclaimingmod:siege_activator", "use Carol 20 64 -5", "save");
        // The coalition is created after the save command, yet it still has to come back after the
        // restart.
        CoalitionSavedData coalitions = CoalitionSavedData.get(overworld());
        coalitions.createCoalition("Iron Pact", alice, "Iron Keep");
        coalitions.inviteKingdomToCoalition("Iron Pact", "Oak Vale");
        iron.setCoalitionName("Iron Pact");

        // With the default settings the first drain comes 1200 ticks after the siege starts and
        // takes 7 to 6; 6 is below the 8 used, so the warning is sent and the siege records that
        // it was.
        assertTrue(run("tick 1200").contains("[Alice] Your kingdom is now Vulnerable!"));

        run("restart");
        // Five ticks are far short of the 1200-tick interval since the last drain, so a drain here
        // would mean that time was not restored.
        assertFalse(run("tick 5").contains("drained"), "the drain clock was lost");

        kd = kingdoms();
        // Lookup by name ignores case: "iron keep" finds the kingdom saved as "Iron Keep".
        iron = kd.getKingdom("iron keep").orElseThrow();
        assertEquals(List.of("Iron Keep", alice, Set.of(alice, p("Bob").getUUID()), true, "Iron Pact"),
                List.of(iron.getName(), iron.getOwnerUuid(), iron.getMembers(), iron.isInvited(dave), iron.getCoalitionName()));
        assertEquals(BannerBlockEntity.bannerData(DyeColor.RED), iron.getKingdomBannerTag());
        assertEquals("Iron Keep", kd.getKingdomForPlayer(p("Bob").getUUID()).orElseThrow().getName());
        // Resilience 6 is the post-drain value; 2 guards and 8 used (2 claims at 1 plus 2 guards
        // at 3) show that guards and claims both reloaded.
        assertEquals(List.of(6, 2, 8), List.of(kd.getCurrentResilience(iron), kd.getGuardCountForKingdom("Iron Keep"),
                kd.getClaimPowerUsed("Iron Keep", claims())));
        assertTrue(kd.areAllied("Iron Keep", "Oak Vale") && kd.areAllied("Oak Vale", "Iron Keep"));
        // Alliance requests are kept on the target, keyed by the requester's lowercase name.
        assertEquals(Set.of("ash hold"), kd.getPendingAllianceRequests("Iron Keep"));
        assertEquals(Collections.nCopies(10, true), flags(claimAt(overworld(), 0, 0)));
        assertEquals(Collections.nCopies(10, false), flags(claimAt(overworld(), 0, 1)));
        assertEquals("Oak Vale", claimAt(host.server().getLevel(Level.NETHER), 0, 0).getKingdomName());
        assertEquals(List.of("", "Iron Pact"), List.of(claimAt(overworld(), 5, 5).getKingdomName(), claimAt(overworld(), 5, 5).getCoalitionName()));
        // Sieges are looked up by dimension and banner position.
        ActiveSiege loaded = SiegeSavedData.get(overworld()).getSiege(Level.OVERWORLD, new BlockPos(20, 64, -5)).orElseThrow();
        assertEquals(List.of("Oak Vale", "Iron Keep", new ChunkPos(0, 0), raisedAt, raisedAt + 1200, true, carol),
                List.of(loaded.getAttackingKingdomName(), loaded.getDefendingKingdomName(), loaded.getTargetChunkPos(),
                        loaded.getStartedGameTime(), loaded.getLastDrainGameTime(), loaded.hasVulnerableNotificationBeenSent(),
                        loaded.getAttackingPlayerUuid()));
        coalitions = CoalitionSavedData.get(overworld());
        Coalition pact = coalitions.getCoalition("iron pact").orElseThrow();
        // Coalition members are stored lowercase; Oak Vale was only invited, so it shows in its
        // own pending invites and not in the member set.
        assertEquals(List.of("Iron Pact", alice, Set.of("iron keep"), Set.of("iron pact")), List.of(pact.getName(),
                pact.getFounderUuid(), pact.getMemberKingdomNames(), coalitions.getPendingInvitesForKingdom("Oak Vale")));
        assertEquals("[Bob] Resilience: 6 / 24", chat("Bob /kingdom info").get(5));
    }

    @Test
    void job37GolemsTargetLiveMonstersAndSurvivalOutsidersOnly() {
        run("login Alice", "login Bob", "login Carol");
        found("Alice", "Iron Keep");
        // Monster is abstract, so the zombie is an empty anonymous subclass built with the zombie
        // entity type.
        Monster zombie = new Monster(EntityType.ZOMBIE, overworld()) {
        };
        // A living monster is a target; a player isn't treated as a hostile mob, and a monster
        // isn't a target under the player rule.
        assertTrue(GolemTargetingRules.canTargetHostileMob(zombie));
        assertFalse(GolemTargetingRules.canTargetHostileMob(p("Bob")));
        assertFalse(GolemTargetingRules.canTargetPlayer(zombie, "Iron Keep"));
        // At zero health the same monster is no longer a target.
        zombie.setHealth(0);
        assertFalse(GolemTargetingRules.canTargetHostileMob(zombie));

        ServerPlayer bob = p("Bob");
        assertTrue(GolemTargetingRules.canTargetPlayer(bob, "Iron Keep"));
        // Membership is checked ignoring case, so Alice is spared even under "IRON KEEP".
        assertFalse(GolemTargetingRules.canTargetPlayer(p("Alice"), "IRON KEEP"));
        // An unknown, blank or null kingdom name gives no target, even for an outsider.
        assertFalse(GolemTargetingRules.canTargetPlayer(bob, "Nowhere"));
        assertFalse(GolemTargetingRules.canTargetPlayer(bob, " "));
        assertFalse(GolemTargetingRules.canTargetPlayer(bob, null));
        // Creative and spectator players are refused, though Bob is still an outsider.
        bob.setGameMode(GameType.CREATIVE);
        assertFalse(GolemTargetingRules.canTargetPlayer(bob, "Iron Keep"));
        bob.setGameMode(GameType.SPECTATOR);
        assertFalse(GolemTargetingRules.canTargetPlayer(bob, "Iron Keep"));
        ServerPlayer carol = p("Carol");
        // A dead outsider is refused too.
        carol.setHealth(0);
        assertFalse(GolemTargetingRules.canTargetPlayer(carol, "Iron Keep"));
    }

    @Test
    void job38CoalitionClaimsGuardsExileAndGuiBanner() {
        run("login Alice 8 64 8", "login Bob 8 64 8");
        Kingdom iron = found("Alice", "Iron Keep");
        enlist("Alice", "Bob", "Iron Keep");
        ClaimSavedData claims = claims();
        ServerLevel level = overworld();
        // A chunk held by one coalition can't be taken by another; the return value tells whether
        // the claim was made.
        assertTrue(claims.claimChunkByCoalition(level, new ChunkPos(1, 1), "Iron Pact"));
        assertFalse(claims.claimChunkByCoalition(level, new ChunkPos(1, 1), "Oak Pact"));
        assertTrue(claims.claimChunkByCoalition(level, new ChunkPos(2, 1), "Iron Pact"));
        assertTrue(claims.claimChunk(level, new ChunkPos(0, 0), "Iron Keep"));
        // Coalition counts ignore case and leave out the kingdom claim at [0, 0].
        assertEquals(2, claims.countClaimsForCoalition("IRON PACT"));
        // Kingdom and coalition claims don't cross: unclaiming as a kingdom fails on a coalition
        // chunk, and unclaiming as a coalition fails on another coalition's chunk or a kingdom's
        // chunk.
        assertFalse(claims.unclaimChunk(level, new ChunkPos(1, 1), "Iron Pact"));
        assertFalse(claims.unclaimChunkByCoalition(level, new ChunkPos(1, 1), "Oak Pact"));
        assertFalse(claims.unclaimChunkByCoalition(level, new ChunkPos(0, 0), "Iron Keep"));
        // The owning coalition can unclaim under any case of its name.
        assertTrue(claims.unclaimChunkByCoalition(level, new ChunkPos(1, 1), "iron pact"));
        assertEquals(List.of(1, 1), List.of(claims.countClaimsForCoalition("Iron Pact"), claims.countClaimsForKingdom("Iron Keep")));
        // Removing all of a coalition's claims returns how many went (1) and leaves the kingdom
        // claim in place.
        assertEquals(1, claims.removeClaimsForCoalition(level, "Iron Pact"));
        assertEquals(List.of(0, true), List.of(claims.countClaimsForCoalition("Iron Pact"), claims.isChunkClaimed(level, new ChunkPos(0, 0))));

        KingdomSavedData kd = kingdoms();
        kd.addGuardForKingdom("Iron Keep");
        // Guard counts are keyed ignoring case, so both calls add to Iron Keep: 1 claim plus 2
        // guards at 3 each gives the 7 of 24.
        kd.addGuardForKingdom("iron keep");
        assertEquals("[Alice] Claim Power: 7 / 24 (17 available)", chat("Alice /kingdom info").get(3));
        // Three removals against two guards: the count stops at 0, and claim power used falls back
        // to the single claim.
        for (int i = 0; i < 3; i++) {
            kd.removeGuardForKingdom("Iron Keep");
        }
        assertEquals(List.of(0, 1), List.of(kd.getGuardCountForKingdom("Iron Keep"), kd.getClaimPowerUsed("Iron Keep", claims)));

        // Exile succeeds once; a second try on someone who is no longer a member returns false.
        assertTrue(kd.testExilePlayerFromKingdom(p("Bob").getUUID(), host.server()));
        assertFalse(kd.testExilePlayerFromKingdom(p("Bob").getUUID(), host.server()));
        // With one member left the maximum drops to 16, and resilience is capped there.
        assertEquals(List.of(false, 1, 16), List.of(kd.isPlayerInKingdom(p("Bob").getUUID()), iron.getMemberCount(), kd.getCurrentResilience(iron)));

        // An empty banner tag clears the kingdom banner; a real one replaces it.
        KingdomCoreCommands.setKingdomBannerFromGui(p("Alice"), new CompoundTag());
        assertTrue(iron.getKingdomBannerTag().isEmpty());
        KingdomCoreCommands.setKingdomBannerFromGui(p("Alice"), BannerBlockEntity.bannerData(DyeColor.BLUE));
        assertEquals(BannerBlockEntity.bannerData(DyeColor.BLUE), iron.getKingdomBannerTag());
        // After the banner is set from the GUI, the console reports Kingdom Management as the open
        // screen.
        assertTrue(run("tick 0", "screen").contains("screen: Kingdom Management"));
    }
}
