/*
 * Formats a java.sql.Array by fetching its contents with getArray() and passing them to
 * ObjectArrayFormatter. A null result is swapped for an empty Object array, and SQLException
 * propagates to the caller.
 */
package net.arnx.jsonic;

import java.sql.Array;
import java.sql.SQLException;

import net.arnx.jsonic.io.OutputSource;

final class SQLArrayFormatter implements Formatter {
	public static final SQLArrayFormatter INSTANCE = new SQLArrayFormatter();
		
	public boolean format(JSON json, JSON.Context context, Object src, Object o, OutputSource out) throws Exception {
		Object array;
		try {
			array = ((Array) o).getArray();
		} catch (SQLException e) {
			throw e;
		}
		
		if (array == null) array = new Object[0];
		return ObjectArrayFormatter.INSTANCE.format(json, context, src, array, out);
	}
}
