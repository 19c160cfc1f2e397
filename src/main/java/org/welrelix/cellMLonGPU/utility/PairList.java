package org.welrelix.cellMLonGPU.utility;

import java.util.ArrayList;

/**
 * Liste von Paaren.
 */
@SuppressWarnings("serial")
public class PairList<A, B> extends ArrayList<Pair<A, B>> {
}
