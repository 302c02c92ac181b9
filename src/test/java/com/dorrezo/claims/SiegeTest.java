/*
 * Drives sieges end to end through console commands: Bob's Raiders raise a Siege Activator banner
 * against Alice's Iron Keep, then ticks drain resilience while the chat lines are checked. The
 * config written before start shortens the drain, so a few dozen ticks cover a whole siege. The
 * raise method sets the official banner, places one and uses the activator on it. The tests then
 * check who is told what, what ends a siege, and that the detonator and lockpick work only on the
 * sieged chunk once resilience is zero.
 */
package com.dorrezo.claims;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorrezo.claims.claim.ActiveSiege;
import com.dorrezo.claims.claim.SiegeSavedData;

import java.nio.file.Files;
import java.util.Collection;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 28-32: raising a siege, its drain and end, and the detonator and lockpick it unlocks. */
class SiegeTest extends ConsoleTest {
    private static final String RAISED = "[Bob] Siege Activator raised against Iron Keep!";

    /** A drain of 5 every 20 ticks: Iron Keep's 16 resilience goes 11, 6, 1, 0. */
    @Override
    protected void beforeStart() throws Exception {
        // The config directory may not exist yet in a fresh run directory, and writeString needs
        // it.
        Files.createDirectories(runDir.resolve("config"));
        // The Siege section sets the two drain values in the mod's common config file.
        Files.writeString(runDir.resolve("config/terraboundclaimingmod-common.toml"),
                "[\"Siege\"]\nsiegeDrainIntervalTicks = 20\nsiegeResilienceDrainAmount = 5\n");
    }

    private Collection<ActiveSiege> sieges() {
        return SiegeSavedData.get(overworld()).getAllActiveSieges();
    }

    private int resilience() {
        // Iron Keep's resilience, looked up fresh on each call.
        return kingdoms().getCurrentResilience(kingdoms().getKingdom("Iron Keep").orElseThrow());
    }

    /** Alice's Iron Keep holds chunk [0, 0]; Bob's Raiders hold nothing yet. */
    @BeforeEach
    void twoKingdoms() {
        run("login Alice 8 64 8", "login Bob 40 64 8");
        found("Alice", "Iron Keep");
        found("Bob", "Raiders");
        claim(0, 0, "Iron Keep");
    }

    private String place(String who, String banner, String pos) {
        // Gives the banner and places it at pos, then gives the activator and uses it on that same
        // banner.
        return run("give " + who + " minecraft:" + banner, "place " + who + " " + pos,
                "give " + who + " terraboundclaimingmod:siege_activator", "use " + who + " " + pos);
    }

    /** Bob sets a red banner as Raiders' own, puts one at 17 64 9 (chunk [1, 0]) and raises it. */
    private String raise() {
        return run("give Bob minecraft:red_banner", "Bob /kingdom setbanner") + place("Bob", "red_banner", "17 64 9");
    }

    @Test
    void job28RaisedSiegeTellsBothSides() {
        String out = raise();
        // The defender is told who is challenging and where the activator stands.
        assertTrue(out.contains(RAISED) && out.contains("[Alice] Your kingdom is being challenged by Raiders!")
                && out.contains("[Alice] Siege Activator location: [17, 64, 9]"), out);
        ActiveSiege siege = SiegeSavedData.get(overworld()).getSiege(overworld().dimension(), new BlockPos(17, 64, 9)).orElseThrow();
        // The banner's chunk [1, 0] puts the siege on Iron Keep's neighbouring claim [0, 0].
        assertEquals(new ChunkPos(0, 0), siege.getTargetChunkPos());
        assertEquals("Iron Keep", siege.getDefendingKingdomName());
        assertEquals(host.player("Bob").getUUID(), siege.getAttackingPlayerUuid());
    }

    @Test
    void siegeStartRefusals() {
        run("login Carl 72 64 8");
        // Carl, who is in no kingdom, is refused.
        assertTrue(place("Carl", "white_banner", "17 64 12").contains("[Carl] You must be in a kingdom to use a Siege Activator."));
        // Raiders has no official banner yet; this red banner at 17 64 9 stays in place for the
        // retries below.
        assertTrue(place("Bob", "red_banner", "17 64 9").contains("[Bob] Your kingdom has not set an official banner."));
        run("give Bob minecraft:red_banner", "Bob /kingdom setbanner");
        // The clicked banner must match the official one; blue against red fails.
        assertTrue(place("Bob", "blue_banner", "17 64 10").contains("[Bob] The banner you clicked does not match your kingdom's official banner."));
        // The banner at 33 64 9 is in chunk [2, 0], next to Raiders' own claim at [3, 0] and two
        // chunks from Iron Keep's [0, 0], and no enemy claim is found.
        claim(3, 0, "Raiders");
        assertTrue(place("Bob", "red_banner", "33 64 9").contains("[Bob] No enemy claim found nearby."));
        run("logout Alice");
        // With Alice offline, Iron Keep has no defender online, so nothing starts.
        assertTrue(run("use Bob 17 64 9").contains("[Bob] You cannot siege Iron Keep because no defenders are online."));
        assertTrue(sieges().isEmpty());

        run("login Alice 8 64 8");
        // The red banner at 17 64 9, now matching, works once Alice returns; a second use of the
        // same banner is refused, and one siege exists.
        assertTrue(run("use Bob 17 64 9").contains(RAISED));
        assertTrue(run("use Bob 17 64 9").contains("[Bob] This banner is already being used as an active Siege Activator."));
        assertEquals(1, sieges().size());
    }

    @Test
    void job29SiegeDrainsResilienceEachInterval() {
        raise();
        // One interval of 20 ticks takes 16 down by 5 to 11.
        String out = run("tick 20");
        assertTrue(out.contains("[Alice] Your kingdom's Resilience was drained by an active siege. Current Resilience: 11"), out);
        assertEquals(11, resilience());
    }

    @Test
    void drainWaitsFullIntervalStopsAtZeroAndWarnsVulnerableOnce() {
        raise();
        // At 19 ticks the first drain hasn't come yet.
        assertFalse(run("tick 19").contains("drained"));
        assertEquals(16, resilience());
        // Ticks 20, 40 and 60 drain 16 to 11, 6 and 1; claim power used is 1 for the one claim,
        // and 1 isn't below 1, so no warning comes.
        String down = run("tick 41");
        assertFalse(down.contains("Vulnerable!"), down);

        // Tick 80 takes 1 down by 5 but stops at 0; both sides are told, and the now vulnerable
        // defender is warned.
        String zero = run("tick 20");
        assertEquals(0, resilience());
        assertTrue(zero.contains("[Bob] Your siege against Iron Keep has brought their Resilience to zero!"), zero);
        assertTrue(zero.contains("[Alice] Your kingdom's Resilience has fallen to zero under siege by Raiders!"), zero);
        assertTrue(zero.contains("[Alice] Your kingdom's Resilience was drained by an active siege. Current Resilience: 0"), zero);
        assertTrue(zero.contains("[Alice] Your kingdom is now Vulnerable!"), zero);

        // Later drains keep reporting 0, but the warning isn't repeated.
        String again = run("tick 20");
        assertTrue(again.contains("Current Resilience: 0"), again);
        assertFalse(again.contains("Vulnerable!"), again);
    }

    @Test
    void siegeEndsWhenBannerTargetClaimOrEitherKingdomIsGone() {
        raise();
        // Breaking the banner ends the siege by the next tick.
        String fallen = run("break Bob 17 64 9", "tick 1");
        assertTrue(fallen.contains("[Alice] The Siege Activator against your kingdom has fallen. Siege ended.")
                && fallen.contains("[Bob] The Siege Activator you placed against Iron Keep has fallen. Siege ended."), fallen);
        assertTrue(sieges().isEmpty());

        // A new banner at the same spot raises a fresh siege; unclaiming the target then ends it.
        assertTrue(place("Bob", "red_banner", "17 64 9").contains(RAISED));
        String unclaimed = run("Alice /kingdom unclaim", "tick 1");
        assertTrue(unclaimed.contains("[Bob] Siege against Iron Keep ended: Target claim no longer exists")
                && unclaimed.contains("[Alice] Siege by Raiders ended: Target claim no longer exists"), unclaimed);
        assertTrue(sieges().isEmpty());

        // The chunk is claimed again so the siege can restart before the defending kingdom is
        // disbanded.
        claim(0, 0, "Iron Keep");
        assertTrue(run("use Bob 17 64 9").contains(RAISED));
        assertTrue(kingdoms().disbandKingdom(host.player("Alice").getUUID(), host.server()));
        String defenderGone = run("tick 1");
        assertTrue(defenderGone.contains("[Bob] Siege against Iron Keep ended: Defending kingdom no longer exists."), defenderGone);
        assertTrue(sieges().isEmpty());

        // Iron Keep is founded again so the next siege has a defender; this time the attacking
        // kingdom is disbanded.
        found("Alice", "Iron Keep");
        assertTrue(run("use Bob 17 64 9").contains(RAISED));
        assertTrue(kingdoms().disbandKingdom(host.player("Bob").getUUID(), host.server()));
        String attackerGone = run("tick 1");
        assertTrue(attackerGone.contains("[Alice] Siege by Raiders ended: Attacking kingdom no longer exists."), attackerGone);
        assertTrue(sieges().isEmpty());
    }

    @Test
    void job30AttackerDeathEndsSiege() {
        raise();
        // The defender's death leaves the siege running; the attacker's ends it.
        run("kill Alice");
        assertEquals(1, sieges().size());
        String out = run("kill Bob");
        assertTrue(out.contains("[Bob] Your attacking player, Bob, has died. The siege against Iron Keep has ended.")
                && out.contains("[Alice] The attacking player, Bob, has died. The siege by Raiders has ended."), out);
        assertTrue(sieges().isEmpty());
    }

    @Test
    void job31DetonatorOnlyOnSiegedChunkAtZeroForTheAttacker() {
        // A second Iron Keep chunk, [0, 1], holds 5 64 20, which isn't on the sieged chunk.
        claim(0, 1, "Iron Keep");
        raise();
        run("login Dave 40 64 40", "setblock 5 64 5 minecraft:stone", "setblock 5 64 20 minecraft:stone",
                "give Bob terraboundclaimingmod:detonator", "give Dave terraboundclaimingmod:detonator");
        // At resilience 16 the detonator is refused even on the sieged chunk.
        String early = run("use Bob 5 64 5");
        assertTrue(early.contains("[Bob] Detonator can only be used on enemy claims that are vulnerable to your siege."), early);

        // Dave joins Raiders, so he is in the attacking kingdom but isn't the attacking player.
        assertTrue(kingdoms().invitePlayer(host.player("Bob").getUUID(), host.player("Dave").getUUID(), host.server()));
        assertTrue(kingdoms().joinKingdom("Raiders", host.player("Dave").getUUID(), host.server()));
        // Four drains of 5 take 16 to 0.
        run("tick 80");
        assertEquals(0, resilience());
        assertTrue(run("use Bob 5 64 20").contains("[Bob] Detonator can only be used on enemy claims that are vulnerable"));
        assertTrue(run("use Bob 40 64 40").contains("[Bob] Detonator can only be used on claimed land."));
        assertTrue(run("use Dave 5 64 5").contains("[Dave] Detonator can only be used on enemy claims that are vulnerable"));
        // Refused uses keep the detonator; the single item is used up on the successful use.
        assertEquals(1, host.player("Bob").getMainHandItem().getCount());

        // Success removes the clicked block on the sieged chunk and leaves the block in [0, 1].
        assertTrue(run("use Bob 5 64 5").contains("[Bob] Detonator used successfully!"));
        assertTrue(overworld().getBlockState(new BlockPos(5, 64, 5)).isAir());
        assertFalse(overworld().getBlockState(new BlockPos(5, 64, 20)).isAir());
        assertTrue(host.player("Bob").getMainHandItem().isEmpty());
    }

    @Test
    void job32LockpickOpensContainerOnSiegedChunkAtZero() {
        raise();
        run("setblock 3 64 3 minecraft:chest", "setblock 6 64 6 minecraft:stone", "give Bob terraboundclaimingmod:lockpick");
        // Before resilience reaches zero the lockpick is refused; unclaimed land gets its own
        // message.
        assertTrue(run("use Bob 3 64 3").contains("[Bob] Lockpick can only be used on enemy claims that are vulnerable to your siege."));
        assertTrue(run("use Bob 40 64 40").contains("[Bob] Lockpick can only be used on claimed land."));
        run("tick 80");
        // At zero a plain stone block is refused as not a container, and the lockpick is kept.
        assertTrue(run("use Bob 6 64 6").contains("[Bob] Lockpick can only be used on containers or interactive blocks."));
        assertEquals(1, host.player("Bob").getMainHandItem().getCount());

        String out = run("use Bob 3 64 3");
        // Success opens the chest for Bob and uses up the lockpick.
        assertTrue(out.contains("[Bob] Lockpick used successfully!") && out.contains("Bob opened the chest at 3 64 3"), out);
        assertTrue(host.player("Bob").getMainHandItem().isEmpty());
    }
}
