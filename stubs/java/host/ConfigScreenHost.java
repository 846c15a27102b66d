// Example host: does Minecraft's part and its config screen's, and no more. It loads the game content, opens
// one of the five editors with the title and rule strings given, then feeds the top page one input event a
// line until the editor closes or input ends:
//   click X Y | rclick X Y | drag X1 Y1 X2 Y2 | scroll X Y DY | type TEXT | key delete | show X Y
// Usage: [--content FILE] enchantments|smelter|blocks|disabled|effects TITLE [RULE...]
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import dev.dorbetro.enchantworks.anvil.config.VisualRuleEditors;
import dev.dorbetro.kineticcore.api.client.gui.KineticGui;
import dev.dorbetro.kineticcore.api.client.gui.input.MouseButton;
import dev.dorbetro.kineticcore.api.client.gui.page.KineticPage;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

public final class ConfigScreenHost {
    private ConfigScreenHost() {}

    public static void main(String[] args) throws IOException {
        run(args, new BufferedReader(new InputStreamReader(System.in)), System.out);
    }

    public static void run(String[] args, BufferedReader in, PrintStream out) throws IOException {
        int at = args.length > 1 && args[0].equals("--content") ? 2 : 0;
        if (args.length < at + 2) throw new IllegalArgumentException("usage: [--content FILE] EDITOR TITLE [RULE...]");
        BuiltInRegistries.bootstrap(at == 2 ? Path.of(args[1]) : null);
        Component title = Component.literal(args[at + 1]);
        List<String> initial = Arrays.asList(args).subList(at + 2, args.length);
        Consumer<List<String>> apply = list -> out.println("applied: " + list);
        switch (args[at]) {
            case "enchantments" -> VisualRuleEditors.enchantments(title, initial, apply);
            case "smelter" -> VisualRuleEditors.smelter(title, initial, apply);
            case "blocks" -> VisualRuleEditors.blocks(title, initial, apply);
            case "disabled" -> VisualRuleEditors.disabled(title, initial, apply);
            case "effects" -> VisualRuleEditors.effects(title, initial, apply);
            default -> throw new IllegalArgumentException("no editor " + args[at]);
        }
        for (String line; KineticGui.top() != null && (line = in.readLine()) != null; ) {
            String[] word = line.strip().split("\\s+");
            KineticPage page = KineticGui.top();
            try {
                switch (word[0]) {
                    case "click", "rclick" -> {
                        MouseButton button = word[0].equals("click") ? MouseButton.LEFT : MouseButton.RIGHT;
                        page.press(num(word, 1), num(word, 2), button); page.release(num(word, 1), num(word, 2), button);
                    }
                    case "drag" -> {
                        page.press(num(word, 1), num(word, 2), MouseButton.LEFT); page.drag(num(word, 3), num(word, 4));
                        page.release(num(word, 3), num(word, 4), MouseButton.LEFT);
                    }
                    case "scroll" -> page.scroll(num(word, 1), num(word, 2), num(word, 3));
                    case "type" -> page.type(line.strip().substring(4).strip());
                    case "key" -> { if (word[1].equals("delete")) page.delete(); else out.println("unknown key: " + word[1]); }
                    case "show" -> page.render((int) num(word, 1), (int) num(word, 2)).forEach(out::println);
                    case "" -> {}
                    default -> out.println("unknown event: " + line);
                }
            } catch (RuntimeException bad) {
                out.println("bad event: " + line + " (" + bad + ")");
            }
        }
        if (KineticGui.top() == null) out.println("editor closed");
        // Input ended with pages still open: the screen goes away with them, unapplied.
        while (KineticGui.top() != null) KineticGui.top().close();
    }

    private static double num(String[] word, int index) { return Double.parseDouble(word[index]); }
}
