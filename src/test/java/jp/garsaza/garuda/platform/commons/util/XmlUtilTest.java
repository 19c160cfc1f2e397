/*
 * Runs 400 parse-then-serialize jobs at once on four threads and checks that each job gets back
 * exactly the XML it parsed, so XmlUtil must not share a document or writer between concurrent
 * callers. trim() strips any surrounding whitespace the writer adds.
 */
package jp.garsaza.garuda.platform.commons.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

class XmlUtilTest {

	@Test
	void threadsThatParseAndWriteAtOnceEachGetTheirOwnDocument() throws Exception {
		ExecutorService threads = Executors.newFixedThreadPool(4);
		try {
			List<Future<String>> written = new ArrayList<Future<String>>();
			for (int i = 0; i < 400; i++) {
				String xml = "<a>" + i + "</a>";
				written.add(threads.submit(() -> XmlUtil.getXml(XmlUtil.parseXml(xml), false).trim()));
			}
			for (int i = 0; i < 400; i++) {
				// The futures are read in submission order, so result i must equal input i.
				assertEquals("<a>" + i + "</a>", written.get(i).get());
			}
		} finally {
			threads.shutdown();
		}
	}
}
