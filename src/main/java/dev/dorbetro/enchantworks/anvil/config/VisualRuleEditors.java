/*
 * Opens Kinetic GUI editors for rule string lists, where a target is "#tag", "@namespace" or a
 * plain registry id. Enchantment and smelter rules open a RuleListPage. It shows the raw strings
 * through RuleRows and opens RuleDetails to build or change one rule through VisualRuleDraft.
 * Block lists go to the library's item list editor with the BLOCK_RULES adapter. Disabled
 * enchantments and effects use multi-select pickers. The pages defined here edit their own copy of
 * the initial list and hand a fresh copy to the apply consumer only when Apply is pressed. Two
 * pieces of static state are shared across openings: TARGET_STACKS, which each new RuleListPage
 * clears, and the candidate caches held inside BLOCK_RULES.
 */
package dev.dorbetro.enchantworks.anvil.config;

import dev.dorbetro.kineticcore.api.client.gui.KineticGui;
import dev.dorbetro.kineticcore.api.client.gui.input.MouseButton;
import dev.dorbetro.kineticcore.api.client.gui.input.MouseDragInput;
import dev.dorbetro.kineticcore.api.client.gui.input.MouseInput;
import dev.dorbetro.kineticcore.api.client.gui.input.ScrollInput;
import dev.dorbetro.kineticcore.api.client.gui.overlay.KineticOverlays;
import dev.dorbetro.kineticcore.api.client.gui.page.KineticPage;
import dev.dorbetro.kineticcore.api.client.gui.render.KineticGraphics;
import dev.dorbetro.kineticcore.api.client.gui.scroll.KineticScrollController;
import dev.dorbetro.kineticcore.api.client.gui.selector.KineticSelectors;
import dev.dorbetro.kineticcore.api.client.gui.theme.KineticTheme;
import dev.dorbetro.kineticcore.api.client.gui.ui.KineticUi;
import dev.dorbetro.kineticcore.api.client.gui.ui.NumberType;
import dev.dorbetro.kineticcore.api.client.gui.widget.KineticCustomControl;
import dev.dorbetro.kineticcore.api.client.gui.widget.KineticNumberField;
import dev.dorbetro.kineticcore.api.client.gui.widget.list.KineticRowList;
import dev.dorbetro.kineticcore.api.client.search.KineticSearch;
import dev.dorbetro.kineticcore.api.client.search.KineticSuggestion;
import dev.dorbetro.kineticcore.api.registry.KineticRegistries;
import dev.dorbetro.kineticcore.api.resource.KineticResourceIds;
import dev.dorbetro.kineticcore.api.text.KineticI18n;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Kinetic GUI editors for rule string lists. */
public final class VisualRuleEditors {
    /**
     * Selects which VisualRuleDraft parser and serializer a rule list uses, and whether the value
     * column shows a multiplier or enchantments.
     */
    enum Kind { ENCHANTMENTS, SMELTER }

    private VisualRuleEditors() {}

    /**
     * Prefixes every key, so tr("add") looks up "gui.enchantworks.rules.add", and args fill that
     * translation's placeholders.
     */
    private static Component tr(String key, Object... args) {
        return KineticI18n.translatable("gui.enchantworks.rules." + key, args);
    }

    /**
     * Opens a RuleListPage in ENCHANTMENTS mode as a child page; apply is called only from that
     * page's Apply button.
     */
    public static void enchantments(Component title, List<String> initial,
                                       Consumer<List<String>> apply) {
        KineticGui.openChild(new RuleListPage(title, initial, apply, Kind.ENCHANTMENTS));
    }

    /**
     * Same page in SMELTER mode, so rules parse and serialize as smelter rules and show a
     * multiplier instead of enchantments.
     */
    public static void smelter(Component title, List<String> initial,
                                  Consumer<List<String>> apply) {
        KineticGui.openChild(new RuleListPage(title, initial, apply, Kind.SMELTER));
    }

    /**
     * Block lists reuse the shared item list editor in items/tags/mods mode, and BLOCK_RULES
     * decides which stacks and rule strings it accepts.
     */
    public static void blocks(Component title, List<String> initial, Consumer<List<String>> apply) {
        KineticSelectors.openItemListEditor(title, initial,
                KineticSelectors.ItemListMode.ITEMS_TAGS_MODS, BLOCK_RULES, apply);
    }

    /**
     * The result lists the ids held by the picker's LinkedHashSet in insertion order: the initial
     * ids that stay selected come first, then the newly selected ones.
     */
    public static void disabled(Component title, List<String> initial,
                                   Consumer<List<String>> apply) {
        KineticGui.openChild(new EnchantmentPicker(title, initial, apply));
    }

    /**
     * Opens the mob effect picker; its result keeps the same insertion order as the enchantment
     * picker's.
     */
    public static void effects(Component title, List<String> initial,
                                  Consumer<List<String>> apply) {
        KineticGui.openChild(new EffectPicker(title, initial, apply));
    }

    private static final KineticSelectors.ItemListRuleAdapter BLOCK_RULES =
            new KineticSelectors.ItemListRuleAdapter() {
                // The sorted tag list the current candidates were built from, compared on each
                // call to detect that tags changed.
                private List<String> tags = List.of();
                private List<String> candidates;
                // The namespace set is built on first use and is never rebuilt afterwards.
                private Set<String> mods;
                // Set view of candidates for acceptsRule lookups; it stays empty until candidates
                // are first built.
                private Set<String> allowed = Set.of();

                // Reads the block tags on every call, but rebuilds candidates only when they
                // differ from the last build. The TreeSet sorts by string, and '#' comes before
                // '@', so all tag entries precede all "@namespace" entries.
                @Override public Collection<String> ruleCandidates() {
                    List<String> currentTags = KineticRegistries.blocks().tagIds().stream()
                            .map(id -> "#" + id).sorted().toList();
                    if (mods == null) {
                        TreeSet<String> namespaces = new TreeSet<>();
                        KineticRegistries.blocks().ids().forEach(
                                id -> namespaces.add("@" + id.getNamespace()));
                        mods = Set.copyOf(namespaces);
                    }
                    // The null check is needed for the first call: tags starts as an empty list,
                    // which would equal an empty currentTags and skip the build.
                    if (candidates == null || !tags.equals(currentTags)) {
                        tags = currentTags;
                        TreeSet<String> values = new TreeSet<>(tags);
                        values.addAll(mods);
                        candidates = List.copyOf(values);
                        allowed = Set.copyOf(values);
                    }
                    return candidates;
                }

                @Override public boolean acceptsItem(ItemStack stack) {
                    return stack.getItem() instanceof BlockItem;
                }

                // The rule for a picked stack is the block's registry id rather than the item's,
                // and it is null for non-block items or unregistered blocks.
                @Override public String itemRule(ItemStack stack) {
                    if (!(stack.getItem() instanceof BlockItem item)) return null;
                    Identifier id = KineticRegistries.blocks().id(item.getBlock());
                    return id == null ? null : id.toString();
                }

                // "@ns" compares only the namespace, so "@minecraft" matches any vanilla block.
                // "#tag" asks the block registry for tag membership. Anything else must equal the
                // full block id string.
                @Override public boolean matches(String rule, ItemStack stack) {
                    if (!(stack.getItem() instanceof BlockItem item)) return false;
                    Identifier id = KineticRegistries.blocks().id(item.getBlock());
                    if (id == null) return false;
                    if (rule.startsWith("@")) return id.getNamespace().equals(rule.substring(1));
                    if (rule.startsWith("#")) return KineticRegistries.blocks()
                            .isInTag(item.getBlock(), KineticResourceIds.tryParse(rule.substring(1)));
                    return id.toString().equals(rule);
                }

                // Plain ids must parse and be registered blocks. Prefixed rules must appear in
                // allowed, so a "#tag" that no block has, or an "@namespace" with no blocks, is
                // rejected.
                @Override public boolean acceptsRule(String rule) {
                    if (!rule.startsWith("@") && !rule.startsWith("#")) {
                        Identifier id = KineticResourceIds.tryParse(rule);
                        return id != null && KineticRegistries.blocks().contains(id);
                    }
                    // Forces the lazy build so allowed is populated even when ruleCandidates was
                    // never requested.
                    if (candidates == null) ruleCandidates();
                    return allowed.contains(rule);
                }
            };

    /**
     * Tags and namespaces use translated templates. Plain ids use the item's hover name, and fall
     * back to the raw string when they don't parse or aren't registered items.
     */
    private static String targetName(String target) {
        if (target.startsWith("#")) return tr("tag", target.substring(1)).getString();
        if (target.startsWith("@")) return tr("mod", target.substring(1)).getString();
        Identifier id = KineticResourceIds.tryParse(target);
        Item item = id == null ? null : KineticRegistries.items().get(id);
        return item == null ? target : new ItemStack(item).getHoverName().getString();
    }

    /**
     * Scans the enchantment dictionary on every call. It returns the translation, or the id itself
     * when the translation is blank or the id isn't in the dictionary.
     */
    private static String enchantmentName(String id) {
        return KineticSearch.enchantmentDictionary().stream().filter(s -> s.value().equals(id))
                .map(s -> s.translation().getString().isBlank() ? s.value() : s.translation().getString())
                .findFirst().orElse(id);
    }

    /**
     * Builds the "targets  →  value" line used in row tooltips. For example, a smelter rule with a
     * stone target and multiplier 3 gives the stone name, the arrow, then the multiplier_value
     * text with 3. Any RuntimeException while parsing or formatting yields the legacy_invalid text
     * instead.
     */
    private static String summary(String raw, Kind kind) {
        try {
            VisualRuleDraft draft = kind == Kind.SMELTER
                    ? VisualRuleDraft.smelter(raw) : VisualRuleDraft.enchantment(raw);
            String targets = String.join(", ",
                    draft.targets().stream().map(VisualRuleEditors::targetName).toList());
            String value = kind == Kind.SMELTER
                    ? tr("multiplier_value", draft.multiplier()).getString()
                    : draft.all() ? tr("all").getString()
                    : String.join(", ", draft.enchantments().stream()
                            .map(VisualRuleEditors::enchantmentName).toList());
            return targets + "  →  " + value;
        } catch (RuntimeException invalid) {
            return tr("legacy_invalid").getString();
        }
    }

    /**
     * Rule list editor. selected and offset live on the page rather than on the list widget,
     * because every rebuild() makes a new RuleRows that reads them back.
     */
    private static final class RuleListPage extends KineticPage {
        /**
         * rules is the page's own copy, changed in place by add, edit and remove; the caller's
         * list is only read once, when it is copied.
         */
        final ArrayList<String> rules; final Consumer<List<String>> apply; final Kind kind;
        /**
         * selected is -1 when no row is selected; offset holds the scroll position saved before
         * each rebuild.
         */
        int selected = -1; int offset; RuleRows list;

        RuleListPage(Component title, List<String> initial, Consumer<List<String>> apply, Kind kind) {
            super(title); rules = new ArrayList<>(initial); this.apply = apply; this.kind = kind;
            TARGET_STACKS.clear(); // tags may have loaded or changed since the last opening
        }

        /**
         * Runs on each rebuild. The delete binding is guarded by the same bounds check as
         * removeSelected, so a stale index does nothing.
         */
        @Override protected void build(KineticUi ui) {
            bindDeleteAction(() -> selected >= 0 && selected < rules.size(), this::removeSelected);
            // Restoring selected and offset into the fresh RuleRows is what keeps selection and
            // scroll position across rebuilds.
            list = new RuleRows(this); list.setItems(rules); list.setSelectedIndex(selected);
            list.setScrollOffset(offset); list.setOnSelect(index -> selected = index);
            ui.add(list);
            ui.button(4, 4, 40).text(tr("cancel")).onClick(this::close).build();
            ui.button(48, 4, 56).text(tr("add")).onClick(() -> edit(-1)).build();
            // Edit does nothing with no selection; double-clicking a row in RuleRows reaches the
            // same edit path.
            ui.button(108, 4, 40).text(tr("edit")).onClick(() -> {
                if (selected >= 0) edit(selected);
            }).build();
            ui.button(152, 4, 40).text(tr("remove")).onClick(this::removeSelected).build();
            // Passes an immutable copy so later changes to rules can't reach the consumer's list,
            // then closes.
            ui.button(596, 4, 40).text(tr("apply")).onClick(() -> {
                apply.accept(List.copyOf(rules)); close();
            }).build();
        }

        /**
         * Saves the scroll offset before removing so the rebuilt list stays at the same position,
         * and clears the selection because the index now points at another row.
         */
        void removeSelected() {
            if (selected >= 0 && selected < rules.size()) { offset = list.scrollOffset(); rules.remove(selected); selected = -1; rebuild(); }
        }

        /**
         * index -1 means add and any other index means replace that rule. After an add, the
         * selection moves to the new last row: with 3 rules, the new rule becomes index 3.
         */
        void edit(int index) {
            offset = list.scrollOffset();
            Consumer<String> accept = value -> {
                if (index < 0) rules.add(value); else rules.set(index, value);
                selected = index < 0 ? rules.size() - 1 : index; rebuild();
            };
            // A null source makes RuleDetails start from its defaults instead of parsing an
            // existing rule.
            openChild(new RuleDetails(title(), index < 0 ? null : rules.get(index), kind, accept));
        }

        /**
         * Sets the selection first, because the menu's Remove entry goes through removeSelected,
         * which acts on the selected index.
         */
        void rowMenu(int index, double x, double y) {
            selected = index;
            openContextMenu(x, y, List.of(
                    KineticOverlays.MenuItem.action(tr("edit"), () -> edit(index)),
                    KineticOverlays.MenuItem.action(tr("remove"), this::removeSelected)));
        }

        /**
         * Draws the panel, a separator under the 24px toolbar, and the title scrolling within a
         * fixed width.
         */
        @Override protected void renderBackground(KineticGraphics g, int x, int y, float pt) {
            KineticTheme.panel(g, 0, 0, width(), height());
            KineticTheme.separator(g, 4, 24, width() - 8);
            g.scrollingTextCentered(title(), 320, 8, 248, -22016, false);
        }
    }

    /**
     * Keyed by raw target string and shared by RuleRows and RuleDetails; the RuleListPage
     * constructor is its only clear point.
     */
    private static final Map<String, List<ItemStack>> TARGET_STACKS = new HashMap<>();

    private static List<ItemStack> targetStacks(String target) {
        // Results are cached per raw target string in a static map that each rule list clears when
        // it opens. A target that fails to parse or resolve is cached as an empty list as well.
        return TARGET_STACKS.computeIfAbsent(target, key -> {
            try {
                // A tag yields every item in the matching item tag, and renderers cycle through
                // them.
                if (key.startsWith("#")) {
                    Identifier id = KineticResourceIds.tryParse(key.substring(1));
                    if (id == null) return List.of();
                    return KineticRegistries.items().valuesInTag(TagKey.create(Registries.ITEM, id))
                            .stream().map(ItemStack::new).toList();
                }
                // A namespace shows only its first item id in string order, or an empty list when
                // the namespace has no items.
                if (key.startsWith("@")) {
                    String namespace = key.substring(1);
                    return KineticRegistries.items().ids().stream()
                            .filter(id -> id.getNamespace().equals(namespace))
                            .min(Comparator.comparing(Object::toString))
                            .map(id -> List.of(new ItemStack(KineticRegistries.items().get(id))))
                            .orElse(List.of());
                }
                // A plain id yields one stack, or an empty list when it doesn't parse or isn't a
                // registered item.
                Identifier id = KineticResourceIds.tryParse(key);
                Item item = id == null ? null : KineticRegistries.items().get(id);
                return item == null ? List.of() : List.of(new ItemStack(item));
            } catch (RuntimeException invalid) {
                return List.of();
            }
        });
    }

    /**
     * Each row draws target slots, target names, an arrow and the rule value. Slots are 22px
     * squares on a 24px pitch starting 4px into the row.
     */
    private static final class RuleRows extends KineticRowList<String> {
        static final int SLOT = 22;
        static final int PITCH = 24;
        /**
         * Eleven slots span 11 × 24 = 264px from x + 4 and end at x + 268, just left of ARROW_X.
         */
        static final int TARGET_SLOTS = 11;
        static final int ARROW_X = 270;
        static final int VALUE_X = 294;
        static final ItemStack BOOK = new ItemStack(Items.ENCHANTED_BOOK);
        static final ItemStack FURNACE = new ItemStack(Items.FURNACE);
        final RuleListPage page;

        RuleRows(RuleListPage page) { super(4, 28, 632, 328, 28); this.page = page; }

        /**
         * Reparses the rule on every call, so every render and tooltip parses again; null marks a
         * rule that doesn't parse.
         */
        VisualRuleDraft draft(String rule) {
            try {
                return page.kind == Kind.SMELTER
                        ? VisualRuleDraft.smelter(rule)
                        : VisualRuleDraft.enchantment(rule);
            } catch (RuntimeException invalid) { return null; }
        }

        /**
         * Converts the mouse x into a slot index. For example, local 50 gives 50 % 24 = 2 < 22, so
         * slot 2; local 46 gives 46 % 24 = 22, which is in the gap, so -1. Anything left of the
         * first slot or at 264px and beyond also returns -1.
         */
        int targetAt(int x, int width) {
            int local = mouseX() - x - 4;
            if (local < 0 || local >= TARGET_SLOTS * PITCH || local % PITCH >= SLOT) return -1;
            return local / PITCH;
        }

        @Override protected void renderRow(KineticGraphics g, String rule, int index, int x, int y,
                                          int width, int height, boolean hovered, boolean selected) {
            VisualRuleDraft draft = draft(rule);
            // Centers 8px-tall text vertically in the row.
            int textY = y + (height - 8) / 2;
            if (draft == null) {
                g.scrollingText(tr("legacy_invalid"), x + 6, textY, width - 12, KineticTheme.current().mutedText(), false);
                return;
            }
            List<String> targets = draft.targets();
            // With more than 11 targets only 10 icons are drawn and the last slot becomes "+N".
            // For example, 15 targets draw 10 icons and "+5".
            int shown = targets.size() > TARGET_SLOTS ? TARGET_SLOTS - 1 : targets.size();
            // A slot counts as hovered only while the mouse is inside the 22px slot band that
            // starts 3px below the row top.
            int hover = hovered && mouseY() >= y + 3 && mouseY() < y + 3 + SLOT ? targetAt(x, width) : -1;
            for (int i = 0; i < shown; i++) {
                int slotX = x + 4 + i * PITCH;
                String target = targets.get(i);
                KineticTheme.itemSlot(g, slotX, y + 3, SLOT, hover == i);
                // Targets that don't fit collapse into a +N slot whose tooltip lists them.
                List<ItemStack> stacks = targetStacks(target);
                if (!stacks.isEmpty()) {
                    // Rotates through the stacks once per second; a tag with 3 items shows items
                    // 0, 1, 2, 0 and so on.
                    KineticTheme.item(g, stacks.get((int) ((System.currentTimeMillis() / 1000L) % stacks.size())),
                            slotX, y + 3, SLOT, 1.0F, false);
                }
                else g.centeredText(Component.literal("?"), slotX + SLOT / 2, textY, KineticTheme.current().mutedText(), false);
                // Tag and namespace targets get a small gold "#" or "@" over their icon.
                if (target.startsWith("#") || target.startsWith("@")) marker(g, target.substring(0, 1), slotX, y + 3);
            }
            if (shown < targets.size()) {
                int slotX = x + 4 + shown * PITCH;
                KineticTheme.itemSlot(g, slotX, y + 3, SLOT, hover == shown);
                g.centeredText(Component.literal("+" + (targets.size() - shown)), slotX + SLOT / 2, textY, KineticTheme.current().text(), false);
            }
            // Counts the "+N" slot too, because min(size, 11) equals shown + 1 on overflow. With 2
            // targets, the names start at x + 4 + 48 + 4 = x + 56 and are clipped at the arrow.
            int namesX = x + 4 + Math.min(targets.size(), TARGET_SLOTS) * PITCH + 4;
            g.scrollingText(Component.literal(String.join(", ", targets.stream()
                    .map(VisualRuleEditors::targetName).toList())), namesX, textY, x + ARROW_X - 4 - namesX,
                    KineticTheme.current().mutedText(), false);
            g.centeredText(Component.literal("→"), x + ARROW_X + 10, textY, KineticTheme.current().mutedText(), false);
            int valueX = x + VALUE_X;
            KineticTheme.itemSlot(g, valueX, y + 3, SLOT, false);
            KineticTheme.item(g, page.kind == Kind.SMELTER ? FURNACE : BOOK, valueX, y + 3, SLOT, 1.0F, false);
            // The smelter value is the multiplier; enchantment rules show a gold "all" or the
            // comma-joined enchantment names.
            Component value = page.kind == Kind.SMELTER
                    ? tr("multiplier_value", draft.multiplier())
                    : draft.all() ? tr("all").copy().withStyle(ChatFormatting.GOLD)
                    : Component.literal(String.join(", ", draft.enchantments().stream()
                            .map(VisualRuleEditors::enchantmentName).toList()));
            g.scrollingText(value, valueX + SLOT + 6, textY, x + width - (valueX + SLOT + 6) - 6,
                    KineticTheme.current().text(), false);
        }

        /**
         * The pop in finally restores the transform even if drawing throws. raise(1) lifts the
         * symbol above the item, and the 0.75 scale fits it in the slot corner.
         */
        static void marker(KineticGraphics g, String symbol, int x, int y) {
            g.push();
            try {
                g.raise(1);
                g.translate(x + 2, y + 2);
                g.scale(0.75F, 0.75F);
                g.text(Component.literal(symbol).withStyle(ChatFormatting.GOLD), 0, 0, -1, true);
            } finally { g.pop(); }
        }

        /**
         * Right click selects the row and opens the context menu. Left click on an already
         * selected row opens the editor; the first left click only selects. Other buttons aren't
         * handled.
         */
        @Override protected boolean onRowClick(String rule, int index, MouseInput input) {
            if (input.isRight()) { select(index); page.rowMenu(index, input.x(), input.y()); return true; }
            if (!input.isLeft()) return false;
            if (index == selectedIndex()) { page.edit(index); return true; }
            select(index); playClickSound(); return true;
        }

        /**
         * Over a target slot, shows that target's name and raw id. Over the overflow slot (index
         * 10), lists the targets from index 10 to the end, exactly the ones "+N" counts.
         * Elsewhere, shows the summary, the raw rule and a hint.
         */
        @Override protected Component rowTooltip(String rule, int index) {
            VisualRuleDraft draft = draft(rule);
            int row = rowTop(index);
            if (draft != null && mouseY() >= row + 3 && mouseY() < row + 3 + SLOT) {
                int target = targetAt(controlX(), rowsWidth());
                // The bound check lets hovering over empty slots past the last target fall through
                // to the rule summary.
                if (target >= 0 && target < draft.targets().size()) {
                    String id = draft.targets().get(target);
                    if (target == TARGET_SLOTS - 1 && draft.targets().size() > TARGET_SLOTS) {
                        return Component.literal(String.join("\n", draft.targets().subList(target, draft.targets().size())
                                .stream().map(VisualRuleEditors::targetName).toList()));
                    }
                    return Component.literal(targetName(id))
                            .append("\n").append(Component.literal(id).withStyle(ChatFormatting.GRAY));
                }
            }
            return Component.literal(summary(rule, page.kind))
                    .append("\n").append(Component.literal(rule).withStyle(ChatFormatting.GRAY))
                    .append("\n").append(tr("row_hint").copy().withStyle(ChatFormatting.GRAY));
        }
    }

    /**
     * Editor for a single rule. Fields start at defaults and are replaced from source when it
     * parses. A source that fails to parse leaves the defaults, so editing an invalid rule starts
     * from scratch. Apply validates, serializes and hands back one string.
     */
    private static final class RuleDetails extends KineticPage {
        final Kind kind; final Consumer<String> apply;
        List<String> targets = new ArrayList<>(); List<String> enchantments = new ArrayList<>();
        /**
         * The multiplier is kept as text so the number field can hold in-progress input; it is
         * parsed only on Apply.
         */
        boolean all = true; String multiplier = "2";

        RuleDetails(Component title, String source, Kind kind, Consumer<String> apply) {
            super(title); this.kind = kind; this.apply = apply;
            if (source != null) try {
                VisualRuleDraft draft = kind == Kind.SMELTER
                        ? VisualRuleDraft.smelter(source) : VisualRuleDraft.enchantment(source);
                targets = new ArrayList<>(draft.targets()); enchantments = new ArrayList<>(draft.enchantments());
                all = draft.all(); multiplier = String.valueOf(draft.multiplier());
            } catch (RuntimeException ignored) {}
        }

        @Override protected void build(KineticUi ui) {
            // The label shows the current target count. Smelter rules pick one target with the
            // item selector, while enchantment rules edit the whole list.
            ui.button(CONTROL_X, ROW1, BUTTON_W).text(tr("choose_targets", targets.size()))
                    .tooltip(tr("targets_hint")).onClick(() -> {
                        if (kind == Kind.SMELTER) KineticSelectors.openItemSelector(selection -> {
                            // A smelter selection replaces the whole target list with exactly one
                            // rule string.
                            targets = new ArrayList<>(List.of(selectionRule(selection))); rebuild();
                        });
                        else KineticSelectors.openItemListEditor(tr("targets"), targets,
                                KineticSelectors.ItemListMode.ITEMS_TAGS_MODS, result -> {
                                    targets = new ArrayList<>(result); rebuild(); });
                    }).build();
            if (kind == Kind.SMELTER) {
                // An int field limited to 0 and above; each text change is stored raw in
                // multiplier.
                KineticNumberField field = ui.numberField(CONTROL_X, ROW2 + 1, BUTTON_W, NumberType.INT)
                        .label(tr("multiplier")).range(0, Integer.MAX_VALUE).tooltip(tr("multiplier_hint")).build();
                field.setTextValue(multiplier); field.onTextChange(value -> multiplier = value);
            } else {
                // Toggling rebuilds the page so the enchantment button's enabled state and the
                // value text follow the new choice.
                ui.toggle(CONTROL_X, ROW2, BUTTON_W).value(all).labels(tr("all"), tr("specified"))
                        .tooltip(tr("all_hint")).onChange(value -> { all = value; rebuild(); }).build();
                ui.button(CONTROL_X + BUTTON_W + 4, ROW2, BUTTON_W)
                        .text(tr("choose_enchantments", enchantments.size()))
                        .enabled(!all).tooltip(tr("enchantments_hint"))
                        .onClick(() -> openChild(new EnchantmentPicker(tr("enchantments"), enchantments,
                                result -> { enchantments = new ArrayList<>(result); rebuild(); })))
                        .build();
            }
            ui.button(4, 4, 40).text(tr("cancel")).onClick(this::close).build();
            // Apply needs at least one target, and enchantment rules with "specified" need at
            // least one enchantment; the click handler checks the same conditions again.
            ui.button(596, 4, 40).text(tr("apply")).enabled(!targets.isEmpty() && (kind != Kind.ENCHANTMENTS || all || !enchantments.isEmpty()))
                    .tooltip(tr("targets_hint")).onClick(() -> {
                        if (targets.isEmpty() || (kind == Kind.ENCHANTMENTS && !all && enchantments.isEmpty())) return;
                        int number;
                        // The multiplier text is parsed for both kinds. Text that isn't a number,
                        // or is negative, aborts silently and leaves the page open.
                        try { number = Integer.parseInt(multiplier); if (number < 0) return; }
                        catch (NumberFormatException invalid) { return; }
                        // The draft always carries all four values, and the kind picks which
                        // serializer turns it into the rule string.
                        VisualRuleDraft draft = new VisualRuleDraft(targets, enchantments, all, number);
                        apply.accept(kind == Kind.SMELTER ? draft.smelterRule() : draft.enchantmentRule());
                        close();
                    }).build();
        }

        /**
         * Labels sit at x 4 and controls at x 56, with 64px-wide buttons on rows at y 28 and y 54.
         */
        private static final int LABEL_X = 4, CONTROL_X = 56, BUTTON_W = 64, ROW1 = 28, ROW2 = 54;
        /**
         * 56 + 64 + 6 = 126, just right of the targets button.
         */
        private int iconsX() { return CONTROL_X + BUTTON_W + 6; }
        /**
         * At most 12 icons and no "+N" slot; further targets appear only in the names text.
         */
        private int shownIcons() { return Math.min(targets.size(), 12); }

        @Override protected void renderBackground(KineticGraphics g, int x, int y, float pt) {
            KineticTheme.panel(g, 0, 0, width(), height());
            KineticTheme.separator(g, 4, 24, width() - 8);
            g.scrollingTextCentered(title(), 320, 8, 536, -22016, false);
            int text = KineticTheme.current().text();
            g.scrollingText(tr("targets"), LABEL_X, ROW1 + 6, CONTROL_X - LABEL_X - 4, text, false);
            g.scrollingText(tr(kind == Kind.SMELTER ? "multiplier" : "enchantments"), LABEL_X, ROW2 + 6, CONTROL_X - LABEL_X - 4, text, false);
            // Render the target icons in one item batch on the 24px slot pitch.
            g.batchItems(() -> {
                for (int i = 0; i < shownIcons(); i++) {
                    int slotX = iconsX() + i * RuleRows.PITCH, slotY = ROW1 - 1;
                    String target = targets.get(i);
                    KineticTheme.itemSlot(g, slotX, slotY, RuleRows.SLOT,
                            KineticTheme.hovering(x, y, slotX, slotY, RuleRows.SLOT, RuleRows.SLOT));
                    List<ItemStack> stacks = targetStacks(target);
                    if (!stacks.isEmpty()) KineticTheme.item(g, stacks.get((int) ((System.currentTimeMillis() / 1000L) % stacks.size())),
                            slotX, slotY, RuleRows.SLOT, 1.0F, false);
                    if (target.startsWith("#") || target.startsWith("@")) RuleRows.marker(g, target.substring(0, 1), slotX, slotY);
                }
            });
            // For example, with 3 targets the names start at 126 + 72 + 2 = 200 and may scroll up
            // to x 636.
            int namesX = iconsX() + shownIcons() * RuleRows.PITCH + 2;
            g.scrollingText(Component.literal(String.join(", ", targets.stream()
                    .map(VisualRuleEditors::targetName).toList())), namesX, ROW1 + 6, 636 - namesX,
                    KineticTheme.current().mutedText(), false);
            if (kind != Kind.SMELTER) {
                // 56 + 64 + 4 + 64 + 6 = 194, right of the enchantment button.
                int valueX = CONTROL_X + BUTTON_W + 4 + BUTTON_W + 6;
                g.scrollingText(all ? tr("all").copy().withStyle(ChatFormatting.GOLD)
                        : Component.literal(String.join(", ", enchantments.stream()
                        .map(VisualRuleEditors::enchantmentName).toList())).withStyle(ChatFormatting.AQUA),
                        valueX, ROW2 + 6, 636 - valueX, text, false);
            }
        }

        /**
         * Uses the same pitch arithmetic as RuleRows.targetAt. Gaps between slots and space beyond
         * the drawn icons show no tooltip.
         */
        @Override protected void renderTooltips(int mx, int my) {
            int slotY = ROW1 - 1;
            if (my >= slotY && my < slotY + RuleRows.SLOT && mx >= iconsX()) {
                int local = mx - iconsX();
                if (local % RuleRows.PITCH < RuleRows.SLOT && local / RuleRows.PITCH < shownIcons()) {
                    String id = targets.get(local / RuleRows.PITCH);
                    showTooltip(Component.literal(targetName(id)).append("\n")
                            .append(Component.literal(id).withStyle(ChatFormatting.GRAY))); return;
                }
            }
        }
    }

    /**
     * Turns a selector result into a rule: "#" plus the tag, "@" plus the namespace, or the item's
     * registry id. requireNonNull throws if the item has no id.
     */
    private static String selectionRule(KineticSelectors.ItemSelection selection) {
        if (selection.isTag()) return "#" + selection.value();
        if (selection.isMod()) return "@" + selection.value();
        return Objects.requireNonNull(KineticRegistries.items().id(selection.stack().getItem())).toString();
    }

    /**
     * Multi-select of enchantment ids. selected is a LinkedHashSet, so the output keeps insertion
     * order and duplicate ids in the initial list collapse to one.
     */
    private static final class EnchantmentPicker extends KineticPage {
        final List<KineticSuggestion> choices; final LinkedHashSet<String> selected;
        final Consumer<List<String>> apply; String query = ""; ChoiceViewport viewport;

        EnchantmentPicker(Component title, List<String> initial, Consumer<List<String>> apply) {
            super(title); selected = new LinkedHashSet<>(initial); this.apply = apply;
            TreeMap<String, KineticSuggestion> byId = new TreeMap<>();
            KineticSearch.enchantmentDictionary().forEach(choice -> byId.put(choice.value(), choice));
            // Initial ids missing from the dictionary still get a row so they can be seen and
            // deselected; dictionary entries win when both exist.
            initial.forEach(id -> byId.putIfAbsent(id, KineticSuggestion.of(id)));
            choices = List.copyOf(byId.values());
        }

        @Override protected void build(KineticUi ui) {
            // remove returns false when the id is absent, so one click toggles the id either way.
            viewport = new ChoiceViewport(4, 28, 632, 328, selected, id -> {
                if (!selected.remove(id)) selected.add(id);
            });
            ui.textField(48, 4, 260).value(query).placeholder(tr("search_hint"))
                    .tooltip(tr("search_hint")).onChange(value -> { query = value; filter(); }).build();
            // filter is called after the viewport is created and added, because it writes into the
            // viewport.
            ui.add(viewport); filter();
            ui.button(4, 4, 40).text(tr("cancel")).onClick(this::close).build();
            ui.button(528, 4, 64).text(tr("clear")).onClick(selected::clear).build();
            ui.button(596, 4, 40).text(tr("apply")).onClick(() -> {
                apply.accept(List.copyOf(selected)); close();
            }).build();
        }

        /**
         * Matches against the id and the translation joined by a space, so a query can hit either.
         */
        void filter() {
            viewport.setChoices(choices.stream().filter(s ->
                    KineticSearch.match(s.value() + " " + s.translation().getString(), query)).toList());
        }

        @Override protected void renderBackground(KineticGraphics g, int x, int y, float pt) {
            KineticTheme.panel(g, 0, 0, width(), height()); KineticTheme.separator(g, 4, 24, width() - 8);
            g.scrollingText(title(), 318, 8, 200, -22016, false);
        }
    }

    /**
     * effect is null for ids not found in the mob effect registry.
     */
    private record EffectChoice(String id, MobEffect effect, Component name) {}

    /**
     * Effect multi-select backed by EffectRows, using the same insertion-ordered selection set and
     * apply pattern as the enchantment picker.
     */
    private static final class EffectPicker extends KineticPage {
        final List<EffectChoice> choices; final LinkedHashSet<String> selected;
        final Consumer<List<String>> apply; String query = "";
        EffectRows viewport;

        EffectPicker(Component title, List<String> initial, Consumer<List<String>> apply) {
            super(title); this.apply = apply; selected = new LinkedHashSet<>(initial);
            TreeMap<String, EffectChoice> byId = new TreeMap<>();
            // The TreeMap orders the choices by id string.
            KineticRegistries.mobEffects().entries().forEach((id, effect) -> byId.put(
                    id.toString(), new EffectChoice(id.toString(), effect,
                            KineticI18n.translatable(effect.getDescriptionId()))));
            // Initial ids that aren't registered stay listed with no icon and the "unregistered"
            // name, so they can still be deselected.
            initial.forEach(id -> byId.putIfAbsent(id, new EffectChoice(id, null, tr("unregistered"))));
            choices = List.copyOf(byId.values());
        }

        @Override protected void build(KineticUi ui) {
            viewport = new EffectRows(selected);
            ui.button(4, 4, 40).text(tr("cancel")).onClick(this::close).build();
            ui.textField(48, 4, 260).value(query).placeholder(tr("search_hint"))
                    .tooltip(tr("effects_hint")).onChange(value -> { query = value; filter(); }).build();
            ui.button(528, 4, 64).text(tr("clear")).onClick(selected::clear).build();
            ui.button(596, 4, 40).text(tr("apply")).onClick(() -> {
                apply.accept(List.copyOf(selected)); close();
            }).build();
            ui.add(viewport); filter();
        }

        /**
         * Resets the scroll to the top so each new query starts at its first match.
         */
        void filter() {
            viewport.setItems(choices.stream().filter(choice -> KineticSearch.match(
                    choice.id() + " " + choice.name().getString(), query)).toList());
            viewport.setScrollOffset(0);
        }

        @Override protected void renderBackground(KineticGraphics g, int x, int y, float pt) {
            KineticTheme.panel(g, 0, 0, width(), height()); KineticTheme.separator(g, 4, 24, width() - 8);
            g.scrollingText(title(), 318, 8, 200, KineticTheme.indicatorColor(KineticTheme.Indicator.WARNING), false);
        }
    }

    private static final class EffectRows extends KineticRowList<EffectChoice> {
        private final Set<String> selected;

        /**
         * Stores the picker's own selected set, so the toggles here are what the picker's Apply
         * reads.
         */
        EffectRows(Set<String> selected) { super(4, 28, 632, 328, 20); this.selected = selected; }

        /**
         * Stripes rows by index parity and outlines the selected ones with the success indicator.
         */
        @Override protected void renderRowBackground(KineticGraphics g, int index, int x, int y, int width,
                                                   int height, boolean hovered, boolean ignored) {
            KineticTheme.stateSurface(g, x, y + 1, width, height - 2,
                    index % 2 == 0 ? KineticTheme.Surface.PANEL_ALT : KineticTheme.Surface.PANEL,
                    false, hovered, false);
            if (selected.contains(items().get(index).id())) {
                KineticTheme.indicatorOutline(g, x, y + 1, width, height - 2, KineticTheme.Indicator.SUCCESS);
            }
        }

        @Override protected void renderRow(KineticGraphics g, EffectChoice choice, int index, int x, int y,
                                              int width, int height, boolean hovered, boolean ignored) {
            // Rows whose effect is unregistered show "?" instead of an icon.
            if (choice.effect() != null) g.effectIcon(choice.effect(), x + 2, y + 1, 18);
            else g.text(Component.literal("?"), x + 8, y + 5, KineticTheme.current().mutedText(), false);
            // The id column is 278px wide from x + 24; the translated name starts at x + 308 and
            // gets at least 1px of width.
            g.scrollingText(Component.literal(choice.id()), x + 24, y + 5, 278,
                    KineticTheme.current().text(), false);
            g.scrollingText(choice.name(), x + 308, y + 5, Math.max(1, width - 312),
                    KineticTheme.current().translatedText(), false);
        }

        /**
         * Left click toggles the effect's id in the shared set.
         */
        @Override protected boolean onRowClick(EffectChoice choice, int index, MouseInput input) {
            if (!input.isLeft()) return false;
            if (!selected.remove(choice.id())) selected.add(choice.id());
            playClickSound(); return true;
        }

        @Override protected Component rowTooltip(EffectChoice choice, int index) {
            return Component.literal(choice.id()).append("\n").append(choice.name()).append("\n")
                    .append(tr("effects_hint"));
        }
    }

    /**
     * Scrolling list with a 16px row pitch and 14px rows. The right 10px is kept for the 4px
     * scrollbar drawn 6px in from the edge.
     */
    private static final class ChoiceViewport extends KineticCustomControl {
        final KineticScrollController scroll = new KineticScrollController();
        final Set<String> selected; final Consumer<String> click; List<KineticSuggestion> choices = List.of();
        ChoiceViewport(int x, int y, int w, int h, Set<String> selected, Consumer<String> click) {
            super(x, y, w, h); this.selected = selected; this.click = click;
        }
        void setChoices(List<KineticSuggestion> choices) {
            // Content height leaves off the last row's 2px gap: 20 choices give 20 × 16 − 2 = 318.
            // An empty list gives 0.
            this.choices = choices; scroll.update(Math.max(0, choices.size() * 16 - 2), controlHeight());
        }
        /**
         * Returns -1 over the scrollbar strip, in the 2px gap, or below the last row. For example,
         * 40px below the top with offset 0 gives 40 / 16 = 2 and 40 % 16 = 8 < 14, so row 2.
         */
        int index(double mx, double my) {
            if (!KineticTheme.hovering(mx, my, controlX(), controlY(), controlWidth() - 10, controlHeight()))
                return -1;
            double y = my - controlY() + scroll.smoothOffset(); int index = (int) (y / 16);
            return index < choices.size() && y % 16 < 14 ? index : -1;
        }
        /**
         * Sets the tooltip from the hovered row, then draws inside a scissor that excludes the
         * scrollbar strip.
         */
        @Override protected void render(KineticGraphics g, int mx, int my, float pt) {
            int hover = index(mx, my);
            setTooltip(hover < 0 ? null : Component.literal(choices.get(hover).value()));
            g.scissor(controlX(), controlY(), controlX() + controlWidth() - 10, controlY() + controlHeight());
            // Starts at the first row the smooth offset reaches and stops once a row starts below
            // the viewport.
            int first = Math.max(0, (int) scroll.smoothOffset() / 16);
            for (int i = first; i < choices.size(); i++) {
                int y = controlY() + i * 16 - (int) Math.round(scroll.smoothOffset());
                if (y >= controlY() + controlHeight()) break;
                KineticSuggestion row = choices.get(i); int width = controlWidth() - 10;
                g.fill(controlX(), y, controlX() + width, y + 14,
                        (i & 1) == 0 ? KineticTheme.current().panel() : KineticTheme.current().panelAlt());
                // Selected rows and the hovered row get a state outline.
                if (selected.contains(row.value()) || hover == i) KineticTheme.stateOutline(g, controlX(), y, width, 14,
                        selected.contains(row.value()), hover == i, false);
                Component label = Component.literal(row.value()).withStyle(ChatFormatting.WHITE);
                // A non-blank translation is appended in gold after the id.
                if (!row.translation().getString().isBlank()) label = label.copy().append("  ").append(row.translation().copy().withStyle(ChatFormatting.GOLD));
                g.scrollingText(label, controlX() + 3, y + 3, width - 6, -1, false);
            }
            g.endScissor();
            // The scrollbar is drawn after endScissor so the clip doesn't hide it.
            scroll.render(g, mx, my, controlX() + controlWidth() - 6, controlY(), 4, controlHeight(), 18);
        }
        @Override protected boolean onMouseClick(MouseInput input) {
            if (input.button() != MouseButton.LEFT) return false;
            // Starting a scrollbar drag takes precedence over picking a row.
            if (scroll.beginDrag(input.x(), input.y(), input.button(), controlX() + controlWidth() - 6, controlY(), 4, controlHeight(), 18, 2)) return true;
            int index = index(input.x(), input.y()); if (index < 0) return false;
            playClickSound(); click.accept(choices.get(index).value()); return true;
        }
        /**
         * Passes the 16px row pitch along with the wheel delta.
         */
        @Override protected boolean onMouseScroll(ScrollInput input) { return scroll.scroll(input.deltaY(), 16.0); }
        @Override protected boolean onMouseDrag(MouseDragInput input) { return scroll.drag(input.y(), controlY(), controlHeight(), 18); }
        @Override protected boolean onMouseRelease(MouseInput input) { return scroll.release(input.button()); }
    }
}
