package edu.byu.hbll.box.rs;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.websocket.OnClose;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.PathParam;
import javax.websocket.server.ServerEndpoint;

/**
 * Tells the clients listening to a source that its documents changed. The path without a source
 * name listens to the principal source.
 */
@ServerEndpoint("/box/updates")
public class UpdatesNotifierService {

  private static final Map<String, Set<Session>> sessions = new ConcurrentHashMap<>();

  @OnOpen
  public void open(Session session, @PathParam("sourceName") String sourceName) {
    sessions.computeIfAbsent(key(sourceName), k -> ConcurrentHashMap.newKeySet()).add(session);
  }

  @OnClose
  public void close(Session session, @PathParam("sourceName") String sourceName) {
    Set<Session> listening = sessions.get(key(sourceName));
    if (listening != null) {
      listening.remove(session);
    }
  }

  /**
   * Sends "updated" to every client listening to the source.
   *
   * @param sourceName the source, or null for the clients of the principal source's path
   */
  public static void notifyUpdated(String sourceName) {
    for (Session session : sessions.getOrDefault(key(sourceName), Set.of())) {
      session.getAsyncRemote().sendText("updated");
    }
  }

  private static String key(String sourceName) {
    return sourceName == null ? "" : sourceName;
  }
}
