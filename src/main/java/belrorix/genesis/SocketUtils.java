/*
 * Sends each command over a fresh TCP connection to the host and port in the stored config and
 * returns one line of reply. execute runs connect, writes the command, reads a line, then calls
 * close, so the socket, writer and reader fields live only for one call. close dereferences the
 * socket, so it must follow connect.
 */
package belrorix.genesis;

import app.utils.LoggingUtility;

import belrorix.genesis.entity.BelroRixSocketConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Class containing Socket utility methods to communicate with Interface Manager Server
 * 
 *
 */
public class SocketUtils
{
  private Socket socket;
  private PrintWriter out;
  private BufferedReader in;
  private BelroRixSocketConfig socketConfig;

  protected SocketUtils()
  {
  }

  protected SocketUtils(BelroRixSocketConfig socketConfig) throws UnknownHostException,IOException
  {
    LoggingUtility.logDebug("SocketUtils initialized with this host:" +
                            socketConfig.getHost());
    // Only a null host is rejected here; no connection is opened until execute.
    if (socketConfig.getHost() == null)
    {
      throw new UnknownHostException(socketConfig.getHost());
    }
    this.socketConfig = socketConfig;
  }
    /**
     * Establishes communication channel with socket
     * @throws UnknownHostException
     * @throws IOException
     */
  protected void connect() throws UnknownHostException, IOException
  {
    // Because execute closes the socket after every reply, each execute call opens a new
    // connection here.
    if (this.socket == null || socket.isClosed())
    {
      LoggingUtility.logDebug("Attempting to connect to host:" + socketConfig.getHost() + ",port number:" + socketConfig.getPort());
      this.socket = new Socket(socketConfig.getHost(), socketConfig.getPort());
      this.out = new PrintWriter(socket.getOutputStream(), true);
      this.in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
      // A timeout of zero or less leaves reads blocking with no limit; a positive value makes
      // readLine throw SocketTimeoutException after that many milliseconds.
      if (socketConfig.getTimeout() > 0)
      {
        LoggingUtility.logDebug("Connected socket has a time out of:" + socketConfig.getTimeout());
        socket.setSoTimeout(socketConfig.getTimeout());
      }
    }
  }
  
  /**
   * Passes command to socket and returns response
   * @param command String to be processed
   * @return String containing server response
   * @throws IOException
   */
  protected String execute(String command) throws IOException
  {
    String serverResponse = null;
    this.connect();
    LoggingUtility.logDebug("Connected to socket! Now writing socket :" + command);
    // No line terminator is added, so the command goes out exactly as given.
    out.write(command);
    out.flush();
    // Only the first line is read, and readLine gives null if the server closes before sending
    // one, which then reaches the caller.
    serverResponse = in.readLine();
    LoggingUtility.logDebug("Response received from socket!Response is :" + serverResponse);
    this.close();
    return serverResponse;
  }
  
  /**
   * Closes communication channel with server
   * @throws IOException
   */
  protected void close() throws IOException
  {
    if (socket.isConnected())
    {
      out.close();
      in.close();
      socket.close();
    }
  }
}
