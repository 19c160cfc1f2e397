/*
 * Appends the value's toString() text to the output as it is, with no quoting or escaping, and
 * returns false.
 */
package net.arnx.jsonic;

import net.arnx.jsonic.io.OutputSource;

final class PlainFormatter implements Formatter {
	public static final PlainFormatter INSTANCE = new PlainFormatter();

	public boolean format(JSON json, JSON.Context context, Object src, Object o, OutputSource out) throws Exception {
		out.append(o.toString());
		return false;
	}
}
