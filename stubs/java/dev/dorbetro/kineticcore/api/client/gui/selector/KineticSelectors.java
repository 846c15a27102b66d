// Stand-in for the GUI library's selectors: an item list editor and an item selector, pages of row lists over
// the registered items, item tags and namespaces.
package dev.dorbetro.kineticcore.api.client.gui.selector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import dev.dorbetro.kineticcore.api.client.gui.KineticGui;
import dev.dorbetro.kineticcore.api.client.gui.input.MouseInput;
import dev.dorbetro.kineticcore.api.client.gui.page.KineticPage;
import dev.dorbetro.kineticcore.api.client.gui.render.KineticGraphics;
import dev.dorbetro.kineticcore.api.client.gui.theme.KineticTheme;
import dev.dorbetro.kineticcore.api.client.gui.ui.KineticUi;
import dev.dorbetro.kineticcore.api.client.gui.widget.list.KineticRowList;
import dev.dorbetro.kineticcore.api.client.search.KineticSearch;
import dev.dorbetro.kineticcore.api.registry.KineticRegistries;
import dev.dorbetro.kineticcore.api.resource.KineticResourceIds;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class KineticSelectors {
    public enum ItemListMode { ITEMS_TAGS_MODS }

    /** Tells an item list editor which rules it takes and how items map to them. */
    public interface ItemListRuleAdapter {
        Collection<String> ruleCandidates();
        boolean acceptsItem(ItemStack stack);
        String itemRule(ItemStack stack);
        boolean matches(String rule, ItemStack stack);
        boolean acceptsRule(String rule);
    }

    /** An item with its stack, or an item tag or a namespace (without "#" or "@") with no stack. */
    public record ItemSelection(boolean isTag, boolean isMod, String value, ItemStack stack) {}

    private KineticSelectors() {}

    public static void openItemListEditor(Component title, List<String> rules, ItemListMode mode, Consumer<List<String>> apply) {
        openItemListEditor(title, rules, mode, ITEM_RULES, apply);
    }

    public static void openItemListEditor(Component title, List<String> rules, ItemListMode mode,
                                          ItemListRuleAdapter adapter, Consumer<List<String>> apply) {
        KineticGui.openChild(new ItemListEditor(title, rules, adapter, apply));
    }

    public static void openItemSelector(Consumer<ItemSelection> consumer) { KineticGui.openChild(new ItemSelector(consumer)); }

    private static Identifier itemId(ItemStack stack) { return KineticRegistries.items().id(stack.getItem()); }

    /** "#" and every item tag, "@" and every item namespace, sorted. */
    private static List<String> tagsAndMods() {
        TreeSet<String> rules = new TreeSet<>();
        KineticRegistries.items().tagIds().forEach(id -> rules.add("#" + id));
        KineticRegistries.items().ids().forEach(id -> rules.add("@" + id.getNamespace()));
        return List.copyOf(rules);
    }

    /** Without an adapter a rule is a registered item id, an item tag or an item namespace. */
    private static final ItemListRuleAdapter ITEM_RULES = new ItemListRuleAdapter() {
        @Override public Collection<String> ruleCandidates() { return tagsAndMods(); }
        @Override public boolean acceptsItem(ItemStack stack) { return true; }
        @Override public String itemRule(ItemStack stack) { return itemId(stack).toString(); }
        @Override public boolean matches(String rule, ItemStack stack) {
            if (rule.startsWith("@")) return itemId(stack).getNamespace().equals(rule.substring(1));
            if (rule.startsWith("#")) return KineticRegistries.items().isInTag(stack.getItem(), KineticResourceIds.tryParse(rule.substring(1)));
            return itemId(stack).equals(KineticResourceIds.tryParse(rule));
        }
        @Override public boolean acceptsRule(String rule) {
            Identifier id = KineticResourceIds.tryParse(rule);
            return id != null ? KineticRegistries.items().contains(id) : tagsAndMods().contains(rule);
        }
    };

    private static List<ItemStack> allItems() { return KineticRegistries.items().entries().values().stream().map(ItemStack::new).toList(); }

    /** Current rules (a click removes one), a field and Add, the items (a click adds its rule) and the suggestions. */
    private static final class ItemListEditor extends KineticPage {
        final List<String> rules; final ItemListRuleAdapter adapter; final Consumer<List<String>> apply;
        String typed = ""; Rows<String> suggestions;

        ItemListEditor(Component title, List<String> rules, ItemListRuleAdapter adapter, Consumer<List<String>> apply) {
            super(title); this.rules = new ArrayList<>(rules); this.adapter = adapter; this.apply = apply;
        }

        @Override protected void build(KineticUi ui) {
            ui.button(4, 4, 40).text(Component.literal("Cancel")).onClick(this::close).build();
            ui.textField(48, 4, 200).value(typed).placeholder(Component.literal("id, #tag or @namespace"))
                    .onChange(value -> { typed = value; suggest(); }).build();
            ui.button(252, 4, 40).text(Component.literal("Add")).onClick(() -> add(typed)).build();
            ui.button(596, 4, 40).text(Component.literal("Done")).onClick(() -> { apply.accept(List.copyOf(rules)); close(); }).build();
            Rows<String> current = new Rows<>(4, 160, rule -> null, Component::literal, rule -> false, rule -> { rules.remove(rule); rebuild(); });
            current.setItems(rules);
            Rows<ItemStack> items = new Rows<>(168, 268, stack -> stack, stack -> Component.literal(itemId(stack).toString()),
                    stack -> rules.stream().anyMatch(rule -> adapter.matches(rule, stack)),
                    stack -> { if (adapter.acceptsItem(stack)) add(adapter.itemRule(stack)); });
            items.setItems(allItems());
            suggestions = new Rows<>(440, 196, rule -> null, Component::literal, rule -> false, this::add);
            ui.add(current); ui.add(items); ui.add(suggestions); suggest();
        }

        void suggest() { suggestions.setItems(adapter.ruleCandidates().stream().filter(rule -> KineticSearch.match(rule, typed)).toList()); }

        void add(String rule) { if (rule != null && !rules.contains(rule) && adapter.acceptsRule(rule)) { rules.add(rule); rebuild(); } }

        @Override protected void renderBackground(KineticGraphics g, int x, int y, float pt) { g.text(title(), 300, 8, -1, false); }
    }

    /** Item tags, namespaces and items; a click hands one over and closes. */
    private static final class ItemSelector extends KineticPage {
        final Consumer<ItemSelection> consumer;

        ItemSelector(Consumer<ItemSelection> consumer) { super(Component.literal("Choose an item, a tag or a namespace")); this.consumer = consumer; }

        @Override protected void build(KineticUi ui) {
            ui.button(4, 4, 40).text(Component.literal("Cancel")).onClick(this::close).build();
            List<ItemSelection> choices = new ArrayList<>();
            tagsAndMods().forEach(rule -> choices.add(new ItemSelection(rule.startsWith("#"), rule.startsWith("@"), rule.substring(1), null)));
            allItems().forEach(stack -> choices.add(new ItemSelection(false, false, itemId(stack).toString(), stack)));
            Rows<ItemSelection> rows = new Rows<>(4, 632, ItemSelection::stack,
                    choice -> Component.literal((choice.isTag() ? "#" : choice.isMod() ? "@" : "") + choice.value()),
                    choice -> false, choice -> { consumer.accept(choice); close(); });
            rows.setItems(choices); ui.add(rows);
        }

        @Override protected void renderBackground(KineticGraphics g, int x, int y, float pt) { g.text(title(), 300, 8, -1, false); }
    }

    /** 18 px rows below the page's top bar: an item icon where there is one, a label, an outline where marked. */
    private static final class Rows<T> extends KineticRowList<T> {
        final Function<T, ItemStack> icon; final Function<T, Component> label; final Predicate<T> marked; final Consumer<T> click;

        Rows(int x, int width, Function<T, ItemStack> icon, Function<T, Component> label, Predicate<T> marked, Consumer<T> click) {
            super(x, 28, width, 328, 18); this.icon = icon; this.label = label; this.marked = marked; this.click = click;
        }

        @Override protected void renderRow(KineticGraphics g, T item, int index, int x, int y, int width, int height,
                                           boolean hovered, boolean selected) {
            ItemStack stack = icon.apply(item);
            if (stack != null) KineticTheme.item(g, stack, x + 1, y + 1, 16, 1, false);
            g.text(label.apply(item), x + 20, y + 5, KineticTheme.current().text(), false);
            if (marked.test(item)) KineticTheme.indicatorOutline(g, x, y, width, height, KineticTheme.Indicator.SUCCESS);
        }

        @Override protected boolean onRowClick(T item, int index, MouseInput input) {
            if (!input.isLeft()) return false;
            playClickSound(); click.accept(item); return true;
        }
    }
}
