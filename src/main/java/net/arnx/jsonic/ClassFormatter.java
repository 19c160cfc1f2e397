/*
 * Formats a Class object as a JSON string of its getName() value, through the shared
 * StringFormatter instance.
 */
package net.arnx.jsonic;

import net.arnx.jsonic.io.OutputSource;

final class ClassFormatter implements Formatter {
	public static final ClassFormatter INSTANCE = new ClassFormatter();
	
	public boolean format(JSON json, JSON.Context context, Object src, Object o, OutputSource out) throws Exception {
		return StringFormatter.INSTANCE.format(json, context, src, ((Class<?>) o).getName(), out);
	}
}
