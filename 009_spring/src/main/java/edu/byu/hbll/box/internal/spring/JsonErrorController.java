/*
 * Serves the servlet error path with a small JSON object of status code and message instead of an
 * HTML page. The status comes from the servlet error attribute, or else from the response's
 * current status, and a non-blank error message attribute is appended to the reason phrase after a
 * colon.
 */
package edu.byu.hbll.box.internal.spring;

import com.fasterxml.jackson.databind.JsonNode;

import edu.byu.hbll.json.ObjectMapperFactory;
import edu.byu.hbll.json.UncheckedObjectMapper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.boot.web.servlet.error.ErrorController;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * This controller returns JSON errors rather than returning the default HTML error page.
 */
@RestController
public class JsonErrorController implements ErrorController {

  private static final UncheckedObjectMapper mapper = ObjectMapperFactory.newUnchecked();

  @RequestMapping(value = "error", produces = MediaType.APPLICATION_JSON_VALUE)
  public JsonNode error(HttpServletRequest request, HttpServletResponse response) {
    Integer statusCode =
        (Integer) request.getAttribute("javax.servlet.error.status_code");
    // The attribute is absent when this path is requested directly rather than through error
    // dispatch.
    if (statusCode == null) {
      statusCode = response.getStatus();
    }
    String message =
        (String) request.getAttribute("javax.servlet.error.message");
    // For example, 404 with message "Missing" gives "Not Found: Missing", while a null or blank
    // message gives just "Not Found".
    String errorMessage =
        HttpStatus.valueOf(statusCode).getReasonPhrase()
            + (message == null || message.isBlank() ? "" : ": " + message);
    // Keeps the response status equal to the status written in the body.
    response.setStatus(statusCode);

    return mapper.createObjectNode().put("status", statusCode).put("error", errorMessage);
  }

  public String getErrorPath() {
    return "/error";
  }
}
