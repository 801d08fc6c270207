/*
 * A single thread pool for the whole process, on which callers run network tasks. getInstance uses
 * double-checked locking on a volatile field, so at most one pool is built even when threads race.
 * The pool keeps 10 core threads and grows to 30 only once its 50-slot queue is full. Threads
 * above the core count end after 20 ms idle.
 */
package com.calnolia.jingzhounews.logic.net;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AppNetManager {
	
	private static volatile AppNetManager instance ;
	private ThreadPoolExecutor mExecutor;
	private final int KEEP_ALIVE_TIME = 20;
	private final TimeUnit UNIT = TimeUnit.MILLISECONDS;
	private final int CORE_POOL_SIZE = 10;
	private final int MAXIMUM_POOL_SIZE = 30;
	private BlockingQueue<Runnable> mWorkQueue;
	
	private AppNetManager() {
		init();
	}
	
	public static AppNetManager getInstance(){
		if(instance==null){
			synchronized (AppNetManager.class) {
				if(instance==null){
					instance = new AppNetManager();
				}
			}
		}
		return instance;
	}
	
	private void init(){
		mWorkQueue = new ArrayBlockingQueue<Runnable>(50);
		// With DiscardOldestPolicy, if all 30 threads are busy and 50 tasks are queued, a new
		// submit silently drops the oldest queued task instead of throwing.
		mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 
				KEEP_ALIVE_TIME, UNIT, mWorkQueue, Executors.defaultThreadFactory(), 
				new ThreadPoolExecutor.DiscardOldestPolicy());
	}
	public void submit(Runnable task) {
		// submit wraps the task in a Future that is not kept, so an exception thrown by the task
		// is held there and never reaches the thread.
		mExecutor.submit(task);
	}
	/**
	 * Tasks already queued still run. Later submits are silently discarded by the rejection
	 * policy, and getInstance keeps returning this same stopped pool.
	 */
	public void shutdownThread(){
		mExecutor.shutdown();
	}
	
}
