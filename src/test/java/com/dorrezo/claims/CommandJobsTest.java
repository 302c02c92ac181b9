/*
 * Covers startup and the /kingdom commands: item registration, the written default config, setup
 * log lines, the creative tab, the server instance, then each subcommand's chat replies and its
 * effect on the saved claims and kingdoms. A class-wide copy of System.err collects the log, while
 * chat narrows printed output to "[Name] text" lines. Claim power figures follow base 8 plus 8 per
 * member, with 1 power per chunk.
 */
package com.dorrezo.claims;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BannerBlockEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 1-3 and 5-13: loading, the creative tab, the server start and the /kingdom commands. */
class CommandJobsTest extends ConsoleTest {
    /**
     * Static and never reset, so every log check sees all output written since capture began,
     * including lines from tests run earlier in this class.
     */
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

    /** slf4j-simple looks System.err up at each write, so this sees the mod's log from its load on. */
    @BeforeAll
    static void captureLog() {
        // The previous stream is kept so each byte is also written through to it, and the console
        // still shows the log.
        PrintStream err = System.err;
        // The PrintStream is built with autoflush on, so bytes reach LOG without waiting for a
        // buffer to fill.
        System.setErr(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                LOG.write(b);
                err.write(b);
            }
        }, true));
    }

    /**
     * Checks the four item ids, the default config file written into the run folder, the six
     * config getters in order, and the setup log. Only the part of each log line from "ITEM >> "
     * on is compared, so logger prefixes don't matter, and order must be iron then gold.
     */
    @Test
    void job1ItemsRegisteredConfigWrittenAndSetupLogged() throws Exception {
        for (String id : List.of("sentinel_core", "siege_activator", "detonator", "lockpick")) {
            assertNotNull(BuiltInRegistries.ITEM.get(ResourceLocation.parse("terraboundclaimingmod:" + id)), id);
        }
        String toml = Files.readString(runDir.resolve("config/terraboundclaimingmod-common.toml"));
        assertTrue(toml.contains("baseClaimPower = 8") && toml.contains("siegeDrainIntervalTicks = 1200"), toml);
        assertEquals(List.of(8, 8, 1, 3, 1, 1200), List.of(Config.getBaseClaimPower(), Config.getClaimPowerPerMember(),
                Config.getClaimedChunkPowerCost(), Config.getGuardGolemPowerCost(),
                Config.getSiegeResilienceDrainAmount(), Config.getSiegeDrainIntervalTicks()));
        String log = LOG.toString();
        assertTrue(log.contains("Magic Number: 42"), log);
        assertEquals(List.of("ITEM >> iron_ingot", "ITEM >> gold_ingot"),
                log.lines().filter(l -> l.contains("ITEM >> ")).map(l -> l.substring(l.indexOf("ITEM >> "))).toList());
    }

    @Test
    void job2CreativeTabHoldsTheFourItems() {
        // Exact text of the tab line. trim drops the trailing newline the console prints.
        assertEquals("tab minecraft:ingredients: [1 terraboundclaimingmod:sentinel_core, 1 terraboundclaimingmod:siege_activator,"
                + " 1 terraboundclaimingmod:detonator, 1 terraboundclaimingmod:lockpick]", run("tab ingredients").trim());
    }

    @Test
    void job3ServerStartLogsSetsInstanceAndRegistersBothCommandSets() {
        assertTrue(LOG.toString().contains("Terrabound Territory Claims Engine initialized successfully."));
        assertSame(host.server(), TerraboundClaimsMod.getServerInstance());
        // login with no coordinates puts Alice in chunk [0, 0], which the claiminfo reply names.
        // Both replies show the commands are registered.
        assertEquals(List.of("[Alice] You are not in a kingdom.", "[Alice] This chunk is wilderness. [0, 0]"),
                chat("login Alice", "Alice /kingdom info", "Alice /kingdom claiminfo"));
    }

    /**
     * Two members give 8 + 2 × 8 = 24 power. One chunk at cost 1 leaves 23, and resilience starts
     * full at 24 / 24, Stable. Bob's view shows the Member rank; Alice's second line shows Owner.
     */
    @Test
    void job5KingdomInfo() {
        run("login Alice 8 64 8", "login Bob 8 64 8");
        assertEquals(List.of("[Bob] You are not in a kingdom."), chat("Bob /kingdom info"));
        found("Alice", "Iron Keep");
        enlist("Alice", "Bob", "Iron Keep");
        claims().claimChunk(overworld(), new ChunkPos(3, 3), "Iron Keep");
        assertEquals(List.of("[Bob] --- Kingdom Info: Iron Keep ---", "[Bob] Rank: Member", "[Bob] Members: 2",
                "[Bob] Claim Power: 1 / 24 (23 available)", "[Bob] Claims: 1 x 1 power/chunk",
                "[Bob] Resilience: 24 / 24", "[Bob] Status: Stable", "[Bob] ------------------------------------"),
                chat("Bob /kingdom info"));
        assertEquals("[Alice] Rank: Owner", chat("Alice /kingdom info").get(1));
    }

    /**
     * Claim refusals in turn: no kingdom, a chunk held by another kingdom, a chunk held by one's
     * own kingdom, and no power left. Oak Vale's 16 chunks in row z = 9 are claimed directly and
     * use all 16 of its power. Bob at -8, -8 stands in chunk [-1, -1], which must stay unclaimed.
     */
    @Test
    void job6ClaimByCommandAndItsRefusals() {
        run("login Alice 8 64 8", "login Bob 8 64 8");
        assertEquals(List.of("[Alice] You must be in a kingdom to claim land."), chat("Alice /kingdom claim"));
        found("Alice", "Iron Keep");
        found("Bob", "Oak Vale");
        assertEquals(List.of("[Alice] Claimed chunk [0, 0] for Iron Keep. Claim Power: 1 / 16"), chat("Alice /kingdom claim"));
        assertEquals("Iron Keep", claimAt(overworld(), 0, 0).getKingdomName());
        assertEquals(List.of("[Bob] This chunk is already claimed by Iron Keep."), chat("Bob /kingdom claim"));
        assertEquals(List.of("[Alice] This chunk is already claimed by Iron Keep."), chat("Alice /kingdom claim"));
        for (int i = 1; i <= 16; i++) {
            claims().claimChunk(overworld(), new ChunkPos(i, 9), "Oak Vale");
        }
        assertEquals(List.of("[Bob] Your kingdom does not have enough Claim Power to claim another chunk. Used: 16 / 16"),
                chat("tp Bob -8 64 -8", "Bob /kingdom claim"));
        assertTrue(claims().getClaim(overworld(), new ChunkPos(-1, -1)).isEmpty());
    }

    /**
     * Bob is a member, not the owner, and is refused. Carol at x 40 holds chunk [2, 0]. Alice is
     * refused there, finds chunk [0, 2] wilderness, then unclaims her own chunk, leaving 0 / 24
     * because Bob still counts. Dave has no kingdom.
     */
    @Test
    void job7UnclaimByCommandOwnerOnlyAndOwnChunkOnly() {
        run("login Alice 8 64 8", "login Bob 8 64 8", "login Carol 40 64 8");
        found("Alice", "Iron Keep");
        enlist("Alice", "Bob", "Iron Keep");
        found("Carol", "Oak Vale");
        run("Alice /kingdom claim", "Carol /kingdom claim");
        assertEquals(List.of("[Bob] Only the kingdom owner can unclaim land right now.",
                "[Alice] This chunk is claimed by Oak Vale, not your kingdom.",
                "[Alice] This chunk is wilderness.",
                "[Alice] Unclaimed chunk [0, 0] from Iron Keep. Claim Power: 0 / 24"),
                chat("Bob /kingdom unclaim", "tp Alice 40 64 8", "Alice /kingdom unclaim", "tp Alice 8 64 40",
                        "Alice /kingdom unclaim", "tp Alice 8 64 8", "Alice /kingdom unclaim"));
        assertTrue(claims().getClaim(overworld(), new ChunkPos(0, 0)).isEmpty());
        assertEquals("Oak Vale", claimAt(overworld(), 2, 0).getKingdomName());
        run("login Dave");
        assertEquals(List.of("[Dave] You must be in a kingdom to unclaim land."), chat("Dave /kingdom unclaim"));
    }

    @Test
    void job8ClaimInfoNamesTheChunkEvenAtNegativeCoordinates() {
        // Block -1, -17 lies in chunk [-1, -2] because z uses floor division: -17 / 16 rounds down
        // to -2.
        run("login Alice -1 64 -17", "login Bob -1 64 -17");
        assertEquals(List.of("[Alice] This chunk is wilderness. [-1, -2]"), chat("Alice /kingdom claiminfo"));
        found("Alice", "Iron Keep");
        run("Alice /kingdom claim");
        assertEquals(List.of("[Bob] This chunk is claimed by Iron Keep. [-1, -2]"), chat("Bob /kingdom claiminfo"));
    }

    /**
     * Two flags are set directly on the claim, then the info lists all nine: four ally flags and
     * five fake-player flags, only those two true. A member who is not the owner may not view
     * them.
     */
    @Test
    void job9ClaimRulesInfoShowsTheNineFlagsOfTheChunkStoodIn() {
        run("login Alice 8 64 8", "login Bob 8 64 8");
        assertEquals(List.of("[Alice] You must be in a kingdom to view claim rules."), chat("Alice /kingdom claimrule info"));
        found("Alice", "Iron Keep");
        enlist("Alice", "Bob", "Iron Keep");
        assertEquals(List.of("[Alice] You must be standing in a chunk claimed by your kingdom to view its rules."),
                chat("Alice /kingdom claimrule info"));
        run("Alice /kingdom claim");
        claimAt(overworld(), 0, 0).setAllowAlliesInteractContainers(true);
        claimAt(overworld(), 0, 0).setAllowFakePlayersPlace(true);
        assertEquals(List.of("[Alice] --- Claim Rules for Chunk [0, 0] (Iron Keep) ---",
                "[Alice] Allied Player Permissions:", "[Alice]   Break: false", "[Alice]   Place: false",
                "[Alice]   Container Interact: true", "[Alice]   Block Interact: false",
                "[Alice] Fake Player Permissions:", "[Alice]   Allow All Fake Players: false",
                "[Alice]   Break: false", "[Alice]   Place: true", "[Alice]   Container Interact: false",
                "[Alice]   Block Interact: false"), chat("Alice /kingdom claimrule info"));
        assertEquals(List.of("[Bob] Only the kingdom owner can view claim rules for their claims."),
                chat("Bob /kingdom claimrule info"));
    }

    /**
     * Each ally kind is set in the order of the first four entries of flags(), so index i tracks
     * kinds[i]. The expected list grows one true at a time, which shows each command sets only its
     * own flag. Chunk [1, 0], not stood in, keeps all ally flags false.
     */
    @Test
    void job10AllyRulesSetEachItsOwnFlagOnTheChunkStoodIn() {
        run("login Alice 8 64 8");
        found("Alice", "Iron Keep");
        assertEquals(List.of("[Alice] You must be standing in a chunk claimed by your kingdom to set its rules."),
                chat("Alice /kingdom claimrule ally break true"));
        run("Alice /kingdom claim");
        claims().claimChunk(overworld(), new ChunkPos(1, 0), "Iron Keep");
        List<Boolean> expected = new ArrayList<>(flags(claimAt(overworld(), 0, 0)));
        String[] kinds = {"break", "place", "container", "interact"};
        for (int i = 0; i < kinds.length; i++) {
            assertEquals(List.of("[Alice] Ally permission '" + kinds[i] + "' for chunk [0, 0] set to true."),
                    chat("Alice /kingdom claimrule ally " + kinds[i] + " true"));
            expected.set(i, true);
            assertEquals(expected, flags(claimAt(overworld(), 0, 0)), kinds[i]);
        }
        assertEquals(List.of(false, false, false, false), flags(claimAt(overworld(), 1, 0)).subList(0, 4));
    }

    /**
     * Fake-player kinds follow the four ally flags in flags(), so kind i maps to index 4 + i. A
     * member who is not the owner is refused before any flag changes.
     */
    @Test
    void job11FakePlayerRulesSetEachItsOwnFlag() {
        run("login Alice 8 64 8", "login Bob 8 64 8");
        found("Alice", "Iron Keep");
        enlist("Alice", "Bob", "Iron Keep");
        run("Alice /kingdom claim");
        assertEquals(List.of("[Bob] Only the kingdom owner can set claim rules."), chat("Bob /kingdom claimrule fakeplayer all true"));
        List<Boolean> expected = new ArrayList<>(flags(claimAt(overworld(), 0, 0)));
        String[] kinds = {"all", "break", "place", "container", "interact"};
        for (int i = 0; i < kinds.length; i++) {
            assertEquals(List.of("[Alice] Fake Player permission '" + kinds[i] + "' for chunk [0, 0] set to true."),
                    chat("Alice /kingdom claimrule fakeplayer " + kinds[i] + " true"));
            expected.set(4 + i, true);
            assertEquals(expected, flags(claimAt(overworld(), 0, 0)), kinds[i]);
        }
    }

    /**
     * Setting needs a banner in the main hand, stores the red banner's data, and a member's blue
     * banner is refused and leaves it red.
     */
    @Test
    void job12SetBannerFromTheHeldBanner() {
        run("login Alice 8 64 8", "login Bob 8 64 8");
        Kingdom kingdom = found("Alice", "Iron Keep");
        enlist("Alice", "Bob", "Iron Keep");
        assertEquals(List.of("[Alice] You must be holding a banner in your main hand to set it as your kingdom's banner."),
                chat("Alice /kingdom setbanner"));
        assertTrue(kingdom.getKingdomBannerTag().isEmpty());
        assertEquals(List.of("[Alice] Your kingdom's banner has been set!"), chat("give Alice red_banner", "Alice /kingdom setbanner"));
        assertEquals(BannerBlockEntity.bannerData(DyeColor.RED), kingdom.getKingdomBannerTag());
        assertEquals(List.of("[Bob] Only the kingdom owner can set the kingdom banner."), chat("give Bob blue_banner", "Bob /kingdom setbanner"));
        assertEquals(BannerBlockEntity.bannerData(DyeColor.RED), kingdom.getKingdomBannerTag());
    }

    /**
     * A missing kingdom and a missing invite are refused with different replies. The invite sent
     * from the overview tells Bob the join command, the first join succeeds, a second is refused,
     * and the member count becomes 2.
     */
    @Test
    void job13JoinByCommandWhenInvited() {
        run("login Alice 8 64 8", "login Bob 8 64 8");
        found("Alice", "Iron Keep");
        assertEquals(List.of("[Bob] That kingdom does not exist.", "[Bob] You have not been invited to that kingdom."),
                chat("Bob /kingdom join Nowhere", "Bob /kingdom join Iron Keep"));
        List<String> invite = chat("press 39", "click Manage Kingdom", "type Player_Name Bob", "click Invite Player");
        assertTrue(invite.contains("[Bob] Use /kingdom join Iron Keep to accept."), invite.toString());
        assertEquals(List.of("[Bob] You joined Iron Keep.", "[Bob] You are already in a kingdom."),
                chat("Bob /kingdom join Iron Keep", "Bob /kingdom join Iron Keep"));
        assertTrue(kingdoms().isPlayerMemberOfKingdom(p("Bob").getUUID(), "Iron Keep"));
        assertEquals(2, kingdoms().getKingdom("Iron Keep").orElseThrow().getMemberCount());
    }
}
