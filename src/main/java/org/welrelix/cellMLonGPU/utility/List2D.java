package org.welrelix.cellMLonGPU.utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Liste von Listen, z.B. die starken Zusammenhangskomponenten eines Graphen.
 */
@SuppressWarnings("serial")
public class List2D<T> extends ArrayList<List<T>> {
}
