/*
 * Plays each rule editor end to end through ConfigScreenHost and checks what the host prints. The
 * first argument picks the editor, and the arguments after the second are the rules it starts with
 * (the last test shows they come back unchanged when nothing is edited). The event text is a
 * script of clicks, typing, keys, scrolls, drags and "show" frames. Printed lines give a drawn
 * element as "x,y kind text", and each confirmed list arrives as an "applied: " line. Assertions
 * therefore check both where rows are drawn and which rule list the editor hands back.
 */
package dev.dorbetro.enchantworks.anvil.config;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import host.ConfigScreenHost;
import net.minecraft.core.registries.BuiltInRegistries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job as a player runs it: the host opens the editor and feeds it the event lines. */
class VisualRuleEditorsTest {
    static String host(String events, String... args) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Events are read from a string and output is captured in memory as UTF-8, so the whole
        // run is synchronous and its complete output is ready when run returns.
        ConfigScreenHost.run(args, new BufferedReader(new StringReader(events)), new PrintStream(out, true, UTF_8));
        return out.toString(UTF_8);
    }

    /**
     * Only confirmed lists print this prefix; closing an editor without confirming prints none, so
     * an empty result means nothing was applied.
     */
    static List<String> applied(String out) { return out.lines().filter(line -> line.startsWith("applied: ")).toList(); }

    /**
     * The script adds one rule, takes away the starting ones, and ends with a single rule whose
     * enchantments are "*".
     */
    @Test void enchantmentRules() throws IOException {
        String out = host("""
                click 60 10
                click 60 36
                click 200 51
                click 450 69
                click 600 10
                click 60 60
                click 130 60
                click 100 10
                type sharp
                click 10 31
                click 600 10
                click 600 10
                show 20 96
                click 300 96
                click 60 60
                click 600 10
                rclick 300 40
                click 310 56
                click 300 40
                key delete
                click 600 10
                """, "enchantments", "Rules", "minecraft:bow; minecraft:power", "minecraft:book");
        // The new rule's row: its targets' names, its enchantment, and the tooltip of its first target.
        assertTrue(out.contains("60,94 text Diamond Sword, Tag minecraft:swords\n"), out);
        // These row and tooltip lines come from the frame printed by "show 20 96", taken before
        // the later steps, so Sharpness here does not conflict with the "*" applied at the end.
        assertTrue(out.contains("326,94 text Sharpness\n"), out);
        // The tooltip's line break is printed as " | ", so the item's name and its id were two
        // lines.
        assertTrue(out.contains("20,96 tooltip Diamond Sword | minecraft:diamond_sword\n"), out);
        // The whole applied line is compared as text.
        assertEquals(List.of("applied: [minecraft:diamond_sword, #minecraft:swords; *]"), applied(out));
    }

    @Test void smelterRules() throws IOException {
        String out = host("""
                click 60 10
                click 60 36
                click 10 37
                click 60 60
                type 3
                click 600 10
                rclick 300 40
                click 310 44
                click 60 36
                click 10 91
                click 600 10
                click 60 10
                click 60 36
                click 10 253
                click 600 10
                click 600 10
                """, "smelter", "Smelter", "2x minecraft:iron_ore", "minecraft:gold_ore");
        // The first rule keeps its place and its 2x while its target becomes the minecraft
        // namespace; the added rules follow in the order they were made, one with the typed 3, one
        // at the default 2.
        assertEquals(List.of("applied: [2x @minecraft, minecraft:gold_ore, 3x #minecraft:iron_ores, 2x minecraft:raw_iron]"), applied(out));
    }

    @Test void tagIconsFollowTheTagsOfTheWorldJoinedSince(@TempDir Path dir) throws IOException {
        // Without a world file, the first item in the iron_ores tag is Iron Ore.
        assertTrue(host("show 1 1\n", "smelter", "Smelter", "2x #minecraft:iron_ores").contains("8,31 item Iron Ore\n"));
        // The world file puts only gold_ore in that tag, so the same rule's icon must change to
        // Gold Ore.
        Path world = Files.writeString(dir.resolve("world.txt"), "item_tag minecraft:iron_ores minecraft:gold_ore\n");
        try {
            String out = host("show 1 1\n", "--content", world.toString(), "smelter", "Smelter", "2x #minecraft:iron_ores");
            assertTrue(out.contains("8,31 item Gold Ore\n"), out);
        } finally { BuiltInRegistries.bootstrap(null); }
    }

    @Test void rulesThatCannotApplyLeaveTheListAsItWas() throws IOException {
        String out = host("""
                show 1 1
                key delete
                click 160 10
                click 60 10
                click 600 10
                click 60 36
                click 10 37
                click 60 60
                type abc
                click 600 10
                click 60 60
                type -1
                click 600 10
                click 10 10
                click 600 10
                """, "smelter", "Smelter", "2x minecraft:iron_ore", "99999999999x minecraft:gold_ore");
        // The typed "abc" and "-1" counts are refused, and exactly one printed line reports an
        // invalid rule.
        assertEquals(1, out.lines().filter(line -> line.endsWith(" text Invalid rule")).count(), out);
        // 99999999999 is too large for an int, yet that starting rule comes back exactly as given,
        // so rules the editor did not change pass through untouched.
        assertEquals(List.of("applied: [2x minecraft:iron_ore, 99999999999x minecraft:gold_ore]"), applied(out));
        out = host("click 10 10\n", "enchantments", "Rules", "minecraft:bow");
        // Closing at once prints only this line, with no applied list.
        assertEquals("editor closed\n", out);
    }

    @Test void disabledEnchantments() throws IOException {
        String out = host("""
                click 530 10
                scroll 100 100 -10
                click 10 345
                drag 632 300 632 28
                click 10 31
                click 100 10
                type smite
                click 10 31
                click 600 10
                """, "disabled", "Disabled", "othermod:gone", "minecraft:mending");
        // The unregistered othermod:gone is kept while mending is removed, and aqua_affinity and
        // smite are added in that order.
        assertEquals(List.of("applied: [othermod:gone, minecraft:aqua_affinity, minecraft:smite]"), applied(out));
    }

    @Test void effects() throws IOException {
        String out = host("""
                click 100 10
                type ghost
                show 10 31
                click 10 31
                click 100 10
                type
                scroll 100 100 -1
                click 10 31
                click 600 10
                """, "effects", "Effects", "minecraft:speed", "othermod:ghost");
        // Searching "ghost" lists the unregistered othermod:ghost with this label.
        assertTrue(out.contains("312,33 text Unregistered\n"), out);
        // othermod:ghost is gone and blindness, picked after the search was cleared and the list
        // scrolled, is added after speed.
        assertEquals(List.of("applied: [minecraft:speed, minecraft:blindness]"), applied(out));
    }

    @Test void blocksTakeBlocksTheirTagsAndNamespacesOnly() throws IOException {
        String out = host("""
                click 200 51
                click 200 253
                click 100 10
                type #minecraft:logs
                click 260 10
                click 100 10
                type #minecraft:nope
                click 260 10
                click 100 10
                type minecraft:diamond_sword
                click 260 10
                click 100 10
                type minecraft:chest
                click 260 10
                show 1 1
                click 100 10
                type @
                click 450 37
                click 600 10
                """, "blocks", "Blocks", "minecraft:stone");
        // Matched items are outlined: stone by id, oak log by tag; the furnace is not matched yet.
        assertTrue(out.contains("168,226 outline success\n") && out.contains("168,298 outline success\n"), out);
        // This is the furnace's row, checked in the last frame, before the "@" rule is added.
        assertFalse(out.contains("168,208 outline success\n"), out);
        // The unknown tag #minecraft:nope and the non-block minecraft:diamond_sword never reach
        // the list; the accepted rules stay in the order they were added.
        assertEquals(List.of("applied: [minecraft:stone, minecraft:cobblestone, #minecraft:logs, minecraft:chest, @minecraft]"), applied(out));
    }
}
