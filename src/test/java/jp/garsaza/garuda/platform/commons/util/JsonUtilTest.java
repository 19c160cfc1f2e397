/*
 * Round-trips protocol messages through JSONIC's encoder and JsonUtil.decode. The decoder has to
 * pick the message class from the header id, using the c2g package for core-to-gadget ids and g2c
 * for the rest, and fill in the typed body. Lines that cannot be decoded must raise exceptions.
 */
package jp.garsaza.garuda.platform.commons.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import jp.garsaza.garuda.platform.commons.Gadget;
import jp.garsaza.garuda.platform.commons.exception.NetworkException;
import jp.garsaza.garuda.platform.commons.protocol.c2g.LoadDataRequest;
import jp.garsaza.garuda.platform.commons.protocol.c2g.UpdateGadgetResponse;
import jp.garsaza.garuda.platform.commons.protocol.g2c.GetCompatibleGadgetListResponse;
import jp.garsaza.garuda.platform.commons.protocol.g2c.LoginToGatewayResponse;
import jp.garsaza.garuda.platform.commons.protocol.g2c.SendDataToGadgetRequest;

import net.arnx.jsonic.JSON;

import org.junit.jupiter.api.Test;

class JsonUtilTest {

	@Test
	void requestAndResponseComeBackAsTheirClassesWithTheirBodies() throws Exception {
		SendDataToGadgetRequest sent = new SendDataToGadgetRequest(true);
		sent.body = sent.createBody();
		sent.body.sourceGadgetID = "a";
		sent.body.targetGadgetName = "B";
		sent.body.data = "/tmp/x.csv";
		sent.body.isStream = true;
		String line = JSON.encode(sent);
		// The header id is the class's simple name, and decode relies on that to choose the class.
		assertTrue(line.contains("\"header\":{\"id\":\"SendDataToGadgetRequest\"}"), line);
		SendDataToGadgetRequest request = (SendDataToGadgetRequest) JsonUtil.decode(line);
		assertEquals("a", request.body.sourceGadgetID);
		assertEquals("B", request.body.targetGadgetName);
		assertEquals("/tmp/x.csv", request.body.data);
		assertTrue(request.body.isStream);

		GetCompatibleGadgetListResponse answer = new GetCompatibleGadgetListResponse(true);
		answer.Result("200");
		answer.body.gadgets = Arrays.asList(new Gadget("b", "B", "b.png"));
		line = JSON.encode(answer);
		// The expected text lists the gadget's keys in the order ID, iconPath, name, so this check
		// depends on the encoder's key order.
		assertTrue(line.contains("{\"ID\":\"b\",\"iconPath\":\"b.png\",\"name\":\"B\"}"), line);
		GetCompatibleGadgetListResponse response = (GetCompatibleGadgetListResponse) JsonUtil.decode(line);
		assertEquals("200", response.Result());
		Gadget gadget = response.body.gadgets.get(0);
		assertEquals(Arrays.asList("b", "B", "b.png"), Arrays.asList(gadget.getID(), gadget.getName(), gadget.getIconPath()));
	}

	@Test
	void coreToGadgetIdsGoToC2gEvenTheUpdateReplyAndOthersToG2c() throws Exception {
		LoadDataRequest load = new LoadDataRequest(true);
		load.body = load.createBody();
		load.body.data = "d";
		assertEquals("d", ((LoadDataRequest) JsonUtil.decode(JSON.encode(load))).body.data);
		// the gadget's reply to an update carries no body
		UpdateGadgetResponse update = (UpdateGadgetResponse) JsonUtil.decode(JSON.encode(new UpdateGadgetResponse(true)));
		assertNull(update.Result());

		LoginToGatewayResponse login = new LoginToGatewayResponse(true);
		login.Result("LoginSuccessful");
		login.body.path = "/p";
		LoginToGatewayResponse decoded = (LoginToGatewayResponse) JsonUtil.decode(JSON.encode(login));
		assertEquals("LoginSuccessful", decoded.Result());
		assertEquals("/p", decoded.body.path);
	}

	@Test
	void stopUnknownIdsAndBrokenLinesAreRefused() {
		// The bare word "stop" is a termination signal rather than JSON. An unknown id and a
		// truncated line both raise NetworkException.
		assertThrows(CoreTerminatedException.class, () -> JsonUtil.decode("stop"));
		assertThrows(NetworkException.class, () -> JsonUtil.decode("{\"body\":null,\"header\":{\"id\":\"NoSuchMessage\"}}"));
		assertThrows(NetworkException.class, () -> JsonUtil.decode("{\"body\":"));
	}
}
