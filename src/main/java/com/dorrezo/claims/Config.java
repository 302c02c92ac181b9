/*
 * Declares the mod's common configuration as one NeoForge ModConfigSpec and exposes each value
 * through a static getter. A static initializer runs the private constructor through the builder,
 * keeping the resulting instance for the getters and the built spec for registration. The
 * constructor groups keys into four sections with push and pop, and every numeric value carries a
 * default and an inclusive range. Getters read the config values on each call rather than caching
 * them, so callers see whatever value the spec currently holds.
 */
package com.dorrezo.claims;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public class Config {

    /**
     * Built spec, public so the mod can register it as a COMMON config; it and INSTANCE come from
     * the same builder pass.
     */
    public static final ModConfigSpec SPEC;
    /**
     * Holder of the ConfigValue handles that the static getters read; private so values are
     * reached only through those getters.
     */
    private static final Config INSTANCE;

    public final ModConfigSpec.ConfigValue<String> magicNumberIntroduction;
    public final ModConfigSpec.IntValue magicNumber;
    public final ModConfigSpec.ConfigValue<List<? extends String>> itemStrings;
    public final ModConfigSpec.IntValue playerTrackingTickRate;
    public final ModConfigSpec.IntValue sentinelScanTickRate;
    public final ModConfigSpec.IntValue baseClaimPower;
    public final ModConfigSpec.IntValue claimPowerPerMember;
    public final ModConfigSpec.IntValue claimedChunkPowerCost;
    public final ModConfigSpec.IntValue guardGolemPowerCost;
    public final ModConfigSpec.BooleanValue requireOnlineDefenderForSiege;
    public final ModConfigSpec.IntValue siegeResilienceDrainAmount;
    public final ModConfigSpec.IntValue siegeDrainIntervalTicks;

    static {
        // configure calls the constructor with the builder and then builds the spec from
        // everything that constructor defined, so both halves of the pair describe the same keys.
        Pair<Config, ModConfigSpec> specPair = new ModConfigSpec.Builder().configure(Config::new);
        INSTANCE = specPair.getLeft();
        SPEC = specPair.getRight();
    }

    private Config(ModConfigSpec.Builder builder) {
        // Each push opens a named section that the keys below nest under, and the matching pop
        // closes it; a missing pop would nest every later section inside this one.
        builder.push("Log Options");

        this.magicNumberIntroduction = builder
                .comment("The message introduction log string.")
                .define("introduction", "Magic Number: ");

        this.magicNumber = builder
                .comment("A dummy magic number value used during mod initialization.")
                .defineInRange("magicNumber", 42, 0, Integer.MAX_VALUE);

        this.itemStrings = builder
                .comment("A list of dummy item strings for logging sample references.")
                .defineListAllowEmpty("itemStrings", List.of("iron_ingot", "gold_ingot"), String.class::isInstance);

        builder.pop();

        builder.push("Performance Tuning");

        this.playerTrackingTickRate = builder
                .comment(
                        "How often, in game ticks, the server checks if a player crossed a chunk border.",
                        "Lower values make border alerts instant but increase server CPU overhead.",
                        "Default: 5"
                )
                .defineInRange("playerTrackingTickRate", 5, 1, 100);

        this.sentinelScanTickRate = builder
                .comment(
                        "How often, in game ticks, Guard Golem blocks scan the area to verify if their Sentinel is alive.",
                        "Default: 300"
                )
                .defineInRange("sentinelScanTickRate", 300, 1, 1200);

        builder.pop();

        builder.push("Claim Power");

        this.baseClaimPower = builder
                .comment(
                        "Base Claim Power every kingdom receives before member scaling.",
                        "Default: 8"
                )
                .defineInRange("baseClaimPower", 8, 0, 10000);

        this.claimPowerPerMember = builder
                .comment(
                        "Claim Power gained per kingdom member.",
                        "Default: 8"
                )
                .defineInRange("claimPowerPerMember", 8, 0, 10000);

        this.claimedChunkPowerCost = builder
                .comment(
                        "Claim Power cost per claimed chunk.",
                        "Default: 1"
                )
                .defineInRange("claimedChunkPowerCost", 1, 0, 10000);

        this.guardGolemPowerCost = builder
                .comment(
                        "Claim Power cost per Kingdom Guard Golem.",
                        "Default: 3"
                )
                .defineInRange("guardGolemPowerCost", 3, 0, 10000);

        builder.pop();

        builder.push("Siege");

        this.requireOnlineDefenderForSiege = builder
                .comment(
                        "If true, a siege can only start when at least one member of the defending kingdom is online.",
                        "Default: true"
                )
                .define("requireOnlineDefenderForSiege", true);

        this.siegeResilienceDrainAmount = builder
                .comment(
                        "How much Resilience is drained from the defending kingdom each siege interval.",
                        "Default: 1"
                )
                .defineInRange("siegeResilienceDrainAmount", 1, 0, 10000);

        this.siegeDrainIntervalTicks = builder
                .comment(
                        "How often, in game ticks, active sieges drain defending kingdom Resilience.",
                        "20 ticks = 1 second.",
                        "Default: 1200"
                )
                .defineInRange("siegeDrainIntervalTicks", 1200, 1, 72000);

        builder.pop();
    }

    public static String getMagicNumberIntroduction() {
        return INSTANCE.magicNumberIntroduction.get();
    }

    public static int getMagicNumber() {
        return INSTANCE.magicNumber.get();
    }

    public static List<? extends String> getItemStrings() {
        return INSTANCE.itemStrings.get();
    }

    public static int getPlayerTrackingTickRate() {
        return INSTANCE.playerTrackingTickRate.get();
    }

    public static int getSentinelScanTickRate() {
        return INSTANCE.sentinelScanTickRate.get();
    }

    public static int getBaseClaimPower() {
        return INSTANCE.baseClaimPower.get();
    }

    public static int getClaimPowerPerMember() {
        return INSTANCE.claimPowerPerMember.get();
    }

    public static int getClaimedChunkPowerCost() {
        return INSTANCE.claimedChunkPowerCost.get();
    }

    public static int getGuardGolemPowerCost() {
        return INSTANCE.guardGolemPowerCost.get();
    }

    public static boolean isRequireOnlineDefenderForSiege() {
        return INSTANCE.requireOnlineDefenderForSiege.get();
    }

    public static int getSiegeResilienceDrainAmount() {
        return INSTANCE.siegeResilienceDrainAmount.get();
    }

    public static int getSiegeDrainIntervalTicks() {
        return INSTANCE.siegeDrainIntervalTicks.get();
    }
}
