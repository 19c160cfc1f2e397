/*
 * Drives a client backend by handing JSON lines to the handler factory bound to it, as if they
 * came from the Core, and reads each outcome from the property-change events the backend fires
 * into a shared list. JUnit builds a new test instance for each test method, so every test gets
 * its own backend, factory and empty list. The backend is registered with the process-wide
 * PlatformEventManager before each test and removed after it, so platform events fired in one test
 * reach only that test's backend. Most assertions look only at the newest event, through last().
 */
package jp.garsaza.garuda.client.backend;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.garsaza.garuda.client.backend.listeners.GarudaBackendPropertyChangeEvent;
import jp.garsaza.garuda.platform.commons.Gadget;
import jp.garsaza.garuda.platform.commons.exception.NetworkException;
import jp.garsaza.garuda.platform.commons.handler.RequestHandler;
import jp.garsaza.garuda.platform.commons.net.GarudaConnectionNotInitializedException;
import jp.garsaza.garuda.platform.event.PlatformEvent;
import jp.garsaza.garuda.platform.event.PlatformEventManager;
import jp.garsaza.garuda.platform.event.PlatformEventType;
import jp.garsaza.garuda.platform.gadget.handler.GadgetResponseHandlerFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GarudaClientBackendTest {

	private final GarudaClientBackend backend = new GarudaClientBackend("a", "A");
	/**
	 * The factory is built on this same backend, so every handler it returns reports its result to
	 * it.
	 */
	private final GadgetResponseHandlerFactory factory = new GadgetResponseHandlerFactory(backend);
	/**
	 * Filled by the listener added in listen() and never cleared within a test, so the element at
	 * size - 1 is always the newest event.
	 */
	private final List<GarudaBackendPropertyChangeEvent> events = new ArrayList<GarudaBackendPropertyChangeEvent>();

	@BeforeEach
	void listen() {
		// The cast assumes every event the backend passes to its change listeners is a
		// GarudaBackendPropertyChangeEvent.
		backend.addGarudaChangeListener(e -> events.add((GarudaBackendPropertyChangeEvent) e));
		// as initialize() does before it connects
		PlatformEventManager.getInstance().addPlatformEventListener(backend);
	}

	@AfterEach
	void stop() {
		// The manager is a singleton, so without this removal the backends of earlier tests would
		// keep receiving CORE_TERMINATED and COMMAND_ERROR events fired by later ones.
		PlatformEventManager.getInstance().removePlatformEventListener(backend);
	}

	/** Hands a line from the Core to the handler the gadget's factory picks, as GadgetService does. */
	private RequestHandler receive(String line) throws Exception {
		// The factory chooses the handler from the message id in the line's header, for example
		// ActivateGadgetResponse or LoadDataRequest.
		var handler = factory.get(line);
		handler.handle();
		// Only request handlers carry a response to check. For any other handler the result is
		// null, so callers dereference it only after sending a request line.
		return handler instanceof RequestHandler ? (RequestHandler) handler : null;
	}

	private String last() {
		// Throws IndexOutOfBoundsException if nothing has been fired yet, so call it only after a
		// step that fires an event.
		return events.get(events.size() - 1).getPropertyName();
	}

	@Test
	void coreAnswersAndCommandsBecomeTheBackendsProperties() throws Exception {
		// The result code alone chooses the property: "200" gives GADGET_CONNECTION_ESTABLISHED
		// and "400" gives CONNECTION_TERMINATED.
		receive("{\"body\":{\"result\":\"200\"},\"header\":{\"id\":\"ActivateGadgetResponse\"}}");
		assertEquals(GarudaClientBackend.GADGET_CONNECTION_ESTABLISHED, last());
		receive("{\"body\":{\"result\":\"400\"},\"header\":{\"id\":\"ActivateGadgetResponse\"}}");
		assertEquals(GarudaClientBackend.CONNECTION_TERMINATED, last());

		receive("{\"body\":{\"gadgets\":[{\"ID\":\"b\",\"name\":\"B\"}],\"result\":\"200\"},\"header\":{\"id\":\"GetCompatibleGadgetListResponse\"}}");
		assertEquals(GarudaClientBackend.GOT_SOFTWARES, last());
		assertEquals("B", backend.getCompatibleGadgetList().get(0).getName());
		// A null gadgets array leaves an empty list rather than null, so callers can iterate it
		// without a check.
		receive("{\"body\":{\"gadgets\":null,\"result\":\"200\"},\"header\":{\"id\":\"GetCompatibleGadgetListResponse\"}}");
		assertTrue(backend.getCompatibleGadgetList().isEmpty());

		// An error answer to a send becomes a property named EVENT_PREFIX plus the error kind, and
		// the Core's code, here 508, becomes its first property.
		receive("{\"body\":{\"result\":\"508\",\"targetGadgetName\":\"B\"},\"header\":{\"id\":\"SendDataToGadgetResponse\"}}");
		assertEquals(GarudaClientBackend.EVENT_PREFIX + "GADGET_LOAD_DATA_RESPONSE_ERROR", last());
		assertEquals("508", events.get(events.size() - 1).getFirstProperty());
		// A status of Running turns into GADGET_STARTED, and the gadget's UUID "b" is passed along
		// as the second property.
		receive("{\"body\":{\"gadgetUUID\":\"b\",\"gadgetStatus\":\"Running\"},\"header\":{\"id\":\"SetGadgetStatusRequest\"}}");
		assertEquals(GarudaClientBackend.EVENT_PREFIX + "GADGET_STARTED", last());
		assertEquals("b", events.get(events.size() - 1).getSecondProperty());
	}

	@Test
	void onlyTheEndOfTheConnectionTerminatesIt() {
		PlatformEventManager pem = PlatformEventManager.getInstance();
		// Reaches the backend only because listen() registered it with the manager.
		pem.fireEvent(new PlatformEvent(PlatformEventType.CORE_TERMINATED, this, "stop"));
		assertEquals(GarudaClientBackend.CONNECTION_TERMINATED, last());
		// a COMMAND_ERROR from a handler leaves the connection open
		pem.fireEvent(new PlatformEvent(PlatformEventType.COMMAND_ERROR, this, "Protocol Error"));
		assertEquals(GarudaClientBackend.EVENT_PREFIX + "COMMAND_ERROR", last());
	}

	@Test
	void dataFromAnotherGadgetIsLoadedAsFileOrStreamAndAnswered200() throws Exception {
		// With isStream false the data is a path: the event is LOAD_FILE, its first property is a
		// Gadget named after the source, and its second is the path string.
		RequestHandler handler = receive("{\"body\":{\"data\":\"/tmp/m.cellml\",\"isStream\":false,\"sourceGadgetID\":\"b\","
				+ "\"sourceGadgetName\":\"B\"},\"header\":{\"id\":\"LoadDataRequest\"}}");
		assertEquals("200", handler.getResponse().Result());
		GarudaBackendPropertyChangeEvent loaded = events.get(events.size() - 1);
		assertEquals(GarudaClientBackend.LOAD_FILE, loaded.getPropertyName());
		assertEquals("B", ((Gadget) loaded.getFirstProperty()).getName());
		assertEquals("/tmp/m.cellml", loaded.getSecondProperty());

		// Even though this listener throws, the handler below still answers 200, and the first
		// listener still records the event.
		backend.addGarudaChangeListener(e -> {
			throw new IllegalStateException("a program's callback failed");
		});
		// With isStream true the data text itself is wrapped in an InputStream and handed over as
		// LOAD_STREAM, so "t,v" reads back as the same bytes.
		handler = receive("{\"body\":{\"data\":\"t,v\",\"isStream\":true,\"sourceGadgetID\":\"b\"},\"header\":{\"id\":\"LoadGadgetRequest\"}}");
		assertEquals("200", handler.getResponse().Result());
		assertEquals(GarudaClientBackend.LOAD_STREAM, last());
		assertArrayEquals("t,v".getBytes(), ((InputStream) events.get(events.size() - 1).getSecondProperty()).readAllBytes());
	}

	@Test
	void withoutConnectionNothingIsSentAndStoppingIsHarmless() {
		// Because initialize() is never called, sending a file fails with NetworkException and a
		// gadget query fails with GarudaConnectionNotInitializedException. Stopping the backend
		// then fires no event at all.
		assertThrows(NetworkException.class, () -> backend.sentFileToGadget(new Gadget("b", "B", null), new File("x.csv")));
		assertThrows(GarudaConnectionNotInitializedException.class, () -> backend.requestForLoadableGadgets("CSV", "csv"));
		backend.stopBackend();
		assertTrue(events.isEmpty());
	}
}
