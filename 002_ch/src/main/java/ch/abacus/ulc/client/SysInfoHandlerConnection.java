/*
 * Answers a local HTTP request by running LocalAbaComServerConnection.generateSysInfo, then
 * replies 200 with "OK" if it returns true or 500 with "Failed" if not, using
 * PingHandlerConnection.sendString.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.LogUtil;
import ch.abacus.ulc.client.util.LocalAbaComServerConnection;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.HttpURLConnection;

public class SysInfoHandlerConnection implements HttpHandler{

  public SysInfoHandlerConnection() {
  }

  @Override
  public void handle(HttpExchange httpExchange) throws IOException {
    LogUtil.getLogger().info("Local SysInfo Request");
    if (LocalAbaComServerConnection.generateSysInfo(null, false)){
      PingHandlerConnection.sendString(httpExchange, HttpURLConnection.HTTP_OK, "OK");
    } else {
      PingHandlerConnection.sendString(httpExchange, HttpURLConnection.HTTP_INTERNAL_ERROR, "Failed");
    }
  }
  
}
