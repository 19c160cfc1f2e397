/*
 * Wraps a GraphTemplate: basic graph operations pass straight to the wrapped graph, which defaults
 * to an AdjacencyListGraph. Extended operations (visit marks, named vertex sets, filtering,
 * independent vertices) are forwarded only when the wrapped graph is itself a manipulator, so
 * layers stack. At the innermost layer these operations fall back to false, null or doing nothing.
 * Subclasses supply filter and the addVertexDefault and addEdgeDefault hooks.
 */
package org.welrelix.cellMLonGPU.newgraph;

import java.util.Collection;

public abstract class GraphManipulatorManual<T extends Comparable<T>> implements GraphTemplate<T> {
    protected static double reciprocal_of_load_factor = 1d;
    /**
     * Capacity used by the no-argument constructor.
     */
    protected static int initialCapacity = 16;
    protected GraphTemplate<T> graph;

    public GraphManipulatorManual() {
        this(initialCapacity);
    }

    public GraphManipulatorManual(int graphsize) {
        graph = new AdjacencyListGraph<T>(graphsize);
    }

    public GraphManipulatorManual(GraphTemplate<T> graph) {
        this.graph = graph;
    }

    protected abstract void addVertexDefault(T t);

    protected abstract void addEdgeDefault(T t1, T t2);

    @Override
    public void addVertex(T t) {
        this.graph.addVertex(t);
    }

    @Override
    public void addVertexs(Collection<T> s) {
        this.graph.addVertexs(s);
    }

    @Override
    public void addEdge(T t1, T t2) {
        this.graph.addEdge(t1, t2);
    }

    @Override
    public Collection<T> getAdjacencyList(T t) {
        return this.graph.getAdjacencyList(t);
    }

    @Override
    public Collection<T> getEntryVertexs() {
        return this.graph.getEntryVertexs();
    }

    @Override
    public Collection<Collection<T>> getEntryEdges() {
        return this.graph.getEntryEdges();
    }

    @Override
    public void removeVertex(T t) {
        this.graph.removeVertex(t);
    }

    @Override
    public void removeEdge(T t1, T t2) {
        this.graph.removeEdge(t1, t2);
    }

    @Override
    public int getGraphSize() {
        return this.graph.getGraphSize();
    }

    @Override
    public String toString() {
        return this.graph.toString();
    }

    /**
     * Filters run innermost first: the innermost layer starts from all vertices of the plain
     * graph, and each outer layer filters its inner layer's result with the same arguments.
     */
    public final Collection<T> getVertexFilter(Object... arg) {
        Collection<T> result = null;
        if (!(this.graph instanceof GraphManipulatorManual)) {
            result = this.graph.getEntryVertexs();
        } else if (this.graph instanceof GraphManipulatorManual) {
            result = ((GraphManipulatorManual) this.graph).getVertexFilter(arg);
        }
        return this.filter(result, arg);
    }

    protected abstract Collection<T> filter(Collection<T> vertexList, Object... arg);

    public boolean isVisited(T t) {
        if (this.graph instanceof GraphManipulatorManual) {
            return ((GraphManipulatorManual) this.graph).isVisited(t);
        }
        return false;
    }

    public void visit(T t) {
        if (this.graph instanceof GraphManipulatorManual) {
            ((GraphManipulatorManual) this.graph).visit(t);
        }
    }

    public void clearVisit() {
        if (this.graph instanceof GraphManipulatorManual) {
            ((GraphManipulatorManual) this.graph).clearVisit();
        }
    }

    /**
     * Passes the vertex and set name down the stack, then runs this layer's own hook, so each
     * layer's addVertexDefault runs innermost first. This method itself never calls the plain
     * graph's addVertex.
     */
    public void addVertex(T t, String setname) {

        if (this.graph instanceof GraphManipulatorManual) {
            ((GraphManipulatorManual) this.graph).addVertex(t, setname);
        }

        this.addVertexDefault(t);

    }

    /**
     * Follows the same order as the single-vertex form: the whole collection goes down first, then
     * this layer's hook runs for each vertex.
     */
    public void addVertexs(Collection<T> s, String setname) {
        if (this.graph instanceof GraphManipulatorManual) {
            ((GraphManipulatorManual) this.graph).addVertexs(s, setname);
        }

        for (T t : s) {
            this.addVertexDefault(t);
        }
    }

    public Collection<T> getEntryVertexs(String setname) {
        if (this.graph instanceof GraphManipulatorManual) {
            return ((GraphManipulatorManual) this.graph).getEntryVertexs(setname);
        }
        return null;
    }

    public Collection<T> getIndependentVertexs() {
        if (this.graph instanceof GraphManipulatorManual) {
            return ((GraphManipulatorManual) this.graph).getIndependentVertexs();
        }
        return null;
    }

    public Collection<String> getEntrySetName() {
        if (this.graph instanceof GraphManipulatorManual) {
            return ((GraphManipulatorManual) this.graph).getEntrySetName();
        }
        return null;
    }

}
