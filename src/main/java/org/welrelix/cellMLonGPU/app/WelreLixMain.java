/*
 * Command-line driver that turns a RelML, SimpleRecML or StructuredRecML model into C or Java
 * simulation source. The constructor maps the input type string to a tag, derives the intermediate
 * file paths and validates the arguments; any bad argument ends the process. `generate` parses
 * with a Xerces SAX reader, and a RelML input is expanded into a SimpleRecML file. A SimpleRecML
 * input, or one produced by that expansion, goes through dependency analysis and is written as
 * StructuredRecML. That StructuredRecML is then parsed, its equations are rearranged for their
 * matched variables and grouped, and a C or Java generator writes the program to the output
 * directory.
 */
package org.welrelix.cellMLonGPU.app;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.welrelix.cellMLonGPU.exception.CellMLException;
import org.welrelix.cellMLonGPU.exception.ExpandException;
import org.welrelix.cellMLonGPU.exception.MathException;
import org.welrelix.cellMLonGPU.exception.RelMLException;
import org.welrelix.cellMLonGPU.exception.SyntaxException;
import org.welrelix.cellMLonGPU.exception.TableException;
import org.welrelix.cellMLonGPU.exception.TranslateException;
import org.welrelix.cellMLonGPU.expansion.SimpleExpansion;
import org.welrelix.cellMLonGPU.expansion.SimpleRecMLWriter;
import org.welrelix.cellMLonGPU.generator.CommonProgramGenerator;
import org.welrelix.cellMLonGPU.generator.JavaProgramGenerator;
import org.welrelix.cellMLonGPU.generator.ProgramGenerator;
import org.welrelix.cellMLonGPU.graph.exception.GraphException;
import org.welrelix.cellMLonGPU.mathML.MathExpression;
import org.welrelix.cellMLonGPU.mathML.MathFactory;
import org.welrelix.cellMLonGPU.mathML.MathMLDefinition;
import org.welrelix.cellMLonGPU.mathML.Math_ci;
import org.welrelix.cellMLonGPU.parser.CellMLAnalyzer;
import org.welrelix.cellMLonGPU.parser.CellMLVariableAnalyzer;
import org.welrelix.cellMLonGPU.parser.RecMLAnalyzer;
import org.welrelix.cellMLonGPU.parser.RelMLAnalyzer;
import org.welrelix.cellMLonGPU.parser.SimpleRecML;
import org.welrelix.cellMLonGPU.parser.SimpleRecMLAnalyzer;
import org.welrelix.cellMLonGPU.parser.TecMLAnalyzer;
import org.welrelix.cellMLonGPU.parser.XMLAnalyzer;
import org.welrelix.cellMLonGPU.parser.XMLHandler;
import org.welrelix.cellMLonGPU.recML.DependencyAnalysis;
import org.welrelix.cellMLonGPU.recML.writer.StructuredRecMLWriter;
import org.welrelix.cellMLonGPU.solver.LeftHandSideTransposition;
import org.welrelix.cellMLonGPU.syntax.c.SyntaxProgram;
import org.welrelix.cellMLonGPU.syntax.java.JavaSyntaxProgram;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * @brief メインメソッド
 *
 */
public class WelreLixMain {
	
	/** XMLパーサ名 */
	protected static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";

	private static final String	GENERATOR_CUDA		= "cuda";
	

	private static final String	DEFALUT_GENERATOR 	= GENERATOR_CUDA;

	/**
	 * `check` accepts only these two exact strings as the generator name.
	 */
	protected static final String GENERATOR_JAVA 	= "-J";
	protected static final String GENERATOR_C 		= "-C";

	protected static final String FILETYPE_SIMPLE = "SimpleRecML";
	protected static final String FILETYPE_STRUCTURED = "StructuredRecML";
	protected static final String FILETYPE_RELML = "RelML";
	protected static final String FILETYPE_RELMLPDE = "RelMLPDE";
	protected static final String FILETYPE_RELMLPDETEMPLATE = "RelMLPDETemplate";
	protected static final String FILETYPE_STRUCTUREDPDE = "StructuredRecMLPDE";

	/**
	 * Path of the model file given by the caller; which stage reads it depends on the input tag.
	 */
	private String inputFilename = null;
	/**
	 * SimpleRecML path read by the SimpleRecML stage; it is left null for StructuredRecML input,
	 * which skips that stage.
	 */
	private String simple_Filename = null;
	/**
	 * StructuredRecML path that the final stage always parses: either an intermediate file in the
	 * output directory or the input itself.
	 */
	private String pre_programFilename = null;
	private String programFilename = null;
	/**
	 * Passed to the C generator as the data output file name; it is always the same as
	 * `programFilename`.
	 */
	private String Classname = null;		//出力ファイル名
	private String outputDir = null;
	private String generatorName = DEFALUT_GENERATOR;
	private eInputFileTag inputFileTag;

	/** ファイル名 */
	protected String cpuFilename = null;

	private boolean deleteIntermediate = false;
	
	/**
	 * Exact, case-sensitive linear search: "RelML" gives `FTAG_RELML`, but "relml" or any unknown
	 * string gives null.
	 */
	private static eInputFileTag getInputFileTagId(String strTag)
	{
		for (eInputFileTag t : eInputFileTag.values()) {
			if (t.getOperatorStr().equals(strTag)) {
				return t;
			}
		}
		return null;
	}
	
	/**
	 * Argument order is generator, input type, input path, output directory, output file name.
	 */
	public WelreLixMain(String generatorName, String inputFileType, String inputFileName, String outputDir, String outputFileName) {
		this.generatorName = generatorName;
		this.inputFileTag = getInputFileTagId(inputFileType);
		this.inputFilename = inputFileName;
		this.outputDir = outputDir;
		this.programFilename = outputFileName;
		
		// Validation runs while the object is being built, so invalid arguments end the process
		// before `generate` can be called.
		this.check();
	}
	
	
	/**
	 * @brief コンストラクタ
	 * @param[in] args : 引数
	 */
	public WelreLixMain(String [] args) {
		// At least five arguments are needed; fewer throw `ArrayIndexOutOfBoundsException`. The
		// echo below runs only after `check` has accepted them.
		this(args[0], args[1], args[2], args[3], args[4]);

		for(int i=0;i<args.length;i++){
			System.out.println(i+"------"+args[i]);
		}
	}
	
	/**
	 * Each failure prints an error and calls `System.exit(1)`, so this method returns only when
	 * all arguments are usable.
	 */
	private void check() {
		
		// 生成コードのジェネレータ
		if(!(generatorName.equals(GENERATOR_C) || 
			 generatorName.equals(GENERATOR_JAVA) 
				)){
			System.err.println("error: Missing argument to -(C or J) option.");
			printUsage();
			System.exit(1);
		}
		
		// an unknown input type has no tag (null): switching on its name lets the default branch report it
		switch (String.valueOf(this.inputFileTag)) {
			// For RelML both intermediate files go into the output directory, named from the
			// output file; for example `fhn.c` gives `SIMPLERECML_fhn.c.recml` and
			// `STRUCTUREDRECML_fhn.c.recml`.
			case "FTAG_RELML":
				this.simple_Filename = this.outputDir + File.separator + "SIMPLERECML_" + programFilename + ".recml";
				this.pre_programFilename = this.outputDir + File.separator + "STRUCTUREDRECML_" + programFilename + ".recml";
				this.Classname = programFilename;
				
				break;
		
			case "FTAG_SIMPLE":
				this.simple_Filename = this.inputFilename;
				this.pre_programFilename = this.outputDir + File.separator + "STRUCTUREDRECML_" + programFilename + ".recml";
				this.Classname = programFilename;
				break;
				
			// The given file is already StructuredRecML, so no intermediate files are named.
			case "FTAG_STRUCTURED":
				this.pre_programFilename = this.inputFilename;
				this.Classname = programFilename;
				break;

			default:
				System.err.println("error: \"" + this.inputFilename + "\" does not exist.");
				System.exit(1);
				
				break;
		}
		
		// 出力ディレクトリ
		if(!new File(outputDir).isDirectory()){
			System.err.println("error: \"" + outputDir + "\" is not a directory");
			printUsage();
			System.exit(1);
		}
	}
	
	/**
	 * @brief メインメソッド
	 * @param argv : 引数
	 * @throws MathException 
	 * @throws CellMLException 
	 * @throws RelMLException 
	 * @throws GraphException 
	 */
	public static void main(String argv[]) throws MathException, CellMLException, RelMLException, TranslateException, SyntaxException, TableException, ExpandException, GraphException, IOException{
		
		// The constructor has already validated everything, so `generate` can run straight away.
		WelreLixMain main = new WelreLixMain(argv);
		main.generate();
		
	}

	/**
	 * One parser object is reused for every file; each parse first installs a new content handler.
	 */
	public synchronized void generate () throws MathException, CellMLException, RelMLException, TranslateException, SyntaxException, TableException, GraphException, IOException, ExpandException{
		
		XMLReader parser = null;

		// パーサのインスタンス化
		try {
			// Any failure to load the Xerces parser class or to set the buffer size ends the
			// process; 20971520 bytes is 20 MiB.
			parser = XMLReaderFactory.createXMLReader(DEFAULT_PARSER_NAME);
			// 入力バッファサイズの設定
			parser.setProperty("http://apache.org/xml/properties/input-buffer-size", 20971520);
		} catch (Exception e) {
			System.err.println("error: Unable to instantiate parser (" + DEFAULT_PARSER_NAME
					+ ")");
			System.exit(1);
		}
		
		// RelML は SimpleRecML、StructuredRecML の順に生成する
		switch (this.inputFileTag) {
		// No `break` ends this case or the SimpleRecML case: RelML runs all three stages, and
		// SimpleRecML runs the last two.
		case FTAG_RELML:
			// ----------------- CellML Analyzer 生成 -----------------
			new CellMLVariableAnalyzer();
			CellMLAnalyzer pCellMLAnalyzer = new CellMLAnalyzer();
			RelMLAnalyzer  pRelMLAnalyzer = new RelMLAnalyzer();
			TecMLAnalyzer pTecMLAnalyzer = new TecMLAnalyzer();
			String strRelMLFileName = inputFilename;
			HashMap<String, String> strCellMLFileName = new HashMap<String, String>();

			// RelML is parsed first because it names the TecML and CellML files that are read
			// next.
			if(!parseXMLFile(strRelMLFileName, parser, pRelMLAnalyzer)){
				System.exit(1);
			}
			String strTecMLFileName = pRelMLAnalyzer.getFileNameTecML();
			
			strCellMLFileName = pRelMLAnalyzer.getFileAndSimpleNameCellMLSet();
		
			// One analyzer gathers every CellML file; each key is passed to `setCellMLFileName`
			// before its mapped value is parsed as a path.
			for(String it : strCellMLFileName.keySet()){
				pCellMLAnalyzer.setCellMLFileName(it);
				if(!parseXMLFile(strCellMLFileName.get(it), parser, pCellMLAnalyzer)){
					System.exit(1);
				}
			}
			
			if(!parseXMLFile(strTecMLFileName, parser, pTecMLAnalyzer)){
				System.exit(1);
			}
			
			SimpleRecML pSimpleRecML = null;
			// Expansion combines the three analyzers' results into one SimpleRecML model.
			SimpleExpansion pSimpleExpansion = new SimpleExpansion(pCellMLAnalyzer,pRelMLAnalyzer,pTecMLAnalyzer);
			pSimpleRecML = pSimpleExpansion.getSimpleRecML();
			
			SimpleRecMLWriter pSimpleRecMLWriter = new SimpleRecMLWriter(pSimpleRecML);
			pSimpleRecMLWriter.createSimpleRecML();
			
			// `FileWriter` overwrites any earlier intermediate file of the same name.
			PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(simple_Filename)));	
			for (String pStr : pSimpleRecMLWriter.getSimpleRecML()) {
				out.println(pStr);
			}
			out.close();

		// Reached directly for SimpleRecML input, or by fall-through after `simple_Filename` has
		// been written.
		case FTAG_SIMPLE:
			
			SimpleRecMLAnalyzer simpleRecMLAnalyzer = new SimpleRecMLAnalyzer();
			XMLHandler simpleHandler = new XMLHandler(simpleRecMLAnalyzer);

			parser.setContentHandler(simpleHandler);
			try {
				parser.parse(simple_Filename);
			} catch (IOException e) {
				e.printStackTrace();
				System.exit(1);
			} catch (SAXException e) {
				e.printStackTrace();
				System.exit(1);
			}
			DependencyAnalysis dependencyAnalysis = new DependencyAnalysis(simpleRecMLAnalyzer);
			dependencyAnalysis.analysisForOutPutStrRec();
			StructuredRecMLWriter sr = new StructuredRecMLWriter(dependencyAnalysis);
			sr.createStrRecml();
			
			ArrayList<String> outputRecml = sr.getStrRecml();
			//擬似計算実行用recMLを生成
			PrintWriter out1 = new PrintWriter(new BufferedWriter(new FileWriter(pre_programFilename)));
			for (String str : outputRecml) {
				out1.println(str);
			} 
			out1.close();
		
		// StructuredRecML input needs no conversion, so it goes straight to the common final
		// stage.
		case FTAG_STRUCTURED:
			break;
		default:
			System.err.println("存在しない入力ファイル形式");
			return;
		
		}
		
		
		//ODEソルバcondtruct
		RecMLAnalyzer recMLAnalyzer = new RecMLAnalyzer();
		XMLHandler handler = new XMLHandler(recMLAnalyzer);
		
		parser.setContentHandler(handler);
		try {
			// Every input type reaches this parse, so the rest of the method works only from the
			// StructuredRecML file.
			parser.parse(pre_programFilename);
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(1);
		} catch (SAXException e) {
			e.printStackTrace();
			System.exit(1);
		}
	
		// The selector conversion and removal, then `createVariableTable`, run before the loops
		// below read `resultMaximumMatching`, `simulEquationIDList` and `variableNameMap`.
		recMLAnalyzer.changeAllSelectorInteger();
		recMLAnalyzer.removeAllSelector();
		
		LeftHandSideTransposition lst = new LeftHandSideTransposition();
		
		recMLAnalyzer.createVariableTable();
		
		// Each pair holds an expression ID at index 0 and a variable ID at index 1. The expression
		// is rearranged to solve for that variable and stored back at its own location.
		// Expressions whose `getExID()` is -1 are left unchanged.
		ArrayList<Vector<Integer>> pairList = recMLAnalyzer.resultMaximumMatching;
		for(int i = 0; i < pairList.size(); i++){
			//左辺を右辺へ移動する必要がある場合, 
			int expID = pairList.get(i).get(0);
			int varID = pairList.get(i).get(1);
			
			MathExpression exp = recMLAnalyzer.getExpressionFromID(expID);		
			String derivedVarName = recMLAnalyzer.variableNameMap.get(varID);
			// The matched variable name becomes a `ci` operand that is used both for the
			// rearrangement and as the new expression's derived variable.
			Math_ci derivedVar = (Math_ci)MathFactory.createOperand(MathMLDefinition.eMathOperand.MOPD_CI, derivedVarName);
			if(exp.getExID() != -1){
				MathExpression exp_new = lst.transporseExpression(exp,derivedVar);
				exp_new.setDerivedVariable(derivedVar);
				recMLAnalyzer.setM_vecMathExpression(recMLAnalyzer.getLocationFromID(expID),exp_new);
			}
		}
		
		
		//1番前のIDが小さくなるようにソート
		HashMap<Integer,Vector<Integer>> simulEquationIDList = recMLAnalyzer.simulEquationIDList;
		// Bubble-sorts each group's IDs in ascending order, for example [5, 2, 7] becomes [2, 5,
		// 7]. Groups are read with `get(i)` for i from 0 to size-1, so the map's keys must be
		// exactly those numbers.
		for(int i = 0; i < simulEquationIDList.size(); i++){
			for(int j = 0; j < simulEquationIDList.get(i).size(); j++){
				for(int x = 0; x < simulEquationIDList.get(i).size() - 1; x++){
					for(int y=simulEquationIDList.get(i).size()-1;y>x;y--){
						if(simulEquationIDList.get(i).get(y).intValue() < simulEquationIDList.get(i).get(y-1).intValue()){
							Integer temp = simulEquationIDList.get(i).get(y);
							simulEquationIDList.get(i).set(y, simulEquationIDList.get(i).get(y-1));
							simulEquationIDList.get(i).set(y-1, temp);
						}
					}
				}
			}
		}	
		// Group index i becomes the simul ID of every expression in it; for example {0:[1,3],
		// 1:[4]} gives expressions 1 and 3 the ID 0 and expression 4 the ID 1.
		ArrayList<Vector<MathExpression>> simulEquationListRec = new ArrayList<Vector<MathExpression>>();
		for(int i = 0; i < simulEquationIDList.size(); i++){
			Vector<Integer> idSet = simulEquationIDList.get(i);
			Vector<MathExpression> simulEquSetRec = new Vector<MathExpression>();
			for(int j = 0; j < idSet.size(); j++){
				recMLAnalyzer.getExpressionFromID(idSet.get(j).intValue()).setSimulID(i);
				simulEquSetRec.add(recMLAnalyzer.getExpressionFromID(idSet.get(j).intValue()));
			}
			simulEquationListRec.add(simulEquSetRec);
		}
		recMLAnalyzer.setSimulEquationList(simulEquationListRec);

		
		// Javaコード生成
		if (generatorName.equals(GENERATOR_JAVA)) {
			ProgramGenerator pProgramGenerator = null;

			JavaSyntaxProgram pSynProgram = null;

			
			try {
				pProgramGenerator = new JavaProgramGenerator(recMLAnalyzer, outputDir + File.separator + programFilename);
			} catch (MathException e) {
				e.printStackTrace();
				System.exit(1);
			}
			// Both generators receive the same fixed element count and time parameters, so these
			// settings do not depend on any argument.
			pProgramGenerator.setElementNum(1);
			
			pProgramGenerator.setTimeParam(0.0, 400.0, 0.01);

			pSynProgram = ((JavaProgramGenerator)pProgramGenerator).getJavaSyntaxProgram();
			PrintWriter out_java = new PrintWriter(new BufferedWriter(new FileWriter(outputDir + File.separator + programFilename)));

			out_java.println(pSynProgram.toLegalJavaString());

			out_java.close();
		}
		
			
		// Cコード生成
		if(generatorName.equals(GENERATOR_C)){
			ProgramGenerator pProgramGenerator = null;
			SyntaxProgram pSynProgram = null;
			
			try {
				// Only the C generator is told the data output file name, taken from `Classname`.
				pProgramGenerator = new CommonProgramGenerator(recMLAnalyzer);
			} catch (MathException e) {
				e.printStackTrace();
				System.exit(1);
			}
			((CommonProgramGenerator)pProgramGenerator).setDataOutputFilename(Classname);
			pProgramGenerator.setElementNum(1);
            pProgramGenerator.setTimeParam(0.0, 400.0, 0.01);
			
            pSynProgram = pProgramGenerator.getSyntaxProgram();
			// Output goes to the same path as in the Java branch; only one branch runs because
			// `check` allows just one of the two generator names.
			PrintWriter out_c = new PrintWriter(new BufferedWriter(new FileWriter(outputDir + File.separator + programFilename)));
			
			out_c.println(pSynProgram.toLegalString());
			
			out_c.close();
		}
			
	}
	
	/**
	 * @brief ファイル読み込み
	 * @param[in] strXMLFileName : XMLファイル名
	 * @param[in] pParser : パーサ
	 * @param[in] pXMLAnalyzer : アナライザ
	 * @return true when success
	 */
	static boolean parseXMLFile(String strXMLFileName,
								XMLReader pParser,
								XMLAnalyzer pXMLAnalyzer)
	{
		// Reports failure by returning false instead of exiting, leaving that to the caller.
		// `SAXParseException` is caught first because it is a subclass of `SAXException`. For any
		// other `SAXException`, the wrapped cause's stack trace is printed when one exists, and
		// otherwise the exception's own trace is printed.
		try { 
			XMLHandler handler = new XMLHandler(pXMLAnalyzer);
			
			pParser.setContentHandler(handler); 
			pParser.parse(strXMLFileName); 
		} catch (SAXParseException e){
			System.err.println("failed to parse file : " + strXMLFileName);
			return false;
		} catch(Exception e) { 
			System.err.println("error: Parse error occurred - " + e.getMessage()); 
			Exception se = e; 
			if (e instanceof SAXException) {
				se = ((SAXException) e).getException();
			}
			if (se != null) {
				se.printStackTrace(System.err);
			} else {
				e.printStackTrace(System.err);
			}
			System.err.println("failed to parse file : " + strXMLFileName);
			return false;
		}
		return true;
	}
	
	/**
	 * @brief 使用法を出力する
	 */
	private static void printUsage() {
		// Printed for a bad generator name or output directory; an unknown input type exits
		// without it.
		System.err.println("usage: ./parser [option] \"filename of RelML\"");
		System.err.println("option:");
		
		System.err.println("  -g name     Select Generator by name. {cuda|common|simple}");
		
		System.err.println("default:");
		System.err.println("  Generator:  cuda");
	}
	
	/**
	 * These strings are the only input types accepted, and they equal the values of
	 * `FILETYPE_RELML`, `FILETYPE_SIMPLE` and `FILETYPE_STRUCTURED`.
	 */
	private enum eInputFileTag
	{
		FTAG_RELML("RelML"),
		FTAG_SIMPLE("SimpleRecML"),
		FTAG_STRUCTURED("StructuredRecML");

		private final String operatorStr;

		private eInputFileTag(String operatorstr) {
			this.operatorStr = operatorstr;
		}
		
		private String getOperatorStr() {
			return this.operatorStr;
		}
	}
}
