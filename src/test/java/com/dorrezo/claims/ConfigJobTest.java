/*
 * Writes a config before the host starts, because beforeStart runs ahead of Host.start, and checks
 * each value takes effect. Claim power is 2 + 3 × 1 = 5 for one member, with each chunk costing 2
 * and each guard 1. A siege drains 2 resilience every 5 ticks with no defender online required.
 */
package com.dorrezo.claims;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 36: an edited config file, written before the start, sets the powers, costs and siege timing. */
class ConfigJobTest extends ConsoleTest {

    @Override
    protected void beforeStart() throws Exception {
        // The run folder is fresh, so the config directory must be created before the file is
        // written.
        Path file = Files.createDirectories(runDir.resolve("config")).resolve("terraboundclaimingmod-common.toml");
        Files.writeString(file, String.join("\n", "[\"Claim Power\"]", "baseClaimPower = 2", "claimPowerPerMember = 3",
                "claimedChunkPowerCost = 2", "guardGolemPowerCost = 1", "[Siege]", "requireOnlineDefenderForSiege = false",
                "siegeResilienceDrainAmount = 2", "siegeDrainIntervalTicks = 5", ""));
    }

    @Test
    void job36EditedConfigTakesEffect() {
        run("login Alice 8 64 8", "login Bob 40 64 8");
        Kingdom iron = found("Alice", "Iron Keep");
        found("Bob", "Oak Vale");
        // First chunk costs 2 of the 5 power.
        assertEquals(List.of("[Alice] Claimed chunk [0, 0] for Iron Keep. Claim Power: 2 / 5"), chat("Alice /kingdom claim"));
        kingdoms().addGuardForKingdom("Iron Keep");
        // The guard brings usage to 3, the second chunk to 5 / 5, and a third claim would need 7,
        // so it is refused.
        assertEquals(List.of("[Alice] Claimed chunk [1, 0] for Iron Keep. Claim Power: 5 / 5",
                "[Alice] Your kingdom does not have enough Claim Power to claim another chunk. Used: 5 / 5"),
                chat("tp Alice 24 64 8", "Alice /kingdom claim", "tp Alice 8 64 24", "Alice /kingdom claim"));
        // Resilience starts at the kingdom's full claim power of 5.
        assertEquals(5, kingdoms().getCurrentResilience(iron));

        run("give Bob red_banner", "Bob /kingdom setbanner", "place Bob 40 64 8", "logout Alice");
        assertEquals(List.of("[Bob] Siege Activator raised against Iron Keep!"),
                chat("give Bob terraboundclaimingmod:siege_activator", "use Bob 40 64 8"));
        // The drain interval is 5 ticks, so after 4 ticks nothing has been drained.
        assertEquals(List.of(), chat("login Alice 8 64 24", "tick 4"));
        // The fifth tick drains 2, taking 5 down to 3, and Alice, now online, is told the kingdom
        // is Vulnerable.
        assertEquals(List.of("[Alice] Your kingdom's Resilience was drained by an active siege. Current Resilience: 3",
                "[Alice] Your kingdom is now Vulnerable!"), chat("tick 1"));
        assertEquals(3, kingdoms().getCurrentResilience(iron));
    }
}
