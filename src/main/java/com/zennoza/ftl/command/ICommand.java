/*
 * Declares the single operation that CommandProcessor runs for each stored command.
 */
package com.zennoza.ftl.command;

public interface ICommand {
    public void execute();
}
