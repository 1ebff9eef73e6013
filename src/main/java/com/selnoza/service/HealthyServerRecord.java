/*
 * Mutable holder with public fields and no behaviour; callers fill both fields directly.
 */
package com.selnoza.service;

/**
 * One push server from the healthy-server list: a bare host name and a port.
 */
public class HealthyServerRecord {
	public String server;
	public int port;
}
