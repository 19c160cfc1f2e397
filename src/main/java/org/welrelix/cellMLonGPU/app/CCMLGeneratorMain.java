/*
 * Command-line entry that parses a BoundML file with a Xerces SAX parser, has
 * MultipleCellMLIntegration build CCML from it, and writes the CCML lines to an output file. main
 * first resolves the input file, output directory and file name from args, then creates one
 * parser. parseXMLFile wraps each analyzer in a fresh XMLHandler before parsing, so that one
 * parser serves every pass. A second branch parses a CellML file twice, first with a variable
 * analyzer and then with a math analyzer, and prints the result. Any parser setup or parse failure
 * ends the process with status 1.
 */
package org.welrelix.cellMLonGPU.app;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.welrelix.cellMLonGPU.exception.BoundMLException;
import org.welrelix.cellMLonGPU.exception.CellMLException;
import org.welrelix.cellMLonGPU.exception.ExpandException;
import org.welrelix.cellMLonGPU.exception.MathException;
import org.welrelix.cellMLonGPU.exception.RelMLException;
import org.welrelix.cellMLonGPU.exception.TableException;
import org.welrelix.cellMLonGPU.exception.TranslateException;
import org.welrelix.cellMLonGPU.expansion.MultipleCellMLIntegration;
import org.welrelix.cellMLonGPU.parser.BoundML;
import org.welrelix.cellMLonGPU.parser.BoundMLAnalyzer;
import org.welrelix.cellMLonGPU.parser.CellML;
import org.welrelix.cellMLonGPU.parser.CellMLAnalyzer;
import org.welrelix.cellMLonGPU.parser.CellMLVariableAnalyzer;
import org.welrelix.cellMLonGPU.parser.XMLAnalyzer;
import org.welrelix.cellMLonGPU.parser.XMLHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * CCMLを生成するためのメインクラス
 *
 * - parser(CellML:編集中RelML，BoundML:編集中boundml)
 * - 展開クラスのインスタンス生成
 * - 展開クラスのcreateCCMLメソッド実行
 *
 */
public class CCMLGeneratorMain {
    /** 既定のXML構文解析器名(設定) */
    protected static final String DEFAULT_PARSER_NAME =
            "org.apache.xerces.parsers.SAXParser";

    public static void main(String args[])
            throws MathException, IOException, ExpandException,
            CellMLException, RelMLException, TranslateException,
            TableException, BoundMLException {
        // Arguments are positional: input file, output directory, output file name. Any that are
        // missing keep the defaults set here.
        int n = 0;
        String outputDir = "./model";
        String outputfilename = "output.cellml";
        String targetCellMLFile;
        if (args.length <= n) // for debug
        {
            targetCellMLFile = "./model/sample/fhn/fhn_Euler.relml";
            outputDir = "./model";
            outputfilename = "output.cellml";
        } else
            targetCellMLFile = args[n++];

        if (args.length > n)
            outputDir = args[n];
        // Advances even when no directory was given, so the file name is always taken from the
        // third argument. For example, args {"a.relml", "out"} give the target a.relml and the
        // output "out" joined to "output.cellml" with File.separator.
        n++;
        if (args.length > n)
            outputfilename = args[n++];

        System.out.println("expand " + targetCellMLFile + " at " + outputDir
                + " \"" + outputfilename + "\"");
        outputfilename = outputDir + File.separator + outputfilename;

        // create a parser
        XMLReader parser = null;
        try {
            // Any exception while creating the named parser class or setting its buffer property
            // stops the run with status 1, before any file is read.
            parser = XMLReaderFactory
                    .createXMLReader(CCMLGeneratorMain.DEFAULT_PARSER_NAME);
            // set buffer size to 65536
            parser.setProperty(
                    "http://apache.org/xml/properties/input-buffer-size",
                    65536);
        } catch (Exception e) {
            System.err.println("error: Unable to instantiate parser ("
                    + CCMLGeneratorMain.DEFAULT_PARSER_NAME + ")");
            System.exit(1);
        }

        String strCellMLFileName = targetCellMLFile;
        String strBoundMLFileName = strCellMLFileName;

        // boundml解析用
        boolean bBound = true;
        if (bBound) {
            BoundML boundml = new BoundML();
            BoundMLAnalyzer pBoundMLAnalyzer = new BoundMLAnalyzer(boundml);
            if (!CCMLGeneratorMain.parseXMLFile(strBoundMLFileName, parser,
                    pBoundMLAnalyzer)) {
                System.exit(1);
            }
            // The analyzer collects the math expressions during the SAX pass; they are copied into
            // the BoundML model only after parsing succeeds and before the integration reads the
            // model.
            boundml.setAllExpressions(pBoundMLAnalyzer.getMathExpressions());

            MultipleCellMLIntegration mci = new MultipleCellMLIntegration(
                    boundml);
            mci.createCCML();

            // Writes one CCML string per output line. The output directory must already exist,
            // otherwise FileWriter throws an IOException that propagates out of main.
            PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(
                    outputfilename)));
            for (String pStr : mci.getCCML())
                out.println(pStr);
            out.close();

            // Returning here keeps the CellML code below from running after the BoundML output is
            // written.
            return;
        }

        // relML解析用
        String strSimpleFileName = "LR1";
        CellML cellml = new CellML(strCellMLFileName, strSimpleFileName);

        CellMLVariableAnalyzer pCellMLVariableAnalyzer = new CellMLVariableAnalyzer(
                cellml);
        // The variable pass runs over the file before the math pass, and both use the same parser
        // and the same CellML object.
        if (!CCMLGeneratorMain.parseXMLFile(strCellMLFileName, parser,
                pCellMLVariableAnalyzer)) {
            System.exit(1);
        }

        CellMLAnalyzer pCellMLAnalyzer = new CellMLAnalyzer(cellml);
        if (!CCMLGeneratorMain.parseXMLFile(strCellMLFileName, parser,
                pCellMLAnalyzer)) {
            System.exit(1);
        }
        cellml.setAllExpressions(pCellMLAnalyzer.getMathExpressions());

        cellml.printContents();
    }

    /**
     * XMLファイルの解析を行う
     *
     * @param strXMLFileName
     *          解析対象のXMLファイル名
     * @param pParser
     *          使用する構文解析器
     * @param pXMLAnalyzer
     * @return 本メソッドの処理結果。成功なら true 、失敗なら false 。
     */
    static boolean parseXMLFile(String strXMLFileName, XMLReader pParser,
            XMLAnalyzer pXMLAnalyzer) {
        // A new XMLHandler is installed on every call and replaces the previous content handler,
        // which is what lets the parser be reused across passes.
        try {
            XMLHandler handler = new XMLHandler(pXMLAnalyzer);
            pParser.setContentHandler(handler);
            pParser.parse(strXMLFileName);
        } catch (SAXParseException e) {
            System.err.println("failed to parse file : " + strXMLFileName);
            return false;
        } catch (Exception e) {
            System.err
                    .println("error: Parse error occurred - " + e.getMessage());
            Exception se = e;
            // When the SAXException wraps another exception, that inner exception's stack trace is
            // printed so the underlying cause shows; otherwise the caught exception's own trace is
            // used.
            if (e instanceof SAXException) {
                // parseメソッドから、例外をSAXExceptionとして受け取る場合、
                // そのなかに実際の例外が入っている（ラップされている）。
                se = ((SAXException) e).getException();
            }
            if (se != null)
                se.printStackTrace(System.err);
            else
                e.printStackTrace(System.err);
            System.err.println("failed to parse file : " + strXMLFileName);
            return false;
        }
        return true;
    }
}
