/*
 * Waits for a fixed group of threads to finish, one after another. Any InterruptedException thrown
 * while waiting is recorded, keyed by the thread being waited on, and waiting then moves on to the
 * next thread.
 */
package com.zennoza.ftl.concurrent;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ThreadsJoin {
    private static final Log log = LogFactory.getLog(ThreadsJoin.class);
    private Collection threads;
    private Map exceptions = new HashMap();

    public ThreadsJoin(Collection aThreads) {
        threads = aThreads;
    }

    public ThreadsJoin(Thread[] aThreads) {
        // Arrays.asList gives a fixed-size list backed by the passed array, so later changes to
        // the array's elements are seen by join.
        threads = Arrays.asList(aThreads);
    }

    public synchronized boolean join() {
        Iterator iter = threads.iterator();
        while (iter.hasNext()) {
            Thread thread = (Thread) iter.next();
            Exception ex = null;
            try {
                thread.join();
            } catch (InterruptedException e) {
                log.warn("thread [" + thread.getName() + "] was interrupted");
                ex = e;
            }
            if (ex != null) {
                exceptions.put(thread, ex);
            }
        }
        // The exceptions map is never cleared, so an interruption recorded by an earlier call
        // still makes this return false.
        return exceptions.size() == 0;
    }

    public Map getExceptions() {
        return exceptions;
    }
}
