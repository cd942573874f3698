// Stand-in Paper server (stubs/): the registrar of brigadier commands, and their dispatcher. Every
// argument is read as one word.
package standin;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;

final class StandInCommands implements Commands {

    private final LiteralCommandNode<CommandSourceStack> root = new LiteralCommandNode<>("", null, source -> true);

    /** An alias gets a node of its own with the same command, requirement and children. */
    @Override
    public Set<String> register(LiteralCommandNode<CommandSourceStack> node, String description, Collection<String> aliases) {
        // Paper also registers each label under the plug-in's namespace prefix; this adds only the
        // bare name and aliases.
        root.addChild(node);
        Set<String> labels = new LinkedHashSet<>(List.of(node.getName()));
        for (String alias : aliases) {
            LiteralCommandNode<CommandSourceStack> aliasNode = new LiteralCommandNode<>(alias, node.getCommand(), node::canUse);
            node.getChildren().forEach(aliasNode::addChild);
            root.addChild(aliasNode);
            labels.add(alias);
        }
        return labels;
    }

    /** Runs a typed command line as sender; an unknown or incomplete one is told so. */
    void dispatch(CommandSender sender, String line) {
        CommandSourceStack source = () -> sender;
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<CommandSourceStack> node = root;
        for (String word : line.split("\\s+")) {
            node = child(node, source, word, arguments);
            if (node == null) {
                break;
            }
        }
        if (node == null || node.getCommand() == null) {
            sender.sendMessage(Component.text("Unknown or incomplete command"));
            return;
        }
        node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** The suggestions for the last word of line, which may be empty or partly typed. */
    List<String> suggest(CommandSender sender, String line) {
        CommandSourceStack source = () -> sender;
        Map<String, Object> arguments = new HashMap<>();
        String[] words = line.split(" ", -1);
        CommandNode<CommandSourceStack> node = root;
        for (int i = 0; i < words.length - 1 && node != null; i++) {
            node = child(node, source, words[i], arguments);
        }
        List<String> suggestions = new ArrayList<>();
        String partial = words[words.length - 1];
        for (CommandNode<CommandSourceStack> child : node == null ? List.<CommandNode<CommandSourceStack>>of() : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            if (child instanceof ArgumentCommandNode<CommandSourceStack, ?> argument) {
                // Brigadier falls back to the argument type's own suggestions when none are
                // custom; here such an argument suggests nothing.
                if (argument.getCustomSuggestions() != null) {
                    SuggestionsBuilder builder = new SuggestionsBuilder(line, line.length() - partial.length());
                    suggestions.addAll(argument.getCustomSuggestions()
                            .getSuggestions(new CommandContext<>(source, arguments), builder).join().getList());
                }
            } else if (child.getName().startsWith(partial)) {
                // This prefix match is case-sensitive; Brigadier's literal suggestions compare in
                // lower case.
                suggestions.add(child.getName());
            }
        }
        return suggestions;
    }

    /** A literal child named word wins; else the first argument child takes word as its value. */
    private static CommandNode<CommandSourceStack> child(CommandNode<CommandSourceStack> node, CommandSourceStack source,
                                                        String word, Map<String, Object> arguments) {
        CommandNode<CommandSourceStack> argument = null;
        for (CommandNode<CommandSourceStack> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            if (child instanceof ArgumentCommandNode) {
                // Only the first usable argument child is tried, whatever its type; Brigadier
                // tries each argument child and keeps the best parse.
                argument = argument == null ? child : argument;
            } else if (child.getName().equals(word)) {
                return child;
            }
        }
        if (argument != null) {
            // The raw word is stored without its argument type parsing it.
            arguments.put(argument.getName(), word);
        }
        return argument;
    }
}
