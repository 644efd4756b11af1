/*
 * WebSocket client endpoint that triggers a harvest of its one source for each text message
 * received, whatever the message says.
 */
package edu.byu.hbll.box.core;

import javax.websocket.ClientEndpoint;
import javax.websocket.OnMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ClientEndpoint
public class UpdatesNotifierClient {
  static final Logger logger = LoggerFactory.getLogger(UpdatesNotifierClient.class);

  private Registry registry;
  private String sourceName;

  public UpdatesNotifierClient(Registry registry, String sourceName) {
    this.registry = registry;
    this.sourceName = sourceName;
  }

  @OnMessage
  public void handleMessage(String message) {
    registry.triggerHarvest(sourceName);
  }
}
