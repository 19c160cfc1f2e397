/*
 * Turns a char array into a String and formats it through the shared StringFormatter instance,
 * returning that formatter's result.
 */
package net.arnx.jsonic;

import net.arnx.jsonic.io.OutputSource;

final class CharArrayFormatter implements Formatter {
	public static final CharArrayFormatter INSTANCE = new CharArrayFormatter();
	
	public boolean format(JSON json, JSON.Context context, Object src, Object o, OutputSource out) throws Exception {
		return StringFormatter.INSTANCE.format(json, context, src, String.valueOf((char[]) o), out);
	}
}
