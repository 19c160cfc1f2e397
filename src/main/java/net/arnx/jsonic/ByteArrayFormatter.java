/*
 * Writes a byte array as a JSON string that holds its Base64 encoding, with
 * StringFormatter.serialize doing the quoting, and returns false.
 */
package net.arnx.jsonic;

import net.arnx.jsonic.io.OutputSource;
import net.arnx.jsonic.util.Base64;

final class ByteArrayFormatter implements Formatter {
	public static final ByteArrayFormatter INSTANCE = new ByteArrayFormatter();
		
	public boolean format(JSON json, JSON.Context context, Object src, Object o, OutputSource out) throws Exception {
		StringFormatter.serialize(context, Base64.encode((byte[]) o), out);
		return false;
	}
}
