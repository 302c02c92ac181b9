/*
 * Drives the client-side flows through the console host: login sync, the kingdom screens opened by
 * "press 39", the create, join, invite, leave, info, claims, permissions, alliance and coalition
 * screens, claim outlines, and logout. Each test first builds server state directly through the
 * saved data and ConsoleTest helpers, then replays console lines and checks both the printed
 * output and the saved data afterwards. Printed screen text lines start with "| ", and controls
 * print as "button 'X'" or "checkbox 'X' [x]". A "type" line writes underscores where the field
 * label and the text have spaces, so Iron_Keep arrives as Iron Keep. "client NAME" switches which
 * player later press and click lines act for.
 */
package com.dorrezo.claims;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorrezo.claims.claim.ClaimedChunk;
import com.dorrezo.claims.client.ClientClaimedChunkCache;
import com.dorrezo.claims.coalition.CoalitionSavedData;
import com.dorrezo.claims.network.SyncClaimedChunksPacket.ClientClaimedChunkInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** Jobs started from the client: login sync, the kingdom screens, claim outlines, logout. */
class ClientJobsTest extends ConsoleTest {

    /**
     * UUID of the online player with that name, for comparing against kingdom membership and
     * ownership, which are stored by UUID.
     */
    private UUID id(String name) {
        return p(name).getUUID();
    }

    /**
     * Each expected string may appear anywhere in the output and in any order. Only presence is
     * checked. A failure message carries the whole output so the screen can be read.
     */
    private static void assertHas(String out, String... expected) {
        for (String line : expected) {
            assertTrue(out.contains(line), () -> "missing '" + line + "' in:\n" + out);
        }
    }

    /**
     * Alice, Bob and Carl stand at x 8, 40 and 72, which fall in chunks 0, 1 and 2. Their kingdoms
     * end up as Alice's own, an ally and a stranger, and one more chunk is claimed by Alice's
     * coalition.
     */
    @Test
    void job4LoginSyncsClaimsKingdomAlliesAndCoalition() {
        run("login Alice 8 64 8", "login Bob 40 64 8", "login Carl 72 64 8");
        Kingdom iron = found("Alice", "Iron Keep");
        found("Bob", "Stone Hold");
        found("Carl", "Ash Vale");
        // Stone Hold asks and Iron Keep accepts, so the two kingdoms are allied both ways before
        // the sync.
        assertTrue(kingdoms().requestAlliance("Stone Hold", "Iron Keep", host.server()));
        assertTrue(kingdoms().acceptAlliance("Iron Keep", "Stone Hold", host.server()));
        assertTrue(CoalitionSavedData.get(overworld()).createCoalition("Iron Pact", id("Alice"), "Iron Keep"));
        // The coalition is created and the kingdom's own coalition name is then set separately, so
        // the kingdom side points at Iron Pact.
        iron.setCoalitionName("Iron Pact");
        claim(0, 0, "Iron Keep");
        claim(1, 0, "Stone Hold");
        claim(2, 0, "Ash Vale");
        // Chunk [0, 2] is claimed by the coalition name alone. It is the fourth claim and the one
        // drawn purple.
        assertTrue(claims().claimChunkByCoalition(overworld(), new ChunkPos(0, 2), "Iron Pact"));

        // Alice logs in again after every claim exists, so the client cache is checked against
        // what the login sync sent and not against updates sent while claiming.
        run("logout Alice", "login Alice 8 64 8");

        // The expected map is built from the server's claims with the same key function and info
        // type the client cache uses. Equality then means every dimension, position, kingdom and
        // coalition name came across.
        Map<String, ClientClaimedChunkInfo> expected = new HashMap<>();
        for (ClaimedChunk c : claims().getClaims()) {
            expected.put(ClientClaimedChunkInfo.createKey(c.getDimension(), c.getChunkPos()),
                    new ClientClaimedChunkInfo(c.getDimension(), c.getChunkPos(), c.getKingdomName(), c.getCoalitionName()));
        }
        // Four claims: three kingdom chunks plus the coalition chunk, so no two claims collide on
        // one key.
        assertEquals(4, expected.size());
        assertEquals(expected, ClientClaimedChunkCache.getClaimedChunks());
        // Outlines are only drawn while the siege activator is held; job33 renders 0 boxes without
        // it. Colours by owner: own kingdom green, ally blue, other kingdom red, own coalition
        // purple.
        String frame = run("give Alice terraboundclaimingmod:siege_activator", "render");
        assertHas(frame, "rendered 4 outline boxes", "box chunk [0, 0] green", "box chunk [1, 0] blue",
                "box chunk [2, 0] red", "box chunk [0, 2] purple");
    }

    /**
     * Opens the same screen with and without a kingdom. With no kingdom only create/join and close
     * are offered; after founding, the member buttons replace them.
     */
    @Test
    void job14KeyOpensKingdomGuiForEachState() {
        run("login Alice 8 64 8");
        String none = run("press 39", "screen");
        assertHas(none, "screen: Kingdom Management (KingdomGuiScreen)", "button 'Create or Join Kingdom'", "button 'Close'",
                "| Kingdom Management");
        assertFalse(none.contains("Manage Kingdom"));

        found("Alice", "Iron Keep");
        // "close" shuts the screen left open by the first press before the key opens it again with
        // the new state.
        String member = run("close", "press 39", "screen");
        assertHas(member, "(KingdomGuiScreen)", "button 'Manage Kingdom'", "button 'Claims'", "button 'Kingdom Info'");
        assertFalse(member.contains("Create or Join Kingdom"));
    }

    /**
     * Walks the creation screen: an empty attempt, a too-short name, then a valid one.
     */
    @Test
    void job15CreateKingdomFromScreen() {
        run("login Alice 8 64 8", "press 39", "click Create or Join Kingdom");
        // With the field still empty, no chat line comes back and the creation screen with its
        // Kingdom Name field is shown.
        String empty = run("click Create Kingdom", "screen");
        assertFalse(empty.contains("[Alice]"), empty);
        assertHas(empty, "(KingdomCreationScreen)", "| Kingdom Name:");

        // A two-character name is below the 3-24 range, and no kingdom may exist afterwards.
        String bad = run("type Kingdom_Name ab", "click Create Kingdom");
        assertHas(bad, "[Alice] Kingdom names must be 3-24 characters");
        assertTrue(kingdoms().getKingdoms().isEmpty());

        // The flow is started again from Create or Join Kingdom. Iron_Keep becomes the kingdom
        // Iron Keep, and the reopened screen shows the member buttons.
        String made = run("click Create or Join Kingdom", "type Kingdom_Name Iron_Keep", "click Create Kingdom", "screen");
        assertHas(made, "[Alice] Kingdom created: Iron Keep", "button 'Manage Kingdom'");
        assertEquals("Iron Keep", kingdoms().getKingdomForPlayer(id("Alice")).orElseThrow().getName());
    }

    /**
     * Bob tries to join from the screen first without an invite, then again after a direct invite.
     */
    @Test
    void job16JoinKingdomFromScreenOnlyWhenInvited() {
        run("login Bob 8 64 8", "login Alice 40 64 8");
        found("Alice", "Iron Keep");
        String refused = run("press 39", "click Create or Join Kingdom", "type Kingdom_to_Join Iron_Keep", "click Join Kingdom");
        assertHas(refused, "[Bob] You have not been invited to that kingdom.");
        assertFalse(kingdoms().isPlayerInKingdom(id("Bob")));

        // The invite is made through the saved data, so only the join path goes through the
        // screen.
        assertTrue(kingdoms().invitePlayer(id("Alice"), id("Bob"), host.server()));
        String joined = run("click Create or Join Kingdom", "type Kingdom_to_Join Iron_Keep", "click Join Kingdom", "screen");
        assertHas(joined, "[Bob] You joined Iron Keep.", "button 'Manage Kingdom'");
        assertTrue(kingdoms().isPlayerMemberOfKingdom(id("Bob"), "Iron Keep"));
    }

    /**
     * The overview's invite field is tried with an unknown name, then with an online player.
     */
    @Test
    void job17InvitePlayerFromOverview() {
        run("login Alice 8 64 8", "login Bob 40 64 8");
        Kingdom iron = found("Alice", "Iron Keep");
        assertHas(run("press 39", "click Manage Kingdom", "screen"), "| Kingdom Overview");
        String unknown = run("type Player_Name Zed", "click Invite Player");
        assertHas(unknown, "[Alice] Player 'Zed' not found or not online.");

        // The overview is reopened before the second attempt. One run holds both players' chat, so
        // the inviter's confirmation and both invitee lines are checked together.
        String sent = run("click Manage Kingdom", "type Player_Name Bob", "click Invite Player");
        assertHas(sent, "[Alice] Invited Bob to Iron Keep.", "[Bob] You have been invited to join Iron Keep.",
                "[Bob] Use /kingdom join Iron Keep to accept.");
        assertTrue(iron.isInvited(id("Bob")));
    }

    /**
     * Order matters here. The owner is refused while Bob is still a member. Bob then leaves from
     * his own client. Alice, now the only member, leaves again, which disbands the kingdom and
     * removes its one claim.
     */
    @Test
    void job18LeaveKingdomFromOverview() {
        run("login Alice 8 64 8", "login Bob 40 64 8");
        found("Alice", "Iron Keep");
        assertTrue(kingdoms().invitePlayer(id("Alice"), id("Bob"), host.server()));
        assertTrue(kingdoms().joinKingdom("Iron Keep", id("Bob"), host.server()));
        claim(0, 0, "Iron Keep");

        String ownerRefused = run("press 39", "click Manage Kingdom", "click Leave Kingdom");
        assertHas(ownerRefused, "[Alice] Kingdom owners cannot leave while other members remain.");

        String memberLeft = run("client Bob", "press 39", "click Manage Kingdom", "click Leave Kingdom");
        assertHas(memberLeft, "[Bob] You left Iron Keep.");
        assertFalse(kingdoms().isPlayerInKingdom(id("Bob")));

        // After disbanding, the screen falls back to the no-kingdom state, so Create or Join
        // Kingdom is shown.
        String disbanded = run("client Alice", "press 39", "click Manage Kingdom", "click Leave Kingdom", "screen");
        assertHas(disbanded, "[Alice] You left and disbanded Iron Keep. Removed 1 claims.", "button 'Create or Join Kingdom'");
        assertFalse(kingdoms().kingdomExists("Iron Keep"));
        assertTrue(claims().getClaims().isEmpty());
    }

    /**
     * Worked numbers for the info screen. One member gives 16 power (8 base plus 8 per member
     * under the default config). Two chunks at cost 1 use 2, leaving 14. Claims prints as count x
     * cost. Resilience forced to 1 of 16 shows Vulnerable.
     */
    @Test
    void job19InfoScreenDrawsStats() {
        run("login Alice 8 64 8");
        Kingdom iron = found("Alice", "Iron Keep");
        // Only the kingdom's coalition name is set and no coalition is created; that name alone is
        // what the screen prints.
        iron.setCoalitionName("Iron Pact");
        claim(0, 0, "Iron Keep");
        claim(0, 1, "Iron Keep");
        kingdoms().setCurrentResilience(iron, 1);

        String info = run("press 39", "click Kingdom Info", "screen");
        assertHas(info, "(KingdomInfoScreen)", "| Your Kingdom: Iron Keep", "| Coalition: Iron Pact", "| Rank: Owner",
                "| Members: 1", "| Claim Power: 2 / 16 (14 available)", "| Claims: 2 x 1", "| Resilience: 1 / 16",
                "| Status: Vulnerable");
    }

    /**
     * Block x -20 and z -5 lie in chunk -2, -1 because chunks use floor division. Truncating
     * toward zero would give -1, 0. The test claims and then unclaims that chunk from the claims
     * screen.
     */
    @Test
    void job20ClaimsScreenClaimsAndUnclaimsAtNegativeCoordinates() {
        run("login Alice -20 64 -5");
        found("Alice", "Iron Keep");
        String before = run("press 39", "click Claims", "screen");
        assertHas(before, "(ClaimsScreen)", "| Current Chunk: -2, -1", "| Status: Unclaimed",
                "| Claim Power: 0 / 16 (16 available)", "| Total Claimed Chunks: 0", "| No chunks claimed yet.",
                "button 'Claim This Chunk'");

        // Claiming adds the chunk to the listed claims, uses 1 of 16 power and swaps the button to
        // Unclaim.
        String claimed = run("click Claim This Chunk", "screen");
        assertHas(claimed, "[Alice] Chunk -2,-1 claimed for Iron Keep.", "| Status: Claimed by: Iron Keep",
                "| Claim Power: 1 / 16 (15 available)", "| Total Claimed Chunks: 1", "|  - -2, -1",
                "button 'Unclaim This Chunk'");
        assertTrue(claims().isChunkClaimedByKingdom(overworld(), new ChunkPos(-2, -1), "Iron Keep"));

        String unclaimed = run("click Unclaim This Chunk", "screen");
        assertHas(unclaimed, "[Alice] Chunk -2,-1 unclaimed from Iron Keep.", "| Status: Unclaimed");
        assertFalse(claims().isChunkClaimed(overworld(), new ChunkPos(-2, -1)));
    }

    /**
     * Two checkboxes are ticked and saved. The test then checks the saved flags, the reopened
     * permissions screen, and the permissions screen opened again from an older claims screen.
     */
    @Test
    void job21ChunkPermissionsAreSavedAndShownAgain() {
        run("login Alice 8 64 8");
        found("Alice", "Iron Keep");
        claim(0, 0, "Iron Keep");
        String saved = run("press 39", "click Claims", "click Chunk Permissions",
                "check Allow Non-Members to Interact", "check Allow All Fake Players", "click Save");
        assertHas(saved, "[Alice] Permissions for chunk 0,0 updated. Non-members can interact: true, Fake Players allowed: true.");
        ClaimedChunk chunk = claims().getClaim(overworld(), new ChunkPos(0, 0)).orElseThrow();
        assertTrue(chunk.isAllowNonMembersToInteract() && chunk.isAllowAllFakePlayers());

        String again = run("click Chunk Permissions", "screen");
        assertHas(again, "| Chunk: [0, 0]", "checkbox 'Allow Non-Members to Interact' [x]", "checkbox 'Allow All Fake Players' [x]");
        // Back past the refreshed claims screen to the one the save returned to.
        String older = run("click Back", "click Back", "click Chunk Permissions", "screen");
        // Opened from the older claims screen, the permissions screen still shows both flags
        // ticked.
        assertHas(older, "checkbox 'Allow Non-Members to Interact' [x]", "checkbox 'Allow All Fake Players' [x]");
    }

    /**
     * Opens the alliances screen from the key. Its output is mostly ignored because later lines
     * read the screen or the chat.
     */
    private String alliances() {
        return run("press 39", "click Manage Kingdom", "click Alliances");
    }

    /**
     * Kingdom names here have no spaces. Pending requests and the screen's buttons use the
     * lower-case name, so checks use ironkeep and stonehold. The test covers request, decline, a
     * second request, accept, and finally unally from the other side.
     */
    @Test
    void job22AlliancesRequestDeclineAcceptUnally() {
        run("login Alice 8 64 8", "login Bob 40 64 8");
        found("Alice", "Ironkeep");
        found("Bob", "Stonehold");
        alliances();
        assertHas(run("type Target_Kingdom_Name Stonehold", "click Send Request"), "[Alice] Alliance request sent to 'Stonehold'.");
        assertTrue(kingdoms().getPendingAllianceRequests("Stonehold").contains("ironkeep"));

        run("client Bob");
        alliances();
        // Bob's screen lists the pending request with a button named after the lower-case
        // requester.
        assertHas(run("screen"), "| Pending Requests:", "| - ironkeep", "button 'Accept ironkeep'");
        assertHas(run("click Decline ironkeep"), "[Bob] Alliance with 'ironkeep' declined.");
        // Declining removes the request, so Alice's second Send Request starts a fresh one.
        assertTrue(kingdoms().getPendingAllianceRequests("Stonehold").isEmpty());

        run("client Alice");
        alliances();
        run("type Target_Kingdom_Name Stonehold", "click Send Request", "client Bob");
        alliances();
        String accepted = run("click Accept ironkeep", "screen");
        assertHas(accepted, "[Bob] Alliance with 'ironkeep' accepted.", "| Allied Kingdoms:", "button 'Unally ironkeep'");
        // Accepting makes the alliance hold in both directions.
        assertTrue(kingdoms().areAllied("Ironkeep", "Stonehold") && kingdoms().areAllied("Stonehold", "Ironkeep"));

        run("client Alice");
        // run resets the output on each call, so the helper's output and the screen's are joined
        // before searching for Alice's ally entry.
        assertHas(alliances() + run("screen"), "| - stonehold");
        assertHas(run("click Unally stonehold"), "[Alice] Alliance with 'stonehold' broken.");
        // Alice broke the alliance from her side, and it is checked from Stone Hold's side.
        assertFalse(kingdoms().areAllied("Stonehold", "Ironkeep"));
    }

    /**
     * Opens the coalitions screen from the key and returns what it printed.
     */
    private String coalitions() {
        return run("press 39", "click Manage Kingdom", "click Coalitions");
    }

    /**
     * The full coalition life cycle through the screen: create, invite, a refused duplicate
     * invite, decline, a second invite, accept, leave, disband. Buttons and replies to Bob use the
     * lower-case id ironpact, while replies to Alice use the created name IronPact.
     */
    @Test
    void job23CoalitionsCreateInviteDeclineAcceptLeaveDisband() {
        run("login Alice 8 64 8", "login Bob 40 64 8");
        Kingdom iron = found("Alice", "Iron Keep");
        Kingdom stone = found("Bob", "Stone Hold");
        CoalitionSavedData pacts = CoalitionSavedData.get(overworld());
        coalitions();
        assertHas(run("type New_Coalition_Name IronPact", "click Create Coalition"),
                "[Alice] Coalition 'IronPact' created successfully! Your kingdom is now a member.");
        assertEquals("IronPact", iron.getCoalitionName());
        assertHas(run("screen"), "| Coalition: IronPact", "| Members (1):");

        String invited = run("type Kingdom_to_Invite Stone_Hold", "click Invite Kingdom");
        assertHas(invited, "[Alice] Invitation sent to kingdom 'Stone Hold' to join coalition 'IronPact'.",
                "[Bob] Your kingdom 'Stone Hold' has been invited to join coalition 'IronPact'.");
        // A second invite while the first is pending is refused, which is why the later retry
        // comes only after Bob declines.
        assertHas(run("type Kingdom_to_Invite Stone_Hold", "click Invite Kingdom"),
                "[Alice] Kingdom 'Stone Hold' already has a pending invite from your coalition.");

        run("client Bob");
        coalitions();
        assertHas(run("click Decline ironpact"), "[Bob] You have declined the invitation to join coalition 'ironpact'.",
                "[Alice] Kingdom 'Stone Hold' has declined your invitation to join coalition 'IronPact'.");
        assertTrue(pacts.getPendingInvitesForKingdom("Stone Hold").isEmpty());

        run("client Alice");
        coalitions();
        run("type Kingdom_to_Invite Stone_Hold", "click Invite Kingdom", "client Bob");
        coalitions();
        assertHas(run("click Accept ironpact"), "[Bob] You have successfully joined coalition 'ironpact'.",
                "[Alice] Kingdom 'Stone Hold' has accepted your invitation to join coalition 'IronPact'.");
        assertTrue(pacts.getCoalition("IronPact").orElseThrow().isMember("Stone Hold"));
        // Bob accepted through the lower-case id, so the kingdom's stored coalition name is
        // compared without case.
        assertTrue(stone.getCoalitionName().equalsIgnoreCase("IronPact"));

        assertHas(run("click Leave Coalition"), "[Bob] You have successfully left coalition",
                "[Alice] Kingdom 'Stone Hold' has left coalition");
        assertFalse(pacts.getCoalition("IronPact").orElseThrow().isMember("Stone Hold"));
        // Leaving clears the kingdom's coalition name to the empty string, not null.
        assertEquals("", stone.getCoalitionName());

        run("client Alice");
        coalitions();
        assertHas(run("click Disband Coalition"), "[Alice] Coalition 'IronPact' has been disbanded.");
        assertFalse(pacts.coalitionExists("IronPact"));
        // Disbanding removes the coalition and clears the owner kingdom's coalition name too.
        assertEquals("", iron.getCoalitionName());
    }

    /**
     * One own claim and one coalition claim are placed in the overworld, and one own claim in the
     * nether. Nothing is drawn without the activator. The Other Pact claim is red because Alice's
     * kingdom is not in that coalition. After the teleport only the nether claim is drawn.
     */
    @Test
    void job33OutlinesFollowHeldItemDimensionAndOwner() {
        run("login Alice 8 64 8");
        found("Alice", "Iron Keep");
        claim(0, 0, "Iron Keep");
        assertTrue(claims().claimChunkByCoalition(overworld(), new ChunkPos(3, 3), "Other Pact"));
        assertTrue(claims().claimChunk(host.server().getLevel(Level.NETHER), new ChunkPos(1, 1), "Iron Keep"));

        assertHas(run("render"), "rendered 0 outline boxes");
        String overworldFrame = run("give Alice terraboundclaimingmod:siege_activator", "render");
        assertHas(overworldFrame, "rendered 2 outline boxes", "box chunk [0, 0] green", "box chunk [3, 3] red");
        String netherFrame = run("tp Alice 8 64 8 minecraft:the_nether", "render");
        assertHas(netherFrame, "rendered 1 outline boxes", "box chunk [1, 1] green");
    }

    /**
     * A claim made by command lands in the client cache, and logging out empties it again.
     */
    @Test
    void job34LogoutEmptiesClientCaches() {
        run("login Alice 8 64 8");
        found("Alice", "Iron Keep");
        run("Alice /kingdom claim");
        assertEquals(1, ClientClaimedChunkCache.getClaimedChunks().size());
        run("logout Alice");
        assertTrue(ClientClaimedChunkCache.getClaimedChunks().isEmpty());
    }
}
