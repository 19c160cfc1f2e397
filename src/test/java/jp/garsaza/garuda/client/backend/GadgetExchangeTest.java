package jp.garsaza.garuda.client.backend;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.garsaza.garuda.client.backend.example.SwingGadgetExample;
import jp.garsaza.garuda.client.backend.listeners.GarudaBackendPropertyChangeEvent;
import jp.garsaza.garuda.platform.commons.Gadget;
import jp.garsaza.garuda.platform.commons.GadgetConfig;
import jp.garsaza.garuda.platform.commons.net.ServerService;
import jp.garsaza.garuda.platform.commons.util.PropertyManager;
import jp.garsaza.garuda.platform.core.Core;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.Timeout.ThreadMode;

/**
 * Two gadgets and the stand-in Core on a free loopback port, in one JVM: each backend also sees the
 * other's and the Core's platform events, so the checks wait for the event they need.
 */
class GadgetExchangeTest {

	private static final String WELRELIX = "00000000-0000-0000-0000-000000000000";

	private static BlockingQueue<GarudaBackendPropertyChangeEvent> events(GarudaClientBackend backend) {
		BlockingQueue<GarudaBackendPropertyChangeEvent> queue = new LinkedBlockingQueue<GarudaBackendPropertyChangeEvent>();
		backend.addGarudaChangeListener(e -> queue.add((GarudaBackendPropertyChangeEvent) e));
		return queue;
	}

	private static GarudaBackendPropertyChangeEvent await(BlockingQueue<GarudaBackendPropertyChangeEvent> queue, String name)
			throws InterruptedException {
		for (GarudaBackendPropertyChangeEvent e; (e = queue.poll(10, TimeUnit.SECONDS)) != null;) {
			if (e.getPropertyName().equals(name)) {
				return e;
			}
		}
		return fail("no " + name);
	}

	@Test
	@Timeout(value = 30, threadMode = ThreadMode.SEPARATE_THREAD)
	void aFileGoesThroughTheCoreToTheGadgetThatAcceptsCsv() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		PropertyManager.getInstance().initialize(port, 0);
		Core.start();
		ServerService server = ServerService.getInstance();
		GarudaClientBackend csvGadget = new GarudaClientBackend(SwingGadgetExample.GADGET_ID, "CsvGadget");
		GarudaClientBackend welrelix = new GarudaClientBackend(WELRELIX, "WelreLix");
		try {
			GadgetConfig config = new GadgetConfig();
			config.addInputFileFormat("csv", "CSV");
			csvGadget.setGadgetConfig(config);
			BlockingQueue<GarudaBackendPropertyChangeEvent> received = events(csvGadget);
			csvGadget.initialize();
			await(received, GarudaClientBackend.GADGET_CONNECTION_ESTABLISHED);

			BlockingQueue<GarudaBackendPropertyChangeEvent> sender = events(welrelix);
			welrelix.initialize();
			await(sender, GarudaClientBackend.GADGET_CONNECTION_ESTABLISHED);
			while (!server.isConnected(WELRELIX)) { // the event may be the other gadget's
				Thread.sleep(20);
			}

			welrelix.requestForLoadableGadgets("CSV", "csv");
			await(sender, GarudaClientBackend.GOT_SOFTWARES);
			assertEquals(1, welrelix.getCompatibleGadgetList().size());
			Gadget target = welrelix.getCompatibleGadgetList().get(0);
			assertEquals(SwingGadgetExample.GADGET_ID, target.getID());

			welrelix.sentFileToGadget(target, new File("test.csv"));
			GarudaBackendPropertyChangeEvent loaded = await(received, GarudaClientBackend.LOAD_FILE);
			assertEquals(WELRELIX, ((Gadget) loaded.getFirstProperty()).getID());
			assertEquals(new File("test.csv").getAbsolutePath(), loaded.getSecondProperty());
			assertEquals("CsvGadget", await(sender, GarudaClientBackend.EVENT_PREFIX + "GADGET_LOAD_DATA_RESPONSE").getFirstProperty());

			welrelix.stopBackend();
			await(sender, GarudaClientBackend.CONNECTION_TERMINATED);
			while (server.isConnected(WELRELIX)) {
				Thread.sleep(20);
			}
		} finally {
			welrelix.stopBackend();
			csvGadget.stopBackend();
			server.stop();
		}
	}
}
