package com.oblafen.base.http.Interceptor;

/**
 * The header interceptor of the platform client: the common headers, the request's own host.
 */
public class PlatformHeaderInterceptor extends HeaderInterceptor {
}
