/*
 * Formats any Iterable by taking a fresh iterator from it and passing that to the shared
 * IteratorFormatter, returning its result.
 */
package net.arnx.jsonic;

import net.arnx.jsonic.io.OutputSource;

final class IterableFormatter implements Formatter {
	public static final IterableFormatter INSTANCE = new IterableFormatter();
	
	public boolean format(JSON json, JSON.Context context, Object src, Object o, OutputSource out) throws Exception {
		return IteratorFormatter.INSTANCE.format(json, context, src, ((Iterable<?>) o).iterator(), out);
	}
}
