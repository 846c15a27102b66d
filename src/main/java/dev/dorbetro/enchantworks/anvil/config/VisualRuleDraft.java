/*
 * Converts rule text into an immutable draft and back. enchantment splits targets from
 * enchantments on ';' and items on ','. smelter reads an optional count prefix. enchantmentRule
 * and smelterRule write the canonical text.
 */
package dev.dorbetro.enchantworks.anvil.config;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

record VisualRuleDraft(List<String> targets, List<String> enchantments, boolean all, int multiplier) {
    VisualRuleDraft {
        // Copies make both lists unmodifiable.
        targets = List.copyOf(targets);
        enchantments = List.copyOf(enchantments);
    }

    // Parses "<targets>; <enchantments>"; a missing, empty, "*" or "ALL" enchantment part means all enchantments.
    static VisualRuleDraft enchantment(String source) {
        // The -1 limit keeps trailing empty parts, so "a;" yields two parts.
        var parts = source.split(";", -1);
        var enchantments = parts.length < 2 ? "" : parts[1].trim();
        boolean all = enchantments.isEmpty() || enchantments.equals("*") || enchantments.equalsIgnoreCase("ALL");
        return new VisualRuleDraft(split(parts[0]), all ? List.of() : split(enchantments), all, 1);
    }

    // Parses "<n>x <target>"; without a leading multiplier the whole text is the target with a multiplier of 2.
    static VisualRuleDraft smelter(String source) {
        // For "3x sword" the multiplier is 3 and the target is "sword".
        var m = Pattern.compile("^(\\d+)x\\s*(.+)$").matcher(source.trim());
        return m.matches()
                ? new VisualRuleDraft(List.of(m.group(2).trim()), List.of(), false, Integer.parseInt(m.group(1)))
                : new VisualRuleDraft(List.of(source.trim()), List.of(), false, 2);
    }

    private static List<String> split(String text) {
        // Drops blanks and duplicates, so " a, ,a,b" yields [a, b].
        return Arrays.stream(text.split(",")).map(String::trim).filter(s -> !s.isEmpty()).distinct().toList();
    }

    String enchantmentRule() { return String.join(", ", targets) + "; " + (all ? "*" : String.join(", ", enchantments)); }
    /**
     * Drafts from smelter always hold exactly one target.
     */
    String smelterRule() { return multiplier + "x " + targets.get(0); }
}
