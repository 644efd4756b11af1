/*
 * Supplies an OAuth2RestTemplate bean built around the application's OAuth2HttpInterceptor bean,
 * but only when such an interceptor bean exists and no other OAuth2RestTemplate bean is already
 * defined.
 */
package edu.byu.hbll.spring.web.starter;

import edu.byu.hbll.spring.web.oauth2.OAuth2HttpInterceptor;
import edu.byu.hbll.spring.web.oauth2.OAuth2RestTemplate;

import lombok.AllArgsConstructor;

import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Spring injects the interceptor bean through the generated all-arguments constructor.
 */
@AllArgsConstructor
@Configuration
@ConditionalOnBean(OAuth2HttpInterceptor.class)
public class OAuth2RestTemplateAutoConfiguration {

  private OAuth2HttpInterceptor interceptor;

  @Bean
  @ConditionalOnMissingBean
  public OAuth2RestTemplate oauth2RestTemplate() {
    return new OAuth2RestTemplate(interceptor);
  }
}
