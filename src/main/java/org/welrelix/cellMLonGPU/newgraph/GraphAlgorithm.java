/*
 * Base for graph algorithms; the constructor stores the input, then calls createGraph before
 * subclass fields are initialised and discards its result.
 */
package org.welrelix.cellMLonGPU.newgraph;

public abstract class GraphAlgorithm {
    protected Object inputData;

    public GraphAlgorithm(Object data) {
        this.inputData = data;
        this.createGraph();
    }

    protected abstract GraphTemplate<?> createGraph();

    public abstract void exec();
}
