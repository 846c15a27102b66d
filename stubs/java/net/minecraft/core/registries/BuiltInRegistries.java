// Stand-in for Minecraft's registries: items, blocks, tags, mob effects and enchantments, filled at start from a
// plain content file (stubs/resources/minecraft/content.txt unless the host names another); tags are read anew
// on each later start, as on joining another world.
package net.minecraft.core.registries;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final Map<Identifier, Item> ITEM = new LinkedHashMap<>();
    public static final Map<Identifier, Block> BLOCK = new LinkedHashMap<>();
    public static final Map<Identifier, MobEffect> MOB_EFFECT = new LinkedHashMap<>();
    /** Each enchantment with its translated name. */
    public static final Map<Identifier, Component> ENCHANTMENT = new LinkedHashMap<>();
    public static final Map<Identifier, List<Item>> ITEM_TAGS = new LinkedHashMap<>();
    public static final Map<Identifier, List<Block>> BLOCK_TAGS = new LinkedHashMap<>();

    private BuiltInRegistries() {}

    /**
     * One entry a line, "#" starts a comment: "item|block|effect|enchantment ID English name" (a block
     * comes with its block item), or "item_tag|block_tag ID MEMBER...". Later calls keep all but the tags, which
     * they replace with the file's, as joining another world does.
     */
    public static void bootstrap(Path content) throws IOException {
        boolean loaded = !ITEM.isEmpty();
        ITEM_TAGS.clear(); BLOCK_TAGS.clear();
        try (BufferedReader in = content != null ? Files.newBufferedReader(content) : new BufferedReader(new InputStreamReader(
                Objects.requireNonNull(BuiltInRegistries.class.getResourceAsStream("/minecraft/content.txt")), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] part = line.strip().split("\\s+", 3);
                if (part.length < 3 || part[0].startsWith("#")) continue;
                Identifier id = Identifier.parse(part[1]);
                String key = part[0] + "." + id.getNamespace() + "." + id.path().replace('/', '.');
                boolean tag = part[0].endsWith("_tag");
                if (loaded && !tag) continue;
                if (!tag) Language.put(key, part[2]);
                List<Identifier> members = tag ? Arrays.stream(part[2].split("\\s+")).map(Identifier::parse).toList() : List.of();
                switch (part[0]) {
                    case "item" -> ITEM.put(id, new Item(key));
                    case "block" -> { Block block = new Block(); BLOCK.put(id, block); ITEM.put(id, new BlockItem(block, key)); }
                    case "effect" -> MOB_EFFECT.put(id, new MobEffect(key));
                    case "enchantment" -> ENCHANTMENT.put(id, Component.translatable(key));
                    case "item_tag" -> ITEM_TAGS.put(id, members.stream().map(ITEM::get).filter(Objects::nonNull).toList());
                    case "block_tag" -> BLOCK_TAGS.put(id, members.stream().map(BLOCK::get).filter(Objects::nonNull).toList());
                    default -> throw new IOException("unknown content kind: " + line);
                }
            }
        }
        if (!loaded) Language.loadClasspath(); // the language files don't change with the world
    }
}
