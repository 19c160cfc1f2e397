package org.welrelix.cellMLonGPU.mathML;

public class OperatorTracks{
    // pointer of MathOperator
    MathOperator pMathOperator;
    // edge number
    int unEdgeNumber;
}
