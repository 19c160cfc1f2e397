/*
 * Parses a structured RecML file and returns, sorted, the names picked out by one XPath query run
 * through XMLDataReader.
 */
package org.welrelix.cellMLGraph.xml;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.NodeList;

/**
 * Structured recmlファイルに関する様々な処理
 */
public class StructuredRecML {

    /**
     * A name matched by both branches comes back twice, because the XPath union merges nodes, not
     * equal values.
     */
    final static String variables =
            "//print[@varname and @eqid]/@varname|//variable[@name and @type='stepvar']/@name";

    /**
     * 指定のファイルからvariable一覧を取得する
     * @param fileName ファイル名
     * @return variable名のリスト（解析失敗時はnull）
     */
    public static List<String> getVariableList(String fileName) {
        List<String> ret = null;
        File f = new File(fileName);

        XMLDataReader xmlData = new XMLDataReader();
        // Returns null on a parse failure, which callers must tell apart from the empty list
        // returned when nothing matches.
        if (!xmlData.parseXMLData(f)) {
            return null;
        }

        ret = new ArrayList<String>();

        NodeList list = xmlData.getXPath(variables);
        if (list == null || list.getLength() == 0)
            return ret;
        for (int j = 0; j < list.getLength(); j++) {
            ret.add(list.item(j).getNodeValue());
        }

        // Sorts in natural String order, which is case sensitive: "Vm" sorts before "a".
        Collections.sort(ret);

        return ret;
    }

}
