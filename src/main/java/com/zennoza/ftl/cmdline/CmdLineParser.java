package com.zennoza.ftl.cmdline;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads "-flag value" pairs from a program's arguments into the flags registered with it.
 * When a required flag is missing, the usage is printed on stderr and the program exits with status 1.
 */
public class CmdLineParser {

	private static final CmdLineParser instance = new CmdLineParser();

	private List requiredParameters = new ArrayList();

	public static CmdLineParser getInstance() {
		return instance;
	}

	public StringCmdLineArg addRequiredParameter(String aFlag, String aDescription) {
		StringCmdLineArg arg = new StringCmdLineArg(aFlag, aDescription);
		requiredParameters.add(arg);
		return arg;
	}

	public void parse(String[] anArgs) {
		for (int i = 0; i + 1 < anArgs.length; i += 2) {
			Iterator itor = requiredParameters.iterator();
			while (itor.hasNext()) {
				StringCmdLineArg eachArg = (StringCmdLineArg) itor.next();
				if (eachArg.getFlag().equals(anArgs[i])) {
					eachArg.setValue(anArgs[i + 1]);
				}
			}
		}

		Iterator itor = requiredParameters.iterator();
		while (itor.hasNext()) {
			if (((StringCmdLineArg) itor.next()).getValue() == null) {
				printUsage();
				System.exit(1);
			}
		}
	}

	private void printUsage() {
		System.err.println("usage, each of these flags is required:");
		Iterator itor = requiredParameters.iterator();
		while (itor.hasNext()) {
			StringCmdLineArg eachArg = (StringCmdLineArg) itor.next();
			System.err.println("    " + eachArg.getFlag() + " <" + eachArg.getDescription() + ">");
		}
	}
}
