/*
 * Lazily creates one shared cached thread pool; synchronization makes concurrent first calls
 * receive the same pool.
 */
package com.garrozo.round_trip.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 */
public class ThreadManager {
	private static ExecutorService pool;

	public static synchronized ExecutorService getPool() {
		if (pool == null) {
			pool = Executors.newCachedThreadPool();
		}
		return pool;
	}
}
