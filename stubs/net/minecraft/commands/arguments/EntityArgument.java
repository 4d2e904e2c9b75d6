// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
    /** player */
    public static EntityArgument m_91466_() { return new EntityArgument(); }

    /** getPlayer: the online player of that name; a syntax error naming it when nobody of that name is online. */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        String playerName = ctx.getArgument(name, EntitySelector.class).playerName();
        ServerPlayer player = ctx.getSource().m_81377_().m_6846_().getPlayerByName(playerName);
        if (player == null) throw new CommandSyntaxException("No player was found: " + playerName);
        return player;
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        String word = reader.readUnquotedString();
        if (word.isEmpty()) throw new CommandSyntaxException("Expected a player name");
        return new EntitySelector(word);
    }
}
