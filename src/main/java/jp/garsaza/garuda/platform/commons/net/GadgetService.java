/*
 * Runs a thread that keeps a line-based connection to a server on localhost. It reads one message
 * per line and lets a HandlerFactory choose a Handler for it. The connection opens in the
 * constructor using the server.port property. setHandlerFactory must be called before start, since
 * run uses the factory without a null check. Replies from request handlers go back as JSON lines.
 * Every way the loop ends is reported as a PlatformEvent, and the connection is closed.
 */
package jp.garsaza.garuda.platform.commons.net;

import jp.garsaza.garuda.platform.commons.exception.NetworkConnectionException;
import jp.garsaza.garuda.platform.commons.exception.NetworkException;
import jp.garsaza.garuda.platform.commons.handler.Handler;
import jp.garsaza.garuda.platform.commons.handler.HandlerFactory;
import jp.garsaza.garuda.platform.commons.handler.RequestHandler;
import jp.garsaza.garuda.platform.commons.protocol.Response;
import jp.garsaza.garuda.platform.commons.protocol.c2g.ClientResponse;
import jp.garsaza.garuda.platform.commons.util.CoreTerminatedException;
import jp.garsaza.garuda.platform.commons.util.PropertyManager;
import jp.garsaza.garuda.platform.event.PlatformEvent;
import jp.garsaza.garuda.platform.event.PlatformEventManager;
import jp.garsaza.garuda.platform.event.PlatformEventType;
import jp.garsaza.garuda.platform.gadget.handler.LoginToGatewayGadgetHandler;
import jp.garsaza.garuda.platform.gadget.handler.LogoutGadgetHandler;

import net.arnx.jsonic.JSON;

import org.apache.log4j.Logger;

/**
 * 
 * サーバとの送受信制御を行うクラス。受信が完了したらセレクターに基づきHanlderオブジェクトを使い分け受信処理を行う。
 * 
 *
 */
public  class GadgetService extends Thread{
	
	private static final Logger LOG = Logger.getLogger(GadgetService.class);
	
	/**
	 * Compared with the whole received line as an exact, case-sensitive match.
	 */
	public static final String STOP_COMMAND = "stop";

	private Connection connection = null;
	private HandlerFactory handlerFactory_=null;
	/**
	 * Loop flag, cleared by stopService.
	 */
	private boolean running=false;
	
	
	public GadgetService() throws GarudaConnectionNotInitializedException {
		System.out.println("Connection initializing");
		
		LOG.debug("GadgetService Thread Run: before getting connection...");
		try {
			// Always localhost with connect timeout 0, so connecting waits without a limit.
			connection = new Connection(CommandService.getPropertyInt(PropertyManager.SERVER_PORT), CommandService.getConnectionTimeout());
			System.out.println("Connection initialized");
		} catch (NetworkException e) {
			throw new GarudaConnectionNotInitializedException("Could not initialize Connection.");
		}
	}

	@Override
	public void run() {
		
		if(connection != null){
			try {
				running=true;
				
				LOG.debug("GadgetService Thread Run: after getting connection...");
				
				while (running) {
					System.out.println("Connection running");
					
					String res_msg = connection.readLine();
					// null means the server closed the stream. Both null and "stop" end the loop,
					// because stopService clears running, and both are reported as
					// GADGET_CONNECT_ERROR.
					if (res_msg == null || res_msg.equals(STOP_COMMAND)) {
						LOG.debug("Incoming message = " + res_msg);
						stopService();
						
						PlatformEventManager pem = PlatformEventManager.getInstance();
						pem.fireEvent(new PlatformEvent(PlatformEventType.GADGET_CONNECT_ERROR, this, "Null or STOP message from connection"));
					}else {
						
						// The factory may throw CoreTerminatedException or NetworkException, which
						// leaves the loop through the catch branches below.
						Handler handler = handlerFactory_.get(res_msg);
						handler.handle();
						
						// Only request handlers produce a reply, and the login and logout gadget
						// handlers are excluded. A ClientResponse reply is not written back
						// either.
						if(handler instanceof RequestHandler && !(handler instanceof LoginToGatewayGadgetHandler) && !(handler instanceof LogoutGadgetHandler)) {
						
							Response response = ((RequestHandler)handler).getResponse();
							if( ! (response instanceof ClientResponse) ) {
								connection.println(JSON.encode(response));
							}
						}
						
					}

				}
				
			} catch (CoreTerminatedException e) {
				// Each failure type maps to its own event: core termination to CORE_TERMINATED,
				// connection errors to GADGET_CONNECT_ERROR, and other network errors to
				// COMMAND_ERROR.
				String message = "Error: " + e.getMessage() + "firing core termination event";
				stopService();
				PlatformEventManager pem = PlatformEventManager.getInstance();
				pem.fireEvent(new PlatformEvent(PlatformEventType.CORE_TERMINATED, this, message));
			}catch(NetworkConnectionException e){
				String message = "Error: " + e.getMessage();
				stopService();
				PlatformEventManager pem = PlatformEventManager.getInstance();
				pem.fireEvent(new PlatformEvent(PlatformEventType.GADGET_CONNECT_ERROR, this, message));
			}catch (NetworkException e) {
				String message = "Error: " + e.getMessage();
				stopService();
				PlatformEventManager pem = PlatformEventManager.getInstance();
				pem.fireEvent(new PlatformEvent(PlatformEventType.COMMAND_ERROR, this, message));
			} finally{
				
				// Runs after every catch branch too, so stopService and close may repeat.
				// Connection.close checks the socket state, which makes the repeats harmless.
				stopService();
				
				if (connection != null) {
					connection.close();
				}
				
				
			}
		}
		
		
		
	}
	
	public void sentResponse(Response response){
		
		// Writes one JSON line on the same connection that run reads from.
		connection.println(JSON.encode(response));
		
	}
	
	public Connection getConnection(){
		// The constructor either sets connection or throws, so on a built instance this returns
		// without sleeping.
		while(connection == null){
			
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
		return connection;
	}
	
	public HandlerFactory getHandlerFactory() {
		return handlerFactory_;
	}

	public void setHandlerFactory(HandlerFactory handlerFactory) {
		this.handlerFactory_ = handlerFactory;
	}

	public void stopService(){
		this.running=false;
		// Closes the socket at once rather than waiting for the next loop check.
		this.connection.close();
	}
	
	public boolean isConnectionLive(){
		// Only tests that a Connection object exists, so it stays true after stopService has
		// closed the socket.
		if(connection != null){
			return true;
		}else{
			return false;
		}
	}
	
	

	
}
