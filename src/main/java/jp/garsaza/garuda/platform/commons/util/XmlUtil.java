/*
 * DOM helpers built on one DocumentBuilder and one Transformer, each created on first use and then
 * shared by every static method; the methods that use them are synchronized, so one thread at a
 * time does. Parsing goes through getBuilder(), set up to read no external
 * entities or DTDs. Serialization goes through getTransformer(), set up for indented UTF-8 output
 * with an XML declaration. The other methods create elements, turn nodes into strings or files,
 * and pull text values or elements out of a tree by tag name, throwing SystemException when a
 * required item is absent.
 */
package jp.garsaza.garuda.platform.commons.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jp.garsaza.garuda.platform.commons.exception.FatalException;
import jp.garsaza.garuda.platform.commons.exception.SystemException;
import jp.garsaza.garuda.platform.commons.net.Connection;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * XMLユーティリティクラスです。
 *
 */
public class XmlUtil {
	
	/**
	 * loggerです。
	 */	
	private static final Logger LOG = Logger.getLogger(Connection.class);

	/**
     * XMLの宣言文字列(Declaration)です。
     */
    private static final String XML_DECLARATION = "<\\?xml.*\\?>";
	/**
	 * DocumentBuilderです。
	 */
	private static DocumentBuilder builder_ = null;

	/**
	 * Transformerです。
	 */
	private static Transformer transformer_ = null;

	/**
	 * {@link DocumentBuilder}を使いまわすGetterです。
	 * 
	 * @return {@link DocumentBuilder}を返します。
	 */
	private static DocumentBuilder getBuilder() {
		// The first caller builds and caches the builder; later calls reuse it with the same
		// settings.
		if (builder_ == null) {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			LOG.debug("DocumentBuilderFactory="
					+ factory.getClass().getName());
			try {
				// 外部エンティティを読み込まないようにします。
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				// Also stops the non-validating parser from fetching an external DTD. A factory
				// that does not support one of these features throws ParserConfigurationException,
				// which is reported as FatalException.
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				factory.setXIncludeAware(false);
				// Entity references stay as reference nodes instead of being replaced by their
				// text.
				factory.setExpandEntityReferences(false);
				builder_ = factory.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				throw new FatalException(e);
			}
			LOG.debug("DocumentBuilder="
					+ builder_.getClass().getName());
		}
		return builder_;
	}

	/**
	 * {@link Transformer}を使いまわすGetterです。
	 * 
	 * @return {@link Transformer}を返します。
	 */
	private static Transformer getTransformer() {
		if (transformer_ == null) {
			TransformerFactory factory = TransformerFactory
					.newInstance();
			LOG.debug("TransformerFactory="
					+ factory.getClass().getName());
			try {
				// An identity transformer: it copies the source tree unchanged and only applies
				// the output settings below.
				transformer_ = factory.newTransformer();
				transformer_.setOutputProperty(OutputKeys.STANDALONE, "yes");
                // The declaration is kept here; getXml removes it afterwards when its caller asks
                // for none.
                transformer_.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,
                                               "no");
				transformer_.setOutputProperty(OutputKeys.METHOD, "xml");
				transformer_.setOutputProperty(OutputKeys.INDENT, "yes");
				transformer_.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
				// Extension property giving an indent width of four spaces, for transformers that
				// recognise the xml.apache.org namespace.
				transformer_.setOutputProperty(
                "{http://xml.apache.org/xslt}indent-amount", "4");
			} catch (TransformerConfigurationException e) {
				throw new FatalException(e);
			}
			LOG
					.debug("Transformer="
							+ transformer_.getClass().getName());
		}
		return transformer_;
	}

	/**
	 * DocumentBuilderを用いて新しいDocumentを生成して返します。
	 * 
	 * @return 新しく生成したDocument
	 */
	public static synchronized Document newDocument() {
		DocumentBuilder builder = XmlUtil.getBuilder();
		// Returns an empty document that is not tied to any parsed input.
		return builder.newDocument();
	}

	/**
	 * 引数のdocumentにタグ名とvalueで子要素ノードを生成します。
	 * 
	 * @param document
	 *            要素が追加されるDocument
	 * @param tag
	 *            追加する要素のタグ名
	 * @param value
	 *            追加する要素のvalue
	 * @return タグ名tag、value valueの子を持つ親タグノード。生成しただけで、documentにはaddは無い
	 */
	public static Element createElementOnDocument(Document document, String tag,
			String value) {
		// Both nodes are owned by this document, so the returned element can be appended only
		// within this same document unless it is imported.
		Text text = document.createTextNode(value);
		Element element = document.createElement(tag);
		element.appendChild(text);
		return element;
	}

	/**
	 * 引数のdocumentにタグ名とvalueで子要素ノードを生成します。
	 * 
	 * @param document
	 *            要素が追加されるDocument
	 * @param tag
	 *            追加する要素のタグ名
	 * @param value
	 *            追加する要素のvalue
	 * @return タグ名tag、value valueの子を持つ親タグノード。生成しただけで、documentにはaddは無い
	 */
	public static Element createElementOnDocument(Document document, String tag,
			int value) {
		return createElementOnDocument(document, tag, String.valueOf(value));
	}

	/**
	 * xml文字列からDocumentインスタンスを生成します。
	 * 
	 * @param xml
	 *            XML本文
	 * @return XP解析されたDocumentインスタンス
	 * @throws SystemException
	 *             何らかの理由でxmlのパースに失敗した場合、この例外をスローします。
	 */
	public static synchronized Document parseXml(String xml) throws SystemException {
		Document document;
		StringReader sr = null;
		try {
			sr = new StringReader(xml);
			DocumentBuilder builder = XmlUtil.getBuilder();
			// Malformed XML (SAXException) and read errors are both wrapped in SystemException;
			// the reader is closed in finally either way.
			document = builder.parse(new InputSource(sr));
		} catch (SAXException e) {
			throw new SystemException(e);
		} catch (IOException e) {
			throw new SystemException(e);
		} finally {
			if (sr != null) sr.close();
		}

		return document;
	}

	/**
	 * xml記述済みのfileからDocumentインスタンスを生成します。
	 * 
	 * @param file
	 *          XML記載済みファイル
	 * @return XP解析されたDocumentインスタンス
	 * @throws SystemException
	 *             何らかの理由でfileのパースに失敗した場合、この例外をスローします。
	 */
	public static synchronized Document parseXml(File file) throws SystemException {
		Document document;
		DocumentBuilder builder = XmlUtil.getBuilder();
		try {
			// The file is parsed with the same entity-restricted builder as string input.
			document = builder.parse(file);
		} catch (SAXException e) {
			throw new SystemException(e);
		} catch (IOException e) {
			throw new SystemException(e);
		}

		return document;
	}

	/**
	 * 指定ノードをXML文字列に変換して返します。
	 * 
	 * @param node
	 *            変換対象のDOMノード
	 * @param xmlDeclaration 先頭にxml宣言を含めるかどうかフラグ
	 * 
	 * @return node以下のDOMノードをXMLに変換した文字列
	 * @throws SystemException
	 *             変換に失敗した場合
	 * 
	 */
	public static synchronized String getXml(Node node, boolean xmlDeclaration) throws SystemException {
		Transformer transformer = getTransformer();
		DOMSource dom = new DOMSource(node);
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			StreamResult result = new StreamResult(baos);
			// Output is collected in memory and then turned into a String from the UTF-8 that the
			// transformer writes.
			transformer.transform(dom, result);

			String xml = new String(baos.toByteArray(), StandardCharsets.UTF_8);
            if (!xmlDeclaration){
                // Removes only the first match of XML_DECLARATION; for example <?xml version="1.0"
                // encoding="UTF-8" standalone="yes"?><a/> becomes <a/>.
                xml = xml.replaceFirst(XML_DECLARATION, "");
            }
            return xml;
		} catch (TransformerException e) {
			throw new SystemException(e);
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					// 無視します。
				}
			}
		}
	}
	/**
	 * documentのXMLを指定したパスに保存します。
	 * 
	 * @param node
	 *          変換対象のDOMノード。又はDOMDocument
	 * @param outPath
	 *            出力先のパス
	 * @throws TransformerException
	 *             変換に失敗した場合
	 * 
	 */
	public static synchronized void writeXml(Node node, String outPath) throws TransformerException {
    
		// Uses the shared transformer, so the file gets the same indentation, encoding and
		// declaration settings as getXml with a declaration.
		Transformer transformer = getTransformer();
		 File outfile = new File(outPath);
    		// Writes to the file at outPath; failures propagate as TransformerException, not
    		// SystemException.
    		transformer.transform(new DOMSource(node),  new StreamResult(outfile));
    		
	}

	/**
	 * Elementからtag名に一致するノードのvalueを返します。(nullチェック無)<br>
	 * 
	 * @param element
	 *            調べるDOMのElementオブジェクト
	 * @param tag
	 *            基準となるタグ名
	 * @return tagに対応するvalue。存在しない場合はnullを返します。
	 * @throws SystemException
	 *             ある要素のvalueが取得できない場合
	 */
	public static String getValueByTagNameWithoutCheckigNull(Element element,
			String tag) throws SystemException {

        String value = null;

		// getElementsByTagName searches all descendants at any depth in document order, so the
		// first match may sit deeper than a direct child.
		NodeList nodeList = element.getElementsByTagName(tag);
		
		if(nodeList.getLength() != 0){
	        Node node = nodeList.item(0);
	        if (node != null){
	            try {
	                // Reads only the first child's value: for <name>abc</name> this is abc. If
	                // that child is an element the value is null, and an empty element has no
	                // child, so that failure is wrapped in SystemException.
	                value = node.getFirstChild().getNodeValue();
	            } catch (Exception e) {
	                throw new SystemException(tag + " has error.",e);
	            }
	        }
		}
		
		// Null when no element matches, so absence is not an error here.
		return value;
	}

	/**
	 * Elementからtag名に一致するノードのvalueを返します。<br>
	 * tag名に一致するノードが複数ある場合は、最初のノードの値を返します。
	 * 
	 * @param element
	 *            調べるDOMのElementオブジェクト
	 * @param tag
	 *            基準となるタグ名
	 * @return tagに対応するvalue
	 * @throws SystemException
	 *             tagが存在しない・ある要素のvalue存在しない場合
	 */
	public static String getValueByTagName(Element element, String tag)
			throws SystemException {
		
		String value = null;
		
		NodeList nodeList = element.getElementsByTagName(tag);
		if(nodeList.getLength() != 0){
	        Node node = nodeList.item(0);
	        if (node != null){
	            try {
	                value = node.getFirstChild().getNodeValue();
	            } catch (Exception e) {
	                throw new SystemException(tag + " has error.",e);
	            }
	        }
		}
			

		// Unlike the unchecked variant, a missing tag or a first child with no value becomes a
		// SystemException here.
		if (value == null) {
			throw new SystemException(tag + " is null.");
		}

		return value;
	}

	/**
	 * Elementからtag名に一致するノードのvalueを返します。<br>
	 * 
	 * @param element
	 *            調べるDOMのElementオブジェクト
	 * @param tag
	 *            基準となるタグ名
	 * @return tagに対応するListオブジェクト
	 * @throws SystemException
	 *             tagが存在しない・ある要素のvalue存在しない場合
	 */
	public static List<String> getElementsOfListAsStringList(Element element, String tag)
			throws SystemException {

    	List<String> value = new ArrayList<String>();
            
		NodeList nodeList = element.getElementsByTagName(tag);
        if(nodeList.getLength() != 0){
            for(int i=0; i<nodeList.getLength(); i++){
                // Collects the first-child value of every match in document order, so
                // <c>x</c><c>y</c> gives [x, y], and no match gives an empty list. An empty
                // matching element leaves getFirstChild() null, and the call fails with an
                // unwrapped NullPointerException.
                value.add(nodeList.item(i).getFirstChild().getNodeValue());
            }
        }

		if (value == null) {
			throw new SystemException("collection is null.");
		}

		return value;
	}

	/**
	 * Elementから、指定したタグ名に一致するElementを取得します。<br>
	 * Elementはタグ名が一致すれば何でも返ります。
     * 複数の同名タグがある場合は最初のもの使用します。
	 * 
	 * @param element
	 *            調べるDOMのElementオブジェクト
	 * @param tag
	 *            調べるタグ名
	 * @return タグ名に一致する最初のElement
	 * @throws SystemException
	 *             捜しているタグが存在しない場合
	 */
	public static Element getFirstElementByTagName(Element element, String tag)
			throws SystemException {

		NodeList nodeList = element.getElementsByTagName(tag);
		// The search covers all descendants; zero matches is the only error case.
		if (nodeList.getLength() < 1) {
			throw new SystemException(tag + " is absent.");
		}

		// The cast holds because getElementsByTagName returns only Element nodes.
		return (Element) nodeList.item(0);
	}

	/**
	 * Documentから、指定したタグのルート要素を取得します。<br>
	 * 
	 * @param document
	 *            調べるDocumentのオブジェクト
	 * @param tag
	 *            調べるタグ名
	 * @return Elementオブジェクト
	 * @throws SystemException
	 *             捜しているタグが存在しない、又は2個以上ある場合
	 */
	public static Element getRootElement(Document document, String tag)
			throws SystemException {

		// Searches the whole document, so the tag need not be the document element; it only has to
		// occur exactly once.
		NodeList rootNodeList = document.getElementsByTagName(tag);
		// Zero matches and two or more matches both throw, with the same message.
		if (rootNodeList.getLength() != 1) {
			throw new SystemException(tag + " is absent.");
		}

		return (Element) rootNodeList.item(0);
	}
}
