package com.zennoza.ftl.cmdline;

/**
 * A command line flag whose value is a string, filled in by {@link CmdLineParser#parse(String[])}.
 */
public class StringCmdLineArg {

	private String flag;
	private String description;
	private String value;

	public StringCmdLineArg(String aFlag, String aDescription) {
		this.flag = aFlag;
		this.description = aDescription;
	}

	public String getFlag() {
		return flag;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * @return the value that followed the flag, or null if the flag was not given.
	 */
	public String getValue() {
		return value;
	}

	void setValue(String aValue) {
		this.value = aValue;
	}
}
