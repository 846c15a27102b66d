/*
 * Pins how VisualRuleDraft reads and writes rule strings. An enchantment rule is targets, a
 * semicolon, then enchantments. A smelter rule is an optional leading multiplier and one target.
 * Writing a draft and parsing the result must give back an equal draft.
 */
package dev.dorbetro.enchantworks.anvil.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class VisualRuleDraftTest {
    /**
     * Traced: the targets are trimmed, the blank between two commas is dropped and the second
     * minecraft:bow is dropped, keeping first-seen order; the enchantments are treated the same
     * way; all stays false and the last value is 1.
     */
    @Test void enchantmentRuleSplitsTargetsAndEnchantmentsDroppingBlanksAndRepeats() {
        assertEquals(new VisualRuleDraft(List.of("minecraft:bow", "#minecraft:swords"), List.of("minecraft:power", "minecraft:smite"), false, 1),
                VisualRuleDraft.enchantment(" minecraft:bow, ,#minecraft:swords,minecraft:bow ; minecraft:power,,minecraft:smite,minecraft:power"));
    }

    @Test void missingEmptyStarOrAllMeansAllEnchantments() {
        // No semicolon, nothing after it, "*" or "all" each give the all-enchantments draft with
        // an empty enchantment list.
        for (String rule : List.of("minecraft:bow", "minecraft:bow;", "minecraft:bow; *", "minecraft:bow; all")) {
            VisualRuleDraft draft = VisualRuleDraft.enchantment(rule);
            assertTrue(draft.all(), rule);
            assertEquals(List.of(), draft.enchantments(), rule);
        }
    }

    /**
     * "3x" before a target gives 3, and a bare target, trimmed, gets 2; "3x" on its own is kept as
     * the target, not taken as a multiplier.
     */
    @Test void smelterRuleTakesALeadingMultiplierOrDefaultsToTwo() {
        assertEquals(new VisualRuleDraft(List.of("#minecraft:iron_ores"), List.of(), false, 3), VisualRuleDraft.smelter("3x #minecraft:iron_ores"));
        assertEquals(new VisualRuleDraft(List.of("minecraft:raw_iron"), List.of(), false, 2), VisualRuleDraft.smelter(" minecraft:raw_iron "));
        assertEquals(new VisualRuleDraft(List.of("3x"), List.of(), false, 2), VisualRuleDraft.smelter("3x"));
    }

    @Test void writtenRulesParseBackToTheSameDraft() {
        VisualRuleDraft specified = new VisualRuleDraft(List.of("minecraft:bow", "@minecraft"), List.of("minecraft:power"), false, 1);
        VisualRuleDraft all = new VisualRuleDraft(List.of("minecraft:bow"), List.of(), true, 1);
        // A multiplier of 0 must come back as 0, not fall back to the default 2.
        VisualRuleDraft smelter = new VisualRuleDraft(List.of("#minecraft:logs"), List.of(), false, 0);
        assertEquals(specified, VisualRuleDraft.enchantment(specified.enchantmentRule()));
        assertEquals(all, VisualRuleDraft.enchantment(all.enchantmentRule()));
        assertEquals(smelter, VisualRuleDraft.smelter(smelter.smelterRule()));
    }
}
