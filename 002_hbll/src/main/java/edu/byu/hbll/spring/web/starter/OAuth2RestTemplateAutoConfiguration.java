/*
 * Spring Boot auto-configuration that takes effect only when an OAuth2HttpInterceptor bean exists.
 * It receives that interceptor through its constructor and registers an OAuth2RestTemplate built
 * on it, unless the context already defines an OAuth2RestTemplate.
 */
package edu.byu.hbll.spring.web.starter;

import edu.byu.hbll.spring.web.oauth2.OAuth2HttpInterceptor;
import edu.byu.hbll.spring.web.oauth2.OAuth2RestTemplate;

import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnBean(OAuth2HttpInterceptor.class)
public class OAuth2RestTemplateAutoConfiguration {

  private OAuth2HttpInterceptor interceptor;

  @Bean
  @ConditionalOnMissingBean
  public OAuth2RestTemplate oauth2RestTemplate() {
    return new OAuth2RestTemplate(interceptor);
  }

  public OAuth2RestTemplateAutoConfiguration(OAuth2HttpInterceptor interceptor) {
    this.interceptor = interceptor;
  }
}
