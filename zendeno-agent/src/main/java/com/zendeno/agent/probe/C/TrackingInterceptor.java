package com.zendeno.agent.probe.C;

/**
 * The tracking interceptor.
 */
public class TrackingInterceptor {
}
