/*
 * Declares a class with no fields, constructors or methods.
 */
package org.welrelix.cellMLonGPU.graph3nd;

public class TarjanAlgorithm {

}
