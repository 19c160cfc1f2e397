/*
 * Lists the operations the graph code uses on a directed graph whose vertices are of a comparable
 * type; reverseEdge flips the direction of an edge between two vertices.
 */
package org.welrelix.cellMLonGPU.newgraph;

import java.util.Collection;

public interface GraphTemplate<NodeType extends Comparable<NodeType>> {
    public void addVertex(NodeType t);

    public void addEdge(NodeType t1, NodeType t2);

    void addVertexs(Collection<NodeType> s);

    public Collection<NodeType> getAdjacencyList(NodeType t);

    public Collection<NodeType> getEntryVertexs();

    public Collection<Collection<NodeType>> getEntryEdges();

    void removeVertex(NodeType t);

    void removeEdge(NodeType t1, NodeType t2);

    public int getGraphSize();

    public void reverseEdge(NodeType t1, NodeType t2);
}
