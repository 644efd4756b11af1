/*
 * A RestTemplate that sends every request through the interceptor given at construction.
 */
package edu.byu.hbll.spring.web.oauth2;

import org.springframework.web.client.RestTemplate;

public class OAuth2RestTemplate extends RestTemplate {

  public OAuth2RestTemplate(OAuth2HttpInterceptor interceptor) {
    getInterceptors().add(interceptor);
  }
}
