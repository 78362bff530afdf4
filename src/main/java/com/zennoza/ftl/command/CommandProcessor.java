/*
 * Keeps commands on a stack: process runs every stored command in the order added, without
 * removing any, and undo pops and returns the most recent one.
 */
package com.zennoza.ftl.command;

import java.util.Stack;

public class CommandProcessor {
    private Stack commands = new Stack();

    public void add(ICommand aCommand) {
        commands.push(aCommand);
    }

    public ICommand undo() {
        return (ICommand) commands.pop();
    }

    public void process() {
        for (int i = 0; i < commands.size(); i++) {
            ICommand command = (ICommand) commands.get(i);
            command.execute();
        }
    }
}
