package org.apache.kafka.common.test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.apache.kafka.server.ServerSocketFactory;

/**
 * Test-only replacement of the Kafka test kit's class of this name: it binds the brokers' listener
 * sockets to the loopback address instead of all interfaces, so the in-process cluster stays on
 * 127.0.0.1.
 */
public class PreboundSocketFactoryManager implements AutoCloseable {

  private boolean closed;
  private final Map<Integer, ServerSocketFactory> factories = new HashMap<>();
  private final Map<Integer, Map<String, ServerSocketChannel>> sockets = new HashMap<>();
  private final Map<Integer, Set<String>> usedSockets = new HashMap<>();

  public synchronized ServerSocketChannel getSocketForListenerAndMarkAsUsed(int nodeId, String listener) {
    ServerSocketChannel socket = sockets.getOrDefault(nodeId, Map.of()).get(listener);
    if (socket != null) {
      usedSockets.computeIfAbsent(nodeId, k -> new HashSet<>()).add(listener);
    }
    return socket;
  }

  public synchronized ServerSocketFactory getOrCreateSocketFactory(int nodeId) {
    return factories.computeIfAbsent(nodeId, k -> (listener, address, backlog, buffer) -> {
      ServerSocketChannel socket = getSocketForListenerAndMarkAsUsed(nodeId, listener);
      if (socket == null) {
        return ServerSocketFactory.INSTANCE.openServerSocket(listener, address, backlog, buffer);
      }
      if (socket.isOpen()) {
        return socket;
      }
      return ServerSocketFactory.INSTANCE.openServerSocket(listener,
          new InetSocketAddress(address.getHostString(), socket.socket().getLocalPort()), backlog, buffer);
    });
  }

  public synchronized int getOrCreatePortForListener(int nodeId, String listener) throws IOException {
    Map<String, ServerSocketChannel> nodeSockets = sockets.computeIfAbsent(nodeId, k -> new HashMap<>());
    ServerSocketChannel socket = nodeSockets.get(listener);
    if (socket == null) {
      if (closed) {
        throw new RuntimeException("Cannot open new socket: manager is closed.");
      }
      socket = ServerSocketFactory.INSTANCE.openServerSocket(listener,
          new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), -1, -1);
      nodeSockets.put(listener, socket);
    }
    return ((InetSocketAddress) socket.getLocalAddress()).getPort();
  }

  @Override
  public synchronized void close() throws Exception {
    if (closed) {
      return;
    }
    closed = true;
    for (Map.Entry<Integer, Map<String, ServerSocketChannel>> node : sockets.entrySet()) {
      Set<String> used = usedSockets.getOrDefault(node.getKey(), Set.of());
      for (Map.Entry<String, ServerSocketChannel> socket : node.getValue().entrySet()) {
        if (!used.contains(socket.getKey())) {
          socket.getValue().close();
        }
      }
    }
  }
}
