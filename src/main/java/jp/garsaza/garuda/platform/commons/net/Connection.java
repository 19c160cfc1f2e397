/*
 * Wraps one TCP socket, either opened to an endpoint or taken from an already accepted socket.
 * Each constructor leaves socket_, in_ and out_ set or throws, so the instance methods rely on
 * them being present. Text lines travel through in_ and the auto-flushing out_. sendMessage and
 * getMessage work on the raw socket streams instead. Bad arguments raise FatalException; I/O
 * failures surface as NetworkException or its connection and timeout variants.
 */
package jp.garsaza.garuda.platform.commons.net;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import jp.garsaza.garuda.platform.commons.exception.FatalException;
import jp.garsaza.garuda.platform.commons.exception.NetworkConnectionException;
import jp.garsaza.garuda.platform.commons.exception.NetworkException;
import jp.garsaza.garuda.platform.commons.exception.NetworkTimeoutException;

import org.apache.log4j.Logger;

/**
 * 
 * Socket に対し直接データの読み込み、書き込みを行うクラス
 * 
 * 
 *
 */
public class Connection {
	
	private static final Logger LOG = Logger.getLogger(Connection.class);
	
	private Socket socket_ = null;
	private BufferedReader in_ = null;
	private PrintWriter out_ = null;
	

	
	// connect
	public Connection(int port, int connectTimeout) throws NetworkException {
		// Targets localhost; the port must still pass isValidPort.
		this("localhost", port, connectTimeout);
	}
	
	public Connection(String host, int port, int connectTimeout) throws NetworkException {
		if (host == null){
			throw new FatalException("host is null");
		}
		// For example, port 80 fails here with FatalException, while 8080 passes.
		if (!isValidPort(port)) {
			throw new FatalException("port(" + port + ") is invalid.");
		}
		SocketAddress endpoint = new InetSocketAddress(host, port);
		
		initialize(endpoint, connectTimeout);
	}
	
	public Connection(SocketAddress endpoint, int connectTimeout) throws NetworkException {
		if (endpoint == null) {
			throw new FatalException("endpoint is null.");
		}
		initialize(endpoint, connectTimeout);
	}
	
	
	
	// accept
	public Connection(Socket socket) throws NetworkException {
		if (socket == null) {
			throw new FatalException("socket is null.");
		}
		// The socket is taken as given; unlike the host constructor, its port is not checked.
		socket_ = socket;
		
		try {
			in_ = new BufferedReader(new InputStreamReader(socket_.getInputStream()));
			// Auto-flush true makes every println send its line at once.
			out_ = new PrintWriter(socket_.getOutputStream(), true);
		
			
		} catch (IOException e) {
			throw new NetworkException(e);
		}
	}
	
	private void initialize(SocketAddress endpoint, int connectTimeout) throws NetworkException {
		socket_ =  new Socket();

		try {
			// A timeout of 0 waits without limit; a positive value ends an unanswered connect in
			// SocketTimeoutException.
			socket_.connect(endpoint, connectTimeout);
			in_ = new BufferedReader(new InputStreamReader(socket_.getInputStream()));
			out_ = new PrintWriter(socket_.getOutputStream(), true);
			
		} catch (ConnectException e) {
			// On failure the socket is closed before rethrowing, so no half-open socket remains.
			// in_ and out_ are non-null only if their streams were created before the error.
			try {
				socket_.close();
				if(in_ != null){ 
					in_.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if(out_ != null){ 
				out_.close();
			}
			throw new NetworkConnectionException(e);
		}catch (SocketTimeoutException e) {
			try {
				socket_.close();
				if(in_ != null){ 
					in_.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if(out_ != null){ 
				out_.close();
			}
			throw new NetworkConnectionException(e);
		} catch (IOException e) {
			try {
				socket_.close();
				if(in_ != null){
					in_.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if(out_ != null){ 
				out_.close();
			}
			// Any other I/O failure, such as an unresolvable host, becomes a plain
			// NetworkException.
			throw new NetworkException(e);
		} 
		
		
	}

	public void setSoTimeout(int readTimeout) throws NetworkException {
		try {
			// Affects later reads on this socket; 0 means reads block indefinitely.
			socket_.setSoTimeout(readTimeout);
		} catch (SocketException e) {
			throw new NetworkException(e);
		}
	}
	
	public static boolean isValidPort(int port) {
		// Accepts 1024 to 65535 inclusive; 1023 and 65536 are rejected.
		return (port >= 1024 && 65535 >= port);
	}


	public void close() {
		
		if (socket_ == null) {
			return;
		}

		// Each step checks the socket state first and ignores IOException. close can therefore be
		// called repeatedly without error, as GadgetService does.
		if ( ! socket_.isInputShutdown() ) {
			try {
				socket_.shutdownInput();
			} catch (IOException e) {
			}
		}
		
		if ( ! socket_.isOutputShutdown() ) {
			try {
				socket_.shutdownOutput();
			} catch (IOException e) {
			}
		}

		if ( ! socket_.isClosed() ) {
			try {
				socket_.close();
			} catch (IOException e) {
			}
		}
	}
	
	
	/**
	 * 
	 * サーバにメッセージを送信する。
	 * @param message
	 * @throws NetworkException
	 */
	public void sendMessage(String message) throws NetworkException {
		try {
			OutputStream os = socket_.getOutputStream();
			BufferedOutputStream bos = new BufferedOutputStream(os);
			// getBytes uses the platform default charset, and no newline is appended, unlike
			// println.
			byte[] buf = message.getBytes();
			bos.write(buf, 0, buf.length);
			// A new BufferedOutputStream is made per call, so this flush is what actually sends
			// the bytes.
			bos.flush();
			LOG.debug("send message=" + message);
		} catch (IOException e) {
			throw new NetworkException(e);
		}
	}

	/**
	 * サーバからジェットが送信したメッセージを受信する。
	 * @return message
	 * @throws NetworkException
	 */
	public String getMessage() throws NetworkException {
		try {
			// Reads the socket stream directly, not through in_; bytes that readLine has already
			// buffered in in_ are not seen here.
			InputStream is = socket_.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			byte[] buf = new byte[256];
			int size = 0;
			// Loops until end of stream, so it returns only after the peer shuts down its output.
			// A read timeout set through setSoTimeout raises NetworkTimeoutException instead.
			while ((size = bis.read(buf)) != -1) {
				baos.write(buf, 0, size);
			}
			// Decoded with the platform default charset; an empty stream yields an empty string.
			String message = new String(baos.toByteArray());
			LOG.debug("get message=" + message);
			return message;
		} catch (SocketTimeoutException e) {
			throw new NetworkTimeoutException(e);
		} catch (IOException e) {
			throw new NetworkException(e);
		}
	}
	
	
	
	public String readLine() throws NetworkException {
		String res_msg = null;
		try {
			
			// Returns null once the peer has closed its side; the line terminator is stripped.
			res_msg = in_.readLine();
			

		} catch (IOException e) {
			// Read timeouts are IOExceptions too, so here they arrive as a plain NetworkException
			// rather than NetworkTimeoutException.
			throw new NetworkException("Error reading from port:"+String.valueOf(socket_.getPort()));
		}
		
		return res_msg;
		
	}
	
	public void println(String message) {
		// Every outgoing line is also echoed to standard output between banner lines.
		System.out.println("======================================");
		System.out.println("Outgoing=> "+message);
		System.out.println("======================================");
		out_.println(message);
	}
	
	public int getPortNumber() {
			// Remote port of the socket; Socket.getPort returns 0 for an unconnected socket.
			return socket_.getPort();
	}
	
	
}
