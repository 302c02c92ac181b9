/*
 * Checks the kingdom, alliance and coalition rules directly through the saved-data methods, mostly
 * by their boolean results and the state they leave behind. The claim power test derives the
 * costs: a kingdom claim costs 1, a guard costs 3, and the maximum is 16 for one member and 24 for
 * two. Resilience is clamped to that maximum and compared with claim power used to decide
 * vulnerability. The other tests walk each request/accept/decline flow, including the refusals,
 * and show that kingdom and coalition names are matched ignoring case and stored lowercase where
 * sets or keys are returned.
 */
package com.dorrezo.claims;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorrezo.claims.claim.ClaimSavedData;
import com.dorrezo.claims.coalition.CoalitionSavedData;
import com.dorrezo.claims.commands.KingdomCoreCommands;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;

import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: claim power and resilience, kingdom membership, alliances, coalitions. */
class KingdomRulesTest extends ConsoleTest {

    @Test
    void claimPowerAndResilienceArithmetic() {
        run("login Alice", "login Bob");
        Kingdom iron = found("Alice", "Iron Keep");
        KingdomSavedData kd = kingdoms();
        ClaimSavedData claims = claims();
        // Three kingdom claims (the lowercase name still counts for Iron Keep) and, with the line
        // after the loop, four guards.
        for (int i = 0; i < 3; i++) {
            claims.claimChunk(overworld(), new ChunkPos(i, 9), "iron keep");
            kd.addGuardForKingdom("Iron Keep");
        }
        kd.addGuardForKingdom("Iron Keep");
        // A coalition claim under the kingdom's name is not charged to the kingdom.
        claims.claimChunkByCoalition(overworld(), new ChunkPos(9, 9), "Iron Keep");
        // 3 claims at 1 plus 4 guards at 3 gives 15 used of the one-member maximum of 16, leaving
        // 1 available.
        assertEquals(List.of(15, 1), List.of(kd.getClaimPowerUsed("Iron Keep", claims), kd.getAvailableClaimPower(iron, claims)));
        // A cost is affordable when it doesn't exceed the available power: 1 fits, 2 doesn't.
        assertTrue(kd.canAffordClaimPowerCost(iron, claims, 1));
        assertFalse(kd.canAffordClaimPowerCost(iron, claims, 2));

        // Vulnerable once resilience is below claim power used: 15 against 15 used is safe, 14 is
        // vulnerable.
        kd.setCurrentResilience(iron, 15);
        assertFalse(kd.isKingdomVulnerable(iron, claims));
        kd.setCurrentResilience(iron, 14);
        assertTrue(kd.isKingdomVulnerable(iron, claims));
        // Resilience is clamped to the range 0 to the maximum: -5 gives 0 and 99 gives 16.
        kd.setCurrentResilience(iron, -5);
        assertEquals(0, kd.getCurrentResilience(iron));
        kd.setCurrentResilience(iron, 99);
        assertEquals(16, kd.getCurrentResilience(iron));

        // When Bob joins, the maximum rises to 24 and resilience goes from 5 to 24; when he
        // leaves, both drop to 16.
        kd.setCurrentResilience(iron, 5);
        enlist("Alice", "Bob", "Iron Keep");
        assertEquals(List.of(24, 24), List.of(kd.getMaxClaimPower(iron), kd.getCurrentResilience(iron)));
        assertTrue(kd.leaveKingdom(p("Bob").getUUID(), host.server()));
        assertEquals(List.of(16, 16), List.of(kd.getMaxClaimPower(iron), kd.getCurrentResilience(iron)));
        enlist("Alice", "Bob", "Iron Keep");
        // Leaving only lowers a resilience above the new maximum: 10 stays 10.
        kd.setCurrentResilience(iron, 10);
        kd.leaveKingdom(p("Bob").getUUID(), host.server());
        assertEquals(10, kd.getCurrentResilience(iron));
    }

    @Test
    void kingdomNamesInvitesJoinsAndTheirRefusals() {
        run("login Alice", "login Bob", "login Carol", "login Dave");
        UUID alice = p("Alice").getUUID(), bob = p("Bob").getUUID(), carol = p("Carol").getUUID();
        MinecraftServer server = host.server();
        KingdomSavedData kd = kingdoms();
        // "Keep!" is refused, so Carol stays without a kingdom; the 24-character name of letters,
        // digits, underscore and hyphen is accepted.
        KingdomCoreCommands.createKingdomFromGui(p("Carol"), "Keep!");
        assertFalse(kd.isPlayerInKingdom(carol));
        KingdomCoreCommands.createKingdomFromGui(p("Carol"), "A23456789012345678901_-4");
        KingdomCoreCommands.createKingdomFromGui(p("Dave"), "Ash");
        // Surrounding spaces are trimmed before the name is stored.
        KingdomCoreCommands.createKingdomFromGui(p("Alice"), "  Iron Keep ");
        assertEquals(List.of("A23456789012345678901_-4", "Ash", "Iron Keep"),
                List.of("Carol", "Dave", "Alice").stream().map(n -> kd.getKingdomForPlayer(p(n).getUUID()).orElseThrow().getName()).toList());

        // Names are unique ignoring case, and a player already in a kingdom can't found another.
        assertFalse(kd.createKingdom("IRON KEEP", bob, server));
        assertFalse(kd.createKingdom("Oak Vale", alice, server));
        // Bob has no kingdom to invite from, and Carol already belongs to one, so both invites
        // fail.
        assertFalse(kd.invitePlayer(bob, carol, server));
        assertFalse(kd.invitePlayer(alice, carol, server));
        // Joining needs a pending invite and an existing kingdom.
        assertFalse(kd.joinKingdom("Iron Keep", bob, server));
        assertFalse(kd.joinKingdom("Nowhere", bob, server));
        assertTrue(kd.invitePlayer(alice, bob, server));
        // Joining accepts any case of the name and uses up the invite.
        assertTrue(kd.joinKingdom("iron keep", bob, server));
        Kingdom iron = kd.getKingdom("Iron Keep").orElseThrow();
        assertEquals(List.of(false, Set.of(alice, bob)), List.of(iron.isInvited(bob), iron.getMembers()));
        // Bob, a member but not the owner, gets false when inviting.
        assertFalse(kd.invitePlayer(bob, UUID.randomUUID(), server));
        // Bob is already in Iron Keep and holds no invite to Ash, so the join fails.
        assertFalse(kd.joinKingdom("Ash", bob, server));
    }

    @Test
    void leavingAndDisbanding() {
        run("login Alice", "login Bob", "login Carol");
        UUID alice = p("Alice").getUUID();
        found("Alice", "Iron Keep");
        found("Carol", "Oak Vale");
        enlist("Alice", "Bob", "Iron Keep");
        KingdomSavedData kd = kingdoms();
        ClaimSavedData claims = claims();
        claims.claimChunk(overworld(), new ChunkPos(0, 0), "Iron Keep");
        claims.claimChunk(overworld(), new ChunkPos(0, 1), "Iron Keep");
        claims.claimChunk(overworld(), new ChunkPos(5, 5), "Oak Vale");
        // A coalition claim under the name "Iron Keep" must outlast the disband below.
        claims.claimChunkByCoalition(overworld(), new ChunkPos(6, 6), "Iron Keep");
        kd.requestAlliance("Oak Vale", "Iron Keep", host.server());
        kd.acceptAlliance("Iron Keep", "Oak Vale", host.server());
        CoalitionSavedData coalitions = CoalitionSavedData.get(overworld());
        coalitions.createCoalition("Iron Pact", p("Carol").getUUID(), "Oak Vale");
        coalitions.addCoalitionMember("Iron Pact", "Iron Keep");
        kd.getKingdom("Iron Keep").orElseThrow().setCoalitionName("Iron Pact");

        // The owner can't leave through leaveKingdom while Bob is still a member.
        assertFalse(kd.leaveKingdom(alice, host.server()));
        // Leaving through the GUI as owner also leaves the membership unchanged while another
        // member remains.
        KingdomCoreCommands.leaveKingdomFromGui(p("Alice"));
        assertEquals(2, kd.getKingdom("Iron Keep").orElseThrow().getMemberCount());
        KingdomCoreCommands.leaveKingdomFromGui(p("Bob"));
        assertFalse(kd.isPlayerInKingdom(p("Bob").getUUID()));
        // Once Alice is the only member, leaving through the GUI disbands Iron Keep: its kingdom
        // claims go, Oak Vale's claim and the coalition claim stay, the alliance disappears from
        // Oak Vale's side, and Iron Keep leaves the coalition.
        KingdomCoreCommands.leaveKingdomFromGui(p("Alice"));
        assertEquals(List.of(false, false, 0, 1, 1), List.of(kd.kingdomExists("Iron Keep"), kd.isPlayerInKingdom(alice),
                claims.countClaimsForKingdom("Iron Keep"), claims.countClaimsForKingdom("Oak Vale"),
                claims.countClaimsForCoalition("Iron Keep")));
        assertEquals(Set.of(), kd.getAlliedKingdoms("Oak Vale"));
        assertEquals(Set.of("oak vale"), coalitions.getCoalition("Iron Pact").orElseThrow().getMemberKingdomNames());
        // The freed name can be founded again under any case.
        assertTrue(kd.createKingdom("iron keep", p("Bob").getUUID(), host.server()));
    }

    @Test
    void allianceRequestsAcceptDeclineUnallyAndRefusals() {
        run("login Alice", "login Bob", "login Carol");
        found("Alice", "Iron Keep");
        found("Bob", "Oak Vale");
        found("Carol", "Ash Hold");
        KingdomSavedData kd = kingdoms();
        MinecraftServer server = host.server();
        // A kingdom can't ally with itself (case ignored) or with an unknown kingdom, and
        // accepting or declining needs a pending request.
        assertFalse(kd.requestAlliance("Iron Keep", "IRON KEEP", server));
        assertFalse(kd.requestAlliance("Iron Keep", "Nowhere", server));
        assertFalse(kd.acceptAlliance("Oak Vale", "Iron Keep", server));
        assertFalse(kd.declineAlliance("Oak Vale", "Iron Keep", server));
        assertTrue(kd.requestAlliance("Iron Keep", "Oak Vale", server));
        assertEquals(Set.of("iron keep"), kd.getPendingAllianceRequests("Oak Vale"));
        // Only the target can accept; the requester's own accept fails.
        assertFalse(kd.acceptAlliance("Iron Keep", "Oak Vale", server));
        // Declining ignores case and clears the request without making an alliance.
        assertTrue(kd.declineAlliance("oak vale", "iron keep", server));
        assertEquals(List.of(Set.of(), false), List.of(kd.getPendingAllianceRequests("Oak Vale"), kd.areAllied("Iron Keep", "Oak Vale")));

        assertTrue(kd.requestAlliance("Iron Keep", "Oak Vale", server));
        // Accepting allies both sides and clears the request.
        assertTrue(kd.acceptAlliance("Oak Vale", "Iron Keep", server));
        assertEquals(List.of(true, true, Set.of()), List.of(kd.areAllied("Iron Keep", "Oak Vale"),
                kd.areAllied("oak vale", "iron keep"), kd.getPendingAllianceRequests("Oak Vale")));
        // Once the two are allied, neither a second accept nor a request back is allowed.
        assertFalse(kd.acceptAlliance("Oak Vale", "Iron Keep", server));
        assertFalse(kd.requestAlliance("Oak Vale", "Iron Keep", server));
        // Unallying needs an existing alliance; either side may break it, and a repeat then fails.
        assertFalse(kd.unallyKingdoms("Iron Keep", "Ash Hold", server));
        assertTrue(kd.unallyKingdoms("Oak Vale", "Iron Keep", server));
        assertEquals(List.of(false, false), List.of(kd.areAllied("Iron Keep", "Oak Vale"), kd.areAllied("Oak Vale", "Iron Keep")));
        assertFalse(kd.unallyKingdoms("Oak Vale", "Iron Keep", server));
    }

    @Test
    void coalitionCreateInviteAcceptDeclineDisband() {
        run("login Alice");
        UUID alice = p("Alice").getUUID();
        CoalitionSavedData cd = CoalitionSavedData.get(overworld());
        // The founding kingdom becomes the first member, stored lowercase; coalition names are
        // unique ignoring case.
        assertTrue(cd.createCoalition("Iron Pact", alice, "Iron Keep"));
        assertFalse(cd.createCoalition("IRON PACT", UUID.randomUUID(), "Oak Vale"));
        assertEquals(Set.of("iron keep"), cd.getCoalition("iron pact").orElseThrow().getMemberKingdomNames());
        // A member can't be invited again, an unknown coalition can't invite, and accepting needs
        // a pending invite.
        assertFalse(cd.inviteKingdomToCoalition("Iron Pact", "IRON KEEP"));
        assertFalse(cd.inviteKingdomToCoalition("Nowhere", "Oak Vale"));
        assertFalse(cd.acceptCoalitionInvite("Iron Pact", "Oak Vale"));
        assertTrue(cd.inviteKingdomToCoalition("Iron Pact", "Oak Vale"));
        assertTrue(cd.inviteKingdomToCoalition("Iron Pact", "Ash Hold"));

        // Accepting ignores case on both names, adds the kingdom and clears its invite.
        assertTrue(cd.acceptCoalitionInvite("iron pact", "OAK VALE"));
        assertEquals(List.of(Set.of("iron keep", "oak vale"), Set.of()), List.of(
                cd.getCoalition("Iron Pact").orElseThrow().getMemberKingdomNames(), cd.getPendingInvitesForKingdom("Oak Vale")));
        assertFalse(cd.acceptCoalitionInvite("Iron Pact", "Oak Vale"));
        // Declining works once and doesn't add the kingdom.
        assertTrue(cd.declineCoalitionInvite("Iron Pact", "Ash Hold"));
        assertFalse(cd.declineCoalitionInvite("Iron Pact", "Ash Hold"));
        assertFalse(cd.getCoalition("Iron Pact").orElseThrow().isMember("Ash Hold"));

        // One founder UUID can found a second coalition.
        assertTrue(cd.createCoalition("Oak Pact", alice, "Elm Reach"));
        assertTrue(cd.inviteKingdomToCoalition("Iron Pact", "Ash Hold"));
        assertTrue(cd.inviteKingdomToCoalition("Oak Pact", "Ash Hold"));
        assertTrue(cd.inviteKingdomToCoalition("Iron Pact", "Fen Watch"));
        // Disbanding drops the coalition and every invite it sent, but other coalitions' invites
        // to the same kingdom stay.
        assertTrue(cd.disbandCoalition("Iron Pact"));
        assertEquals(List.of(false, Set.of("oak pact"), Set.of()), List.of(cd.coalitionExists("Iron Pact"),
                cd.getPendingInvitesForKingdom("Ash Hold"), cd.getPendingInvitesForKingdom("Fen Watch")));
        assertFalse(cd.acceptCoalitionInvite("Iron Pact", "Ash Hold"));
        assertFalse(cd.disbandCoalition("Iron Pact"));
    }
}
