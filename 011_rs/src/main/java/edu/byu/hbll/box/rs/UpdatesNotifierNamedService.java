package edu.byu.hbll.box.rs;

import javax.websocket.server.ServerEndpoint;

/**
 * Notify about an update.
 */
@ServerEndpoint("/box/{sourceName}/updates")
public class UpdatesNotifierNamedService extends UpdatesNotifierService {
}
