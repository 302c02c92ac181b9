package com.dorrezo.claims;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorrezo.claims.claim.ClaimSavedData;
import com.dorrezo.claims.claim.ClaimedChunk;

import host.Host;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in host in a fresh run folder before each test, as the console does, and feeds
 * it console lines; plus the few look-ups the tests share.
 */
abstract class ConsoleTest {
    @TempDir
    Path runDir;

    protected Host host;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    @BeforeEach
    void startHost() throws Exception {
        beforeStart();
        host = Host.start(runDir, new PrintStream(output, true, StandardCharsets.UTF_8));
    }

    /** Runs before the host starts, e.g. to write a config file. */
    protected void beforeStart() throws Exception {
    }

    /** Runs the lines in order and returns what they printed. */
    protected String run(String... lines) {
        output.reset();
        for (String line : lines) {
            host.exec(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    ServerLevel overworld() {
        return host.server().overworld();
    }

    KingdomSavedData kingdoms() {
        return KingdomSavedData.get(overworld());
    }

    ClaimSavedData claims() {
        return ClaimSavedData.get(overworld());
    }

    ServerPlayer p(String name) {
        return host.player(name);
    }

    /** Founds a kingdom for an online player, as the creation screen's packet ends up doing. */
    Kingdom found(String owner, String name) {
        assertTrue(kingdoms().createKingdom(name, p(owner).getUUID(), host.server()));
        NetworkRegistry.runPending();
        return kingdoms().getKingdom(name).orElseThrow();
    }

    /** Invites the player into the owner's kingdom and joins it. */
    void enlist(String owner, String member, String kingdom) {
        assertTrue(kingdoms().invitePlayer(p(owner).getUUID(), p(member).getUUID(), host.server()));
        assertTrue(kingdoms().joinKingdom(kingdom, p(member).getUUID(), host.server()));
        NetworkRegistry.runPending();
    }

    /** Claims overworld chunk [x, z] for the kingdom. */
    void claim(int x, int z, String kingdom) {
        assertTrue(claims().claimChunk(overworld(), new ChunkPos(x, z), kingdom));
    }

    ClaimedChunk claimAt(ServerLevel level, int x, int z) {
        return claims().getClaim(level, new ChunkPos(x, z)).orElseThrow();
    }

    /** Only the chat lines ("[NAME] text") the console lines printed. */
    List<String> chat(String... lines) {
        return run(lines).lines().filter(line -> line.startsWith("[")).toList();
    }

    /** Ally break, place, container, interact; fake player all, break, place, container, interact; non-members. */
    static List<Boolean> flags(ClaimedChunk c) {
        return List.of(c.isAllowAlliesBreak(), c.isAllowAlliesPlace(), c.isAllowAlliesInteractContainers(),
                c.isAllowAlliesInteractBlocks(), c.isAllowAllFakePlayers(), c.isAllowFakePlayersBreak(),
                c.isAllowFakePlayersPlace(), c.isAllowFakePlayersInteractContainers(),
                c.isAllowFakePlayersInteractBlocks(), c.isAllowNonMembersToInteract());
    }
}
