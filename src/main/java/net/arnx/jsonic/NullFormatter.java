/*
 * Writes the literal null to the output, whatever the value passed in, and returns false.
 */
package net.arnx.jsonic;

import net.arnx.jsonic.io.OutputSource;

final class NullFormatter implements Formatter {
	public static final NullFormatter INSTANCE = new NullFormatter();
	
	public boolean format(JSON json, JSON.Context context, Object src, Object o, OutputSource out) throws Exception {
		out.append("null");
		return false;
	}
}
