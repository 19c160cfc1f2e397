/*
 * Runs a TCP server that accepts connections only from addresses bound to this machine's network
 * interfaces, and gives each accepted socket its own thread. start creates one AcceptThread on the
 * configured port. That thread blocks in accept, hands local clients to a HandlingThread and
 * everyone else to a CloseThread that just closes them. A HandlingThread reads one message per
 * line, gets a handler from the shared CoreHandlerFactory, and either replies on its own
 * connection or forwards a result to another gadget's connection found in clientConnections.
 * setPort, setSoTimeout and setHandlerFactory must be called before start, because the threads
 * read those fields.
 */
package jp.garsaza.garuda.platform.commons.net;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import jp.garsaza.garuda.platform.commons.Gadget;
import jp.garsaza.garuda.platform.commons.GadgetStatus;
import jp.garsaza.garuda.platform.commons.ResponseCode;
import jp.garsaza.garuda.platform.commons.exception.FatalException;
import jp.garsaza.garuda.platform.commons.exception.NetworkException;
import jp.garsaza.garuda.platform.commons.exception.NetworkRequestDataInvalidException;
import jp.garsaza.garuda.platform.commons.handler.Handler;
import jp.garsaza.garuda.platform.commons.handler.RequestHandler;
import jp.garsaza.garuda.platform.commons.handler.ResponseHandler;
import jp.garsaza.garuda.platform.commons.protocol.Response;
import jp.garsaza.garuda.platform.commons.protocol.g2c.ActivateGadgetResponse;
import jp.garsaza.garuda.platform.commons.protocol.g2c.LoginToGatewayResponse;
import jp.garsaza.garuda.platform.commons.protocol.g2c.SendDataToGadgetResponse;
import jp.garsaza.garuda.platform.core.ConfigManager;
import jp.garsaza.garuda.platform.core.Core;
import jp.garsaza.garuda.platform.core.handler.ActivateGadgetHandler;
import jp.garsaza.garuda.platform.core.handler.CoreHandlerFactory;
import jp.garsaza.garuda.platform.core.handler.LoadDataResponseHandler;
import jp.garsaza.garuda.platform.core.handler.LoginToGatewayCoreHandler;
import jp.garsaza.garuda.platform.core.handler.LoginToGatewayCoreResponseHandler;
import jp.garsaza.garuda.platform.core.handler.LogoutCoreHandler;
import jp.garsaza.garuda.platform.core.handler.LogoutCoreResponseHandler;
import jp.garsaza.garuda.platform.core.handler.SentDataToGadgetHandler;
import jp.garsaza.garuda.platform.event.PlatformEvent;
import jp.garsaza.garuda.platform.event.PlatformEventManager;
import jp.garsaza.garuda.platform.event.PlatformEventType;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

import org.apache.log4j.Logger;

/** TCPサーバのクライアントとのデータ送受信ロジックや、  Connectionを生成し、 送受信処理をするロジックを持つハンドラを持つ。 */

public class ServerService {

    /**
     * Eagerly created singleton, so every caller shares one accept thread and one connection map.
     */
    private static final ServerService instance_ = new ServerService();

    public static ServerService getInstance() {
        return instance_;
    }

    private ServerService() {
    }

    private static final Logger LOG = Logger.getLogger(ServerService.class);

    /**
     * Line sent by halt to its own listening socket; HandlingThread skips it rather than passing
     * it to the handler factory.
     */
    public static final String STOP_COMMAND = "stop";

    /**
     * Connect timeout passed to the Connection that halt opens to wake the blocked accept.
     */
    private static final int STOP_CONNECT_TIMEOUT = 1000;

    private int port_ = 0;

    private CoreHandlerFactory handlerFactory_ = null;

    /**
     * Applied through setSoTimeout to every accepted client connection and to the stop connection.
     */
    private int timeout_ = 0;

    /**
     * Maps a gadget ID to that gadget's live connection, and is shared by all handling threads.
     * Entries are added only after a successful activation and removed in HandlingThread's finally
     * block, so a key is present only while its socket is being read.
     */
    private ConcurrentMap<String, Connection> clientConnections = new ConcurrentHashMap<String, Connection>();

    /**
     * @return clientConnections
     */
    public ConcurrentMap<String, Connection> getClientConnections() {
        return this.clientConnections;
    }

    /**
     * @param clientConnections
     *            設定する clientConnections
     */

    public void setClientConnections(ConcurrentMap<String, Connection> clientConnections) {
        // Replaces the whole map; running threads read the field on each use, so they see the new
        // map from then on.
        this.clientConnections = clientConnections;
    }

    public boolean isConnected(String gadgetUUID) {
        boolean appStatus = false;

        // ConcurrentHashMap rejects null keys, so a null gadgetUUID makes contains throw instead
        // of returning false.
        Set<String> connectedGadgetSet = clientConnections.keySet();
        if (connectedGadgetSet.contains(gadgetUUID)) {
            appStatus = true;
        }
        return appStatus;
    }

    /**
     * @param key
     *            String
     * @return Connection
     */
    public Connection getClientConnection(String key) {
        LOG.debug("key = " + key + "HashMap count = " + String.valueOf(clientConnections.size()));
        // Returns null when no gadget has activated under this key or its connection has already
        // ended.
        return clientConnections.get(key);
    }

    public void setPort(int port) {
        this.port_ = port;
    }

    /**
     * @param timeout
     *            ソケットのタイムアウト
     */
    public void setSoTimeout(int timeout) {
        this.timeout_ = timeout;
    }

    /**
     * @param handlerFactory
     *            コアハンドラファクトリ
     */
    public void setHandlerFactory(CoreHandlerFactory handlerFactory) {
        this.handlerFactory_ = handlerFactory;
    }

    private AcceptThread acceptThread_ = null;

    /**
     * @throws FatalException
     */
    public void start() {
        // Only the first successful start creates a thread. If the AcceptThread constructor
        // throws, acceptThread_ stays null and a later start tries again. stop never clears
        // acceptThread_, so start after stop does nothing.
        if (acceptThread_ == null) {
            try {
                acceptThread_ = new AcceptThread(port_);
                acceptThread_.start();
            } catch (FatalException e) {
                throw new FatalException(e);

            }

        }
    }

    public void stop() {
        if (acceptThread_ != null) {
            // halt unblocks accept, and join then waits until run has closed the server socket, so
            // the port is free when stop returns.
            acceptThread_.halt();
            try {
                acceptThread_.join();
            } catch (InterruptedException e) {
                LOG.debug("", e);
            }
        }
    }

    /** AcceptThread tcpソケットが接続された時、bindされたアドレスの中から同じアドレスかを判定する。　同じであるならば、 HandlingThreadを
     * ソケットを渡し生成させる。 そうでないならば、　CloseThreadが生成される。　ServerConnectionはServerSocketが
     * 通常終了したとき、自分にメッセージを送信して待受状態のソケットのコネクションを自分でとることにより、 通常終了前のコネクションのcloseが走る。
     * 停止判定はインスタンス変数のフラッグで行う。 */

    private class AcceptThread extends Thread {

        /**
         * Listening socket bound to port_ on all local addresses; it is closed in run's finally or
         * by halt's fallback.
         */
        private ServerSocket serverSocket_ = null;

        /**
         * Every address of every interface, collected once at construction. An interface that
         * comes up later is not in the list, so its clients are closed.
         */
        private List<InetAddress> addressSet_ = new ArrayList<InetAddress>();

        /**
         * Read by run only after accept returns, so clearing it alone does not stop a thread
         * blocked in accept.
         */
        private volatile boolean running_ = true;

        /** @param port
         *            ポート番号
         * @throws FatalException */
        private AcceptThread(int port) {
            if (!Connection.isValidPort(port)) {
                throw new IllegalArgumentException("port(" + port + ") is invalid.");
            }
            try {
                // getNetworkInterfaces returns null when the machine has no interfaces, which is
                // treated as fatal before any socket is opened.
                Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
                if (nis != null) {
                    while (nis.hasMoreElements()) {
                        NetworkInterface ni = nis.nextElement();
                        // The loop body is empty; the update clause adds each address until the
                        // enumeration is exhausted.
                        for (Enumeration<InetAddress> addresses = ni.getInetAddresses(); addresses.hasMoreElements(); addressSet_
                                .add(addresses.nextElement())) {
                        }
                    }
                    LOG.debug("port = " + port);
                    serverSocket_ = new ServerSocket(port);
                } else {
                    throw new FatalException("No NetworkInterface.");
                }

            } catch (BindException exc) {
                throw new FatalException("Another instance is running..");
            } catch (SocketException e) {
                throw new FatalException(e);

            } catch (IOException e) {
                throw new FatalException(e);

            }
        }

        @Override
        public void run() {

            try {
                while (running_) {

                    LOG.debug("before accept");
                    // Blocks until a client connects. This throws IOException if the socket is
                    // closed, and that ends the loop through the catch below.
                    Socket clientSocket = serverSocket_.accept();
                    LOG.debug("after accept");
                    InetAddress clientAddress = clientSocket.getInetAddress();
                    LOG.debug("client address = " + clientAddress.getHostName());
                    try {
                        if (addressSet_.contains(clientAddress)) {
                            new HandlingThread(clientSocket, timeout_, handlerFactory_).start();
                        } else {
                            new CloseThread(clientSocket, timeout_).start();
                        }

                    } catch (NetworkException e) {
                        // A failure to wrap one client socket is logged and that socket closed, so
                        // the accept loop keeps serving others.
                        LOG.debug("", e);
                        try {
                            clientSocket.close();
                        } catch (IOException e1) {
                        }
                    }
                }

            } catch (IOException e) {
                // A closed or failed listening socket becomes a FatalException on this thread,
                // after finally has closed the socket.
                throw new FatalException(e);
            } finally {
                if (serverSocket_ != null) {
                    LOG.debug("normal stop");
                    try {
                        serverSocket_.close();
                    } catch (IOException e) {
                    }
                }
            }

        }

        private void halt() {
            LOG.debug("halt");
            // running_ is cleared before the wake-up connection so that when accept returns for
            // it, the while check ends the loop.
            running_ = false;
            // Interrupting does not release a thread blocked in ServerSocket.accept; the
            // self-connection below is what makes accept return.
            interrupt();

            Connection connection = null;
            try {
                // Connects to the server's own bound address so the blocked accept returns this
                // socket.
                connection = new Connection(serverSocket_.getLocalSocketAddress(), STOP_CONNECT_TIMEOUT);

                connection.setSoTimeout(timeout_);

                connection.sendMessage(STOP_COMMAND);
            } catch (Exception e) {
                LOG.debug("", e);
                // If the self-connection or its exchange fails, closing the listening socket
                // directly makes accept throw and run exit.
                if (serverSocket_ != null) {
                    LOG.debug("forced stop");
                    try {
                        serverSocket_.close();
                    } catch (IOException e1) {
                    }
                }
            } finally {
                if (connection != null) {
                    connection.close();
                }
            }
        }

    }

    /** CloseThread このスレッドはNetworkインタフェースにbindしていない アドレスから要求が着た場合、 すぐコネクションを接続、切断するスレッド。
     * つまりローカルのアドレスからの接続のみを許可する。 */

    private class CloseThread extends Thread {

        /**
         * Wrapper around the accepted socket, created with the timeout applied. HandlingThread
         * reads and writes through it, and it is also the value stored in clientConnections.
         */
        protected Connection connection_ = null;

        /**
         * Gadget ID under which this connection is registered. It stays null unless an activation
         * succeeds, and finally uses it to decide whether to clean up.
         */
        protected String connectionKey_ = null;

        /** @param socket
         *            TCPソケット
         * @throws NetworkException */

        protected CloseThread(Socket socket, int timeout) throws NetworkException {

            this.connection_ = new Connection(socket);
            this.connection_.setSoTimeout(timeout);

        }

        @Override
        public void run() {
            close();
        }

        protected void close() {
            LOG.debug("close");
            // connection_ is set in the constructor, which throws on failure, so the null check
            // only guards against a subclass clearing it.
            if (this.connection_ != null) {
                this.connection_.close();
            }
        }

    }

    /** HandlingThread クライアントとの実処理でのメッセージのデータ通信を行う。 */

    private class HandlingThread extends CloseThread {

        /** @param socket
         *            TCPソケット
         * @param handlerFactory
         *            処理を行うハンドラを生成するhandlerFactory.
         * @throws NetworkException */
        private HandlingThread(Socket socket, int timeout, CoreHandlerFactory handlerFactory) throws NetworkException {
            super(socket, timeout);

            handlerFactory_ = handlerFactory;

        }

        @Override
        public void run() {
            String message = null;
            Response response = null;
            boolean isRequest = false;
            boolean alreadyConnected = false;
            PlatformEventManager pem = PlatformEventManager.getInstance();

            try {

                // readLine returning null means the peer closed the connection; a read timeout or
                // socket error instead ends the loop through an exception.
                while ((message = connection_.readLine()) != null) {
                    LOG.debug(message);

                    // the stop command is ignored here; the loop ends when the peer closes
                    if (STOP_COMMAND.equals(message)) {
                        continue;
                    }
                    Handler handler;
                    // The shared factory receives this thread's connection just before it builds
                    // the handler, so the handlers it builds can use the sender's connection.
                    synchronized (handlerFactory_) {
                        handlerFactory_.setConnection(connection_);
                        handler = handlerFactory_.get(message);
                    }
                    handler.handle();
                    // A response handler carries a result meant for a different gadget, so the
                    // reply is sent to that gadget's connection, never back to the sender.
                    if (handler instanceof ResponseHandler) {
                        if (handler instanceof LoadDataResponseHandler) {
                            Connection connection = clientConnections
                                    .get(((LoadDataResponseHandler) handler).getTargetUUID());
                            SendDataToGadgetResponse loadDataOntoGadgetResponse = new SendDataToGadgetResponse(true);
                            loadDataOntoGadgetResponse.Result(((LoadDataResponseHandler) handler).getResult());
                            loadDataOntoGadgetResponse.targetGadget(((LoadDataResponseHandler) handler).getOriginUUID(),
                                            ((LoadDataResponseHandler) handler).getOriginName());
                            // If the target gadget is not connected, the built response is dropped
                            // and no event is fired.
                            if (connection != null) {
                                connection.println(JSON.encode(loadDataOntoGadgetResponse));
                                Core.getInstance().sendLoggingMessageToDashboard("Core",
                                                ((LoadDataResponseHandler) handler).getTargetUUID(),
                                                "sent a load data response with result "
                                                                + loadDataOntoGadgetResponse.body.result + " from "
                                                                + loadDataOntoGadgetResponse.body.targetGadgetID + " to");
                                pem.fireEvent(new PlatformEvent(PlatformEventType.GADGET_CONNECT, this, "Data Loaded "));
                            }
                        } else if (handler instanceof LoginToGatewayCoreResponseHandler) {
                            // Login responses always go to the connection registered under this
                            // fixed key, whichever gadget sent the line.
                            Connection connection = clientConnections.get("ba528141-245c-4358-b1c4-f1713c1e5ca4");
                            if (connection != null) {
                                LoginToGatewayResponse loginResponse = new LoginToGatewayResponse(true);
                                loginResponse.Result(((LoginToGatewayCoreResponseHandler) handler).getResult());
                                loginResponse.body.path = ((LoginToGatewayCoreResponseHandler) handler).getPath();
                                connection.println(JSON.encode(loginResponse));
                            }
                        } else if (handler instanceof LogoutCoreResponseHandler) {
                            Connection connection = clientConnections.get(((LogoutCoreResponseHandler) handler).getTarget());
                            if (connection != null) {
                                connection.println(JSON.encode(((LogoutCoreResponseHandler) handler).getResponse()));
                            }

                        }

                    } else if ((handler instanceof RequestHandler) & !(handler instanceof SentDataToGadgetHandler)
                               & !(handler instanceof LoginToGatewayCoreHandler) & !(handler instanceof LogoutCoreHandler)) {
                        isRequest = true;
                        response = ((RequestHandler) handler).getResponse();
                        if (response instanceof ActivateGadgetResponse) {
                            // Success is detected by comparing the result string, ignoring case,
                            // with the SUCCESS code's string form.
                            if (response.Result().equalsIgnoreCase(ResponseCode.SUCCESS.getReturnCodeAsString())) {
                                Gadget gadget = ((ActivateGadgetHandler) handler).getGadget();
                                connectionKey_ = gadget.getID();
                                // An existing entry under the same gadget ID is kept, so a second
                                // connection for that ID does not replace the first.
                                if (!clientConnections.containsKey(connectionKey_)) {
                                    LOG.debug("Gadget activate with key = " + gadget.getID());
                                    clientConnections.put(gadget.getID(), connection_);
                                    pem.fireEvent(new PlatformEvent(PlatformEventType.GADGET_CONNECT, gadget, "Connected with "
                                                    + gadget.getName() + "."));
                                }
                            } else {
                                // A failed activation sets this flag, and the flag stops finally
                                // from firing a disconnect event.
                                alreadyConnected = true;

                            }

                        }
                        connection_.println(JSON.encode(response));

                    }
                }

            } catch (NetworkRequestDataInvalidException e) {
                // response still holds the last request's reply, possibly from an earlier line. If
                // one exists it is resent with the parse-error code; otherwise a protocol-error
                // event is fired.
                if (isRequest & (response != null)) {
                    response.Result(ResponseCode.UNABLE_TO_PARSE_CONFIGURATION.getReturnCodeAsString());
                    connection_.println(JSON.encode(response));
                } else {
                    pem.fireEvent(new PlatformEvent(PlatformEventType.PROTOCOL_ERROR, this, e.getMessage()));
                }
            } catch (JSONException e) {
                System.out.println(e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                LOG.debug(e.getStackTrace(), e);
                e.printStackTrace();
            } finally {
                // The socket is closed first, then the gadget's entry is removed, marked as not
                // running, and reported to the dashboard as Stopped.
                close();
                // Cleanup runs only when an activation on this connection succeeded and the key
                // still maps to this connection, not to an earlier one kept under the same ID.
                if ((connectionKey_ != null) && clientConnections.remove(connectionKey_, connection_)) {
                    System.out.println("Sending termination signal to Dashboard for " + connectionKey_);
                    ConfigManager.getInstance().setGadgetDetailsRunningStatus(connectionKey_, false);
                    Core.getInstance().gadgetStatusNotifyDashboard(connectionKey_, GadgetStatus.STOPPED);
                    if (!alreadyConnected)
                        pem.fireEvent(new PlatformEvent(PlatformEventType.GADGET_DISCONECT, ConfigManager.getInstance().getGadgetConfig(connectionKey_).getAsGadget(), "Connection with "
                                        + ConfigManager.getInstance().getGadgetConfig(connectionKey_).getName() + " terminated."));
                }
            }
        }
    }
}
