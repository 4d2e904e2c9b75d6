/*
 * Registers the /flawylaser tree with "user" and "delete" branches, each taking a player argument,
 * then lets CommandAliasRepair add "grant" and "revoke" branches that run the same two handlers.
 * Each handler updates LaserPermissionData for the player's UUID and sends feedback. The
 * translation key depends on whether the data changed, and the result is 1 on a change and 0
 * otherwise.
 */
package com.lorlafen.laser.common.commands;

import com.lorlafen.laser.common.permissions.LaserPermissionData;
import com.lorlafen.laser.network.PermissionFeedback;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;

public final class LaserCommands {

    private LaserCommands() {}

    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // The requirement is set on the root node, so every branch under it, including the aliases
        // added later, is reachable only through that check.
        dispatcher.register(Commands.m_82127_("flawylaser")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82127_("user")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(LaserCommands::grant)))
                .then(Commands.m_82127_("delete")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(LaserCommands::revoke))));

        // Also adds grant/revoke subcommands under /flawylaser.
        CommandAliasRepair.register(event);
    }

    /**
     * Also invoked by reflection from the "grant" alias, so the name and single CommandContext
     * parameter must stay as they are.
     */
    private static int grant(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Throws CommandSyntaxException when the argument does not resolve to one player;
        // Brigadier reports that to the sender.
        ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
        boolean changed = LaserPermissionData.get(ctx.getSource().m_81377_()).grant(player.m_20148_());
        String key = changed
                ? "commands.flawylaser.granted"
                : "commands.flawylaser.already_granted";

        ctx.getSource().m_288197_(() -> Component.m_237110_(key, new Object[]{player.m_7755_()}), true);
        // Example: granting a player who already has access picks "already_granted" and returns 0.
        return changed ? 1 : 0;
    }

    private static int revoke(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
        // Runs before the data change and whether or not the player had been granted.
        PermissionFeedback.clearRevoked(player);

        boolean changed = LaserPermissionData.get(ctx.getSource().m_81377_()).revoke(player.m_20148_());
        String key = changed
                ? "commands.flawylaser.revoked"
                : "commands.flawylaser.not_granted";

        ctx.getSource().m_288197_(() -> Component.m_237110_(key, new Object[]{player.m_7755_()}), true);
        return changed ? 1 : 0;
    }
}
