package edu.byu.hbll.cas;

import java.util.Collections;
import javax.servlet.http.HttpServletRequest;

/** Describes HTTP requests for the log. */
final class HttpUtils {

  private HttpUtils() {}

  /** @return the request line and headers, one per line */
  static StringBuilder getHttpRequest(HttpServletRequest request) {
    StringBuilder text = new StringBuilder()
        .append(request.getMethod()).append(' ').append(request.getRequestURI());
    if (request.getQueryString() != null) {
      text.append('?').append(request.getQueryString());
    }
    text.append(' ').append(request.getProtocol()).append('\n');
    for (String name : Collections.list(request.getHeaderNames())) {
      text.append(name).append(": ").append(request.getHeader(name)).append('\n');
    }
    return text;
  }
}
