package org.welrelix.cellMLonGPU.parser;

/**
 * RecML のグラフ解析器 (DependencyAnalysis の使われないフィールドの型)
 */
public class RecMLGraphAnalyzer {
}
