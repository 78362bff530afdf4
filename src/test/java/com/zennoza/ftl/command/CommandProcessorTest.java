/*
 * Checks the order in which CommandProcessor runs its commands and what undo takes back, recording
 * each command's name in one shared buffer.
 */
package com.zennoza.ftl.command;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommandProcessorTest {

	private final StringBuffer ran = new StringBuffer();

	private ICommand command(final String aName) {
		return new ICommand() {
			public void execute() {
				ran.append(aName);
			}
		};
	}

	@Test
	public void runsOldestFirstAndUndoesTheNewest() {
		CommandProcessor processor = new CommandProcessor();
		ICommand c = command("c");
		processor.add(command("a"));
		processor.add(command("b"));
		processor.add(c);

		processor.process();
		assertEquals("abc", ran.toString());

		// undo returns the newest command, c; the second process appends only ab, so the commands
		// already run are kept and only c was taken out.
		assertEquals(c, processor.undo());
		processor.process();
		assertEquals("abcab", ran.toString());
	}
}
