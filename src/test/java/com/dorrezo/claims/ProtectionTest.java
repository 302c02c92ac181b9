/*
 * Checks claim protection by running console commands against chunk [0, 0] (x and z 0 to 15),
 * owned by Iron Keep, and reading the chat and event lines they print. Each test starts from the
 * setup below. The acts method packs the results of break, place, chest and lever attempts into a
 * four-letter code, so each flag case compares one string. The ally and fake-player tests turn
 * claim flags on one at a time through the ClaimedChunk setters and check that each flag opens
 * just its own act.
 */
package com.dorrezo.claims;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorrezo.claims.claim.ClaimSavedData;
import com.dorrezo.claims.claim.ClaimedChunk;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 24-27 (blocks, containers, buckets, flowing water in claims) and the protection decision. */
class ProtectionTest extends ConsoleTest {
    /**
     * The refusal message shown for breaking, placing and pouring.
     */
    private static final String LAND = "This land is protected by Iron Keep.";

    /** Alice (owner of Iron Keep, standing in its one claim, chunk [0, 0]) and Bob, an outsider. */
    @BeforeEach
    void aliceClaimsChunkZero() {
        run("login Alice 8 64 8", "login Bob 40 64 8");
        found("Alice", "Iron Keep");
        claim(0, 0, "Iron Keep");
    }

    private ClaimedChunk chunk() {
        return claimAt(overworld(), 0, 0);
    }

    private boolean wet(int x, int y, int z) {
        // True when any fluid, source or flowing, is at the spot.
        return !overworld().getFluidState(new BlockPos(x, y, z)).isEmpty();
    }

    private static int count(String out, String text) {
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one equals
        // the number of matches even when the text ends the output; Pattern.quote makes the period
        // literal.
        return out.split(Pattern.quote(text), -1).length - 1;
    }

    /** Tries break, place, chest and lever in chunk [0, 0]; each letter is an act that went through. */
    private String acts(String who) {
        // Each target block is reset first, so the outcome doesn't depend on an earlier call; all
        // four spots lie in chunk [0, 0].
        String out = run("setblock 2 64 2 minecraft:stone", "break " + who + " 2 64 2",
                "setblock 3 64 3 minecraft:air", "give " + who + " minecraft:stone", "place " + who + " 3 64 3",
                "setblock 4 64 4 minecraft:chest", "use " + who + " 4 64 4",
                "setblock 5 64 5 minecraft:lever", "use " + who + " 5 64 5");
        return (out.contains(who + " broke") ? "B" : "-") + (out.contains(who + " placed") ? "P" : "-")
                + (out.contains(who + " opened the chest") ? "C" : "-") + (out.contains(who + " used") ? "I" : "-");
    }

    @Test
    void job24BreakAndPlaceRefusedToOutsidersOnly() {
        // Bob stands in chunk [2, 0] but acts inside the claim; both acts are cancelled, each with
        // one message.
        String refused = run("setblock 5 64 5 minecraft:stone", "break Bob 5 64 5", "give Bob minecraft:stone", "place Bob 6 64 6");
        assertEquals(2, count(refused, "[Bob] " + LAND), refused);
        assertTrue(refused.contains("break cancelled") && refused.contains("place cancelled"), refused);
        assertTrue(overworld().getBlockState(new BlockPos(6, 64, 6)).isAir());

        assertTrue(run("break Alice 5 64 5").contains("Alice broke minecraft:stone at 5 64 5"));
        // At x 20, in chunk [1, 0], the land is unclaimed and Bob may break.
        assertTrue(run("setblock 20 64 5 minecraft:stone", "break Bob 20 64 5").contains("Bob broke"));
    }

    @Test
    void job25ContainersDoorsAndLeversRefusedToOutsiders() {
        run("setblock 3 64 3 minecraft:chest", "setblock 4 64 4 minecraft:oak_door", "setblock 5 64 4 minecraft:lever");
        String chest = run("use Bob 3 64 3");
        // Containers and other interactive blocks get different messages.
        assertTrue(chest.contains("[Bob] This container is protected by Iron Keep.") && chest.contains("use cancelled (FAIL)"), chest);
        String door = run("use Bob 4 64 4", "use Bob 5 64 4");
        assertEquals(2, count(door, "[Bob] This block is protected by Iron Keep."), door);
        assertFalse(door.contains("Bob used"), door);

        assertTrue(run("use Alice 3 64 3").contains("Alice opened the chest at 3 64 3"));
        assertTrue(run("use Alice 4 64 4").contains("Alice used"));
    }

    @Test
    void job26BucketRefusedAtBorderAndSlippedWaterRemoved() {
        run("setblock 14 64 8 minecraft:water");
        // Clicking the stone at 15 64 8 on its east face would pour into 16 64 8, in unclaimed
        // chunk [1, 0]; the clicked block lies inside the claim, so the pour is refused.
        String out = run("setblock 15 64 8 minecraft:stone", "give Bob minecraft:water_bucket", "use Bob 15 64 8 east");
        assertTrue(out.contains("[Bob] " + LAND) && out.contains("use cancelled (FAIL)"), out);
        assertFalse(wet(16, 64, 8));

        // Water that appears at 15 64 9, beside the refused click, is gone within one tick, while
        // the pool at 14 64 8, also in the claim, stays.
        run("tick 5", "setblock 15 64 9 minecraft:water");
        assertTrue(wet(15, 64, 9));
        run("tick 1");
        assertFalse(wet(15, 64, 9));
        assertTrue(wet(14, 64, 8), "the owner's pool beside the clicked block is kept");
    }

    @Test
    void job27WaterFlowStopsAtClaimUnlessFakePlayersMayPlace() {
        // Water at x -1, in chunk [-1, 0], spreads west to -2 within three ticks but not east
        // across x 0 into the claim.
        run("setblock -1 64 8 minecraft:water", "tick 3");
        assertTrue(wet(-2, 64, 8));
        assertFalse(wet(0, 64, 8));

        // Letting fake players place also lets the flow in.
        assertTrue(run("Alice /kingdom claimrule fakeplayer place true").contains("set to true"));
        run("setblock -1 64 8 minecraft:water", "tick 1");
        assertTrue(wet(0, 64, 8));
    }

    @Test
    void chunkOpenToNonMembersLetsOutsidersAndFakePlayersAct() {
        run("fakeplayer Robo 8 64 8");
        // With these two flag values the chunk opens every act to outsiders and fake players
        // alike.
        assertTrue(ClaimSavedData.get(overworld()).updateClaimPermissions(overworld(), new ChunkPos(0, 0), true, false));
        assertEquals("BPCI", acts("Bob"));
        assertEquals("BPCI", acts("Robo"));
    }

    @Test
    void allyFlagsEachOpenOnlyTheirOwnActForAlliesOnly() {
        run("login Carl 72 64 8");
        found("Bob", "Stone Hold");
        found("Carl", "Ash Vale");
        // Stone Hold becomes Iron Keep's ally; Carl's Ash Vale is not allied.
        kingdoms().requestAlliance("Stone Hold", "Iron Keep", host.server());
        assertTrue(kingdoms().acceptAlliance("Iron Keep", "Stone Hold", host.server()));
        List<BiConsumer<ClaimedChunk, Boolean>> flags = List.of(ClaimedChunk::setAllowAlliesBreak,
                ClaimedChunk::setAllowAlliesPlace, ClaimedChunk::setAllowAlliesInteractContainers, ClaimedChunk::setAllowAlliesInteractBlocks);
        assertEquals("----", acts("Bob"));
        String[] expected = {"B---", "-P--", "--C-", "---I"};
        for (int i = 0; i < flags.size(); i++) {
            // All four flags are cleared before one is set, so each code shows only that flag's
            // effect.
            flags.forEach(flag -> flag.accept(chunk(), false));
            flags.get(i).accept(chunk(), true);
            assertEquals(expected[i], acts("Bob"), "only ally flag " + i);
        }
        // Even with every ally flag on, a kingdom that isn't allied gets nothing.
        flags.forEach(flag -> flag.accept(chunk(), true));
        assertEquals("----", acts("Carl"));
    }

    @Test
    void fakePlayerFlagsEachOpenOnlyTheirOwnActAndAllOpensEvery() {
        run("fakeplayer Robo 8 64 8");
        List<BiConsumer<ClaimedChunk, Boolean>> flags = List.of(ClaimedChunk::setAllowFakePlayersBreak,
                ClaimedChunk::setAllowFakePlayersPlace, ClaimedChunk::setAllowFakePlayersInteractContainers,
                ClaimedChunk::setAllowFakePlayersInteractBlocks);
        String[] expected = {"B---", "-P--", "--C-", "---I"};
        for (int i = 0; i < flags.size(); i++) {
            flags.forEach(flag -> flag.accept(chunk(), false));
            flags.get(i).accept(chunk(), true);
            assertEquals(expected[i], acts("Robo"), "only fake player flag " + i);
        }
        flags.forEach(flag -> flag.accept(chunk(), false));
        // The all-fake-players flag alone opens all four acts.
        chunk().setAllowAllFakePlayers(true);
        assertEquals("BPCI", acts("Robo"));
    }

    @Test
    void bucketRefusedWhenOnlyTheTargetChunkIsClaimed() {
        // The pour from -5 lands at -4, both in unclaimed chunk [-1, 0], so it goes through.
        String open = run("setblock -5 64 8 minecraft:stone", "give Bob minecraft:water_bucket", "use Bob -5 64 8 east");
        assertTrue(open.contains("Bob poured"), open);

        // Here the clicked block at x -1 is unclaimed, but the water would land at x 0 inside the
        // claim, and that is enough for a refusal.
        String out = run("setblock -1 64 8 minecraft:stone", "give Bob minecraft:water_bucket", "use Bob -1 64 8 east");
        assertTrue(out.contains("[Bob] " + LAND) && out.contains("use cancelled (FAIL)"), out);
        assertFalse(wet(0, 64, 8));
    }
}
