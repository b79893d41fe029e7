package edu.bu.signstream.media.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs work on one named thread (or on the threads of a given executor service whose names
 * contain the name). A call made from one of those threads runs at once, so work that runs
 * there can call back into the executor without waiting on itself.
 */
public class Executor {
    private final ExecutorService service;
    private final String name;

    /**
     * A new daemon thread with the given name.
     */
    public Executor(String name) {
        this(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, name);
            // A daemon thread, so it never keeps the JVM running.
            t.setDaemon(true);
            return t;
        }), name);
    }

    /**
     * Wraps an existing executor service whose threads' names contain the given name.
     */
    public Executor(ExecutorService service, String name) {
        this.service = service;
        this.name = name;
    }

    private boolean onThread() {
        // Any thread whose name contains the name counts, so the name must not occur in other
        // threads' names.
        return Thread.currentThread().getName().contains(name);
    }

    /**
     * Queues the work and returns at once; the future completes (or fails) with it.
     */
    public Future<Object> runAsync(Runnable fn) {
        // An exception from the work stays in the future; nothing else reports it.
        return service.submit(fn, (Object) null);
    }

    /**
     * Runs the work on the executor and waits for it.
     */
    public void run(Runnable fn) {
        call(() -> {
            fn.run();
            return null;
        });
    }

    /**
     * Runs the work on the executor, waits for it and returns its result. Exceptions thrown by
     * the work are rethrown here.
     */
    public <V> V call(Callable<V> fn) {
        try {
            // Running inline avoids a single thread waiting forever on a task queued behind
            // itself.
            if (onThread()) {
                return fn.call();
            }
            return service.submit(fn).get();
        } catch (ExecutionException e) {
            // Unwraps the work's own exception so callers see it unchanged.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (RuntimeException e) {
            throw e;
        } catch (InterruptedException e) {
            // Restores the interrupt flag cleared when get() threw.
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
