/*
 * Replaces every occurrence of a search string inside a StringBuffer, in place.
 */
package com.zennoza.ftl.util;

public final class StringBufferUtils
{
	private StringBufferUtils()
	{
	}

	public static void replaceAll(StringBuffer aBuffer, String aSearchString, String aReplacement)
	{
		// Null or empty input leaves the buffer unchanged.
		if (aBuffer == null || aSearchString == null || aReplacement == null || aBuffer.length() == 0 || aSearchString.length() == 0)
			return;

		// Each search resumes just past the inserted text, so replacement text is never rescanned:
		// "aaa" with "a"→"bb" gives "bbbbbb".
		for (int i = 0; i < aBuffer.length(); i += aReplacement.length()) 
		{
			int startIndex = aBuffer.indexOf(aSearchString, i);
			if (startIndex == -1) 
				return;

			aBuffer.replace(startIndex, startIndex + aSearchString.length(), aReplacement);
			// continue searching right after the inserted replacement
			i = startIndex;
		}
	}	
}
