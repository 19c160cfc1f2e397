/*
 * Integration tests that run a real Core server and several client backends in one JVM and check
 * how messages are routed over loopback sockets. Backends report progress as property-change
 * events; events() collects them in a queue and await() drains it until the wanted name appears.
 * Each queue is attached before initialize so that no early event is lost. The Core starts once
 * for the class, so the second test installs its own handler factory on the shared server and
 * restores a default one afterward. Server connection state is polled where an event cannot show
 * which gadget it concerns.
 */
package jp.garsaza.garuda.client.backend;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.garsaza.garuda.client.backend.example.SwingGadgetExample;
import jp.garsaza.garuda.client.backend.listeners.GarudaBackendPropertyChangeEvent;
import jp.garsaza.garuda.platform.commons.Gadget;
import jp.garsaza.garuda.platform.commons.GadgetConfig;
import jp.garsaza.garuda.platform.commons.exception.NetworkException;
import jp.garsaza.garuda.platform.commons.handler.Handler;
import jp.garsaza.garuda.platform.commons.net.Connection;
import jp.garsaza.garuda.platform.commons.net.ServerService;
import jp.garsaza.garuda.platform.commons.protocol.g2c.ActivateGadgetRequest;
import jp.garsaza.garuda.platform.commons.util.CoreTerminatedException;
import jp.garsaza.garuda.platform.commons.util.JsonUtil;
import jp.garsaza.garuda.platform.commons.util.PropertyManager;
import jp.garsaza.garuda.platform.core.Core;
import jp.garsaza.garuda.platform.core.handler.ActivateGadgetHandler;
import jp.garsaza.garuda.platform.core.handler.CoreHandlerFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.Timeout.ThreadMode;

/**
 * Two gadgets and the stand-in Core on a free loopback port, in one JVM: each backend also sees the
 * other's and the Core's platform events, so the checks wait for the event they need.
 */
class GadgetExchangeTest {

	/**
	 * The gadget ID the sending backend registers with, which the receiver expects to see as the
	 * sender.
	 */
	private static final String WELRELIX = "00000000-0000-0000-0000-000000000000";

	private static BlockingQueue<GarudaBackendPropertyChangeEvent> events(GarudaClientBackend backend) {
		BlockingQueue<GarudaBackendPropertyChangeEvent> queue = new LinkedBlockingQueue<GarudaBackendPropertyChangeEvent>();
		// The listener runs on the backend's threads, and the unbounded queue hands each event
		// over to the test thread.
		backend.addGarudaChangeListener(e -> queue.add((GarudaBackendPropertyChangeEvent) e));
		return queue;
	}

	private static GarudaBackendPropertyChangeEvent await(BlockingQueue<GarudaBackendPropertyChangeEvent> queue, String name)
			throws InterruptedException {
		// Waits up to 10 seconds for each next event and drops events with other names, so an
		// event consumed here cannot be awaited again.
		for (GarudaBackendPropertyChangeEvent e; (e = queue.poll(10, TimeUnit.SECONDS)) != null;) {
			if (e.getPropertyName().equals(name)) {
				return e;
			}
		}
		// fail throws; its generic return type only lets it stand as the method's result.
		return fail("no " + name);
	}

	/** ServerService starts once in a JVM, so the Core serves every test of this class. */
	@BeforeAll
	static void startCore() throws Exception {
		int port;
		// Port 0 lets the system pick a free loopback port, and the socket is closed before the
		// Core binds that port.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		PropertyManager.getInstance().initialize(port, 0);
		Core.start();
	}

	/**
	 * Runs in a separate thread, so a stop that hangs fails after 10 seconds instead of blocking
	 * the run.
	 */
	@AfterAll
	@Timeout(value = 10, threadMode = ThreadMode.SEPARATE_THREAD)
	static void stopCore() {
		ServerService.getInstance().stop();
	}

	@Test
	@Timeout(value = 30, threadMode = ThreadMode.SEPARATE_THREAD)
	void aFileGoesThroughTheCoreToTheGadgetThatAcceptsCsv() throws Exception {
		ServerService server = ServerService.getInstance();
		GarudaClientBackend csvGadget = new GarudaClientBackend(SwingGadgetExample.GADGET_ID, "CsvGadget");
		GarudaClientBackend welrelix = new GarudaClientBackend(WELRELIX, "WelreLix");
		try {
			GadgetConfig config = new GadgetConfig();
			// Declaring CSV input on the receiver is what should make the Core offer it for CSV
			// files.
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

			// Asks the Core for gadgets matching CSV; the reply arrives as GOT_SOFTWARES.
			welrelix.requestForLoadableGadgets("CSV", "csv");
			await(sender, GarudaClientBackend.GOT_SOFTWARES);
			// Exactly one gadget, the receiver, must be offered.
			assertEquals(1, welrelix.getCompatibleGadgetList().size());
			Gadget target = welrelix.getCompatibleGadgetList().get(0);
			assertEquals(SwingGadgetExample.GADGET_ID, target.getID());

			welrelix.sentFileToGadget(target, new File("test.csv"));
			// The receiver sees the sending gadget and the file's absolute path, and the sender
			// then gets the receiver's name in the load-data response event.
			GarudaBackendPropertyChangeEvent loaded = await(received, GarudaClientBackend.LOAD_FILE);
			assertEquals(WELRELIX, ((Gadget) loaded.getFirstProperty()).getID());
			assertEquals(new File("test.csv").getAbsolutePath(), loaded.getSecondProperty());
			assertEquals("CsvGadget", await(sender, GarudaClientBackend.EVENT_PREFIX + "GADGET_LOAD_DATA_RESPONSE").getFirstProperty());

			welrelix.stopBackend();
			await(sender, GarudaClientBackend.CONNECTION_TERMINATED);
			// After the stop, the server itself must drop the sender's connection, which is polled
			// because the event alone does not show the server's side.
			while (server.isConnected(WELRELIX)) {
				Thread.sleep(20);
			}
		} finally {
			// Stopping again here covers failures that happen before the earlier stop.
			welrelix.stopBackend();
			csvGadget.stopBackend();
		}
	}

	/**
	 * A host's factory: it keeps the connection handed to it for each line, and its handler activates a
	 * gadget even when one with that ID is connected already.
	 */
	private static class HostFactory extends CoreHandlerFactory {

		/**
		 * The last connection given to setConnection, which get pairs with each line it receives.
		 */
		private Connection connection_;

		/**
		 * Maps each line to a connection; because the raw line is the key, equal lines keep only
		 * the last connection.
		 */
		final Map<String, Connection> senders = new ConcurrentHashMap<String, Connection>();

		@Override
		public void setConnection(Connection connection) {
			connection_ = connection;
		}

		@Override
		public Handler get(String message) throws NetworkException, CoreTerminatedException {
			senders.put(message, connection_);
			Handler handler = super.get(message);
			// Handlers other than ActivateGadgetHandler are returned unchanged.
			return !(handler instanceof ActivateGadgetHandler) ? handler
					: new ActivateGadgetHandler((ActivateGadgetRequest) JsonUtil.decode(message)) {
						@Override
						public void handle() {
							super.handle();
							// The response result is set to "200" whatever the normal handling
							// decided.
							response_.Result("200");
						}
					};
		}
	}

	@Test
	@Timeout(value = 30, threadMode = ThreadMode.SEPARATE_THREAD)
	void eachLineIsHandledOnItsSendersConnectionAndASecondOneWithTheSameIdLeavesTheFirst() throws Exception {
		ServerService server = ServerService.getInstance();
		HostFactory factory = new HostFactory();
		// The server is shared, so this factory stays in place until the finally block restores a
		// default one.
		server.setHandlerFactory(factory);
		GarudaClientBackend a = new GarudaClientBackend("a", "A");
		GarudaClientBackend b = new GarudaClientBackend("b", "B");
		GarudaClientBackend sameId = new GarudaClientBackend("a", "A");
		try {
			BlockingQueue<GarudaBackendPropertyChangeEvent> ofA = events(a);
			a.initialize();
			while (!server.isConnected("a")) {
				Thread.sleep(20);
			}
			b.initialize();
			while (!server.isConnected("b")) {
				Thread.sleep(20);
			}
			// The server's connection for "a", kept so it can be compared by identity later.
			Connection connectionOfA = server.getClientConnection("a");

			a.requestForLoadableGadgets("CSV", "csv");
			await(ofA, GarudaClientBackend.GOT_SOFTWARES);
			// Finds the recorded compatible-gadget request by the type name in its raw line.
			String asked = factory.senders.keySet().stream().filter(line -> line.contains("GetCompatibleGadgetListRequest")).findFirst().get();
			// The request must have been handled on a's own connection, not b's.
			assertSame(connectionOfA, factory.senders.get(asked));

			BlockingQueue<GarudaBackendPropertyChangeEvent> ofSameId = events(sameId);
			// A second backend with the same ID connects and is then stopped.
			sameId.initialize();
			await(ofSameId, GarudaClientBackend.GADGET_CONNECTION_ESTABLISHED);
			sameId.stopBackend();
			// Gives the server up to 50 × 20 ms, one second, to drop "a"; the loop ends early only
			// if it does.
			for (int i = 0; i < 50 && server.isConnected("a"); i++) {
				Thread.sleep(20);
			}
			// The first connection must still be the one registered for "a".
			assertSame(connectionOfA, server.getClientConnection("a"));
		} finally {
			sameId.stopBackend();
			b.stopBackend();
			a.stopBackend();
			// Puts back a plain factory for any later test in this class.
			server.setHandlerFactory(new CoreHandlerFactory());
		}
	}
}
