/*
 * Reads one XML file into a DOM and runs XPath 1.0 queries on it.
 */
package org.welrelix.cellMLGraph.xml;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * XMLファイルの読込とXPathによる検索
 */
public class XMLDataReader {

    /** 解析したドキュメント（未解析時はnull） */
    private Document document;

    /**
     * 指定のファイルを解析する
     * 名前空間は扱わない（既定の名前空間があっても//printで検索できるようにする）
     * @param f XMLファイル
     * @return 解析成功時true、読込・解析エラー時false
     */
    public boolean parseXMLData(File f) {
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
            return true;
        } catch (Exception e) {
            document = null;
            return false;
        }
    }

    /**
     * 解析したドキュメントにXPathを適用する
     * @param expr XPath式
     * @return ノードリスト（未解析時・エラー時はnull）
     */
    public NodeList getXPath(String expr) {
        if (document == null) {
            return null;
        }
        try {
            return (NodeList) XPathFactory.newInstance().newXPath().evaluate(expr, document, XPathConstants.NODESET);
        } catch (Exception e) {
            return null;
        }
    }
}
