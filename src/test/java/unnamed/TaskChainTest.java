/*
 * Drives task chains from TaskChainFactory: a source future followed by parse, catch, double and
 * timeout steps, with each lifecycle event recorded by a TaskTracker into a shared list. Steps run
 * on a direct executor, so they run on whichever thread completes the input, while timeouts fire
 * from a single-thread scheduler. The tests check the report order, the name reported, and failure
 * on timeout. They also check that two Runnables forward their values to a TaskDispatcher.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;

import org.junit.After;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TaskChainTest {
    /**
     * Thread-safe list, because reports also arrive from the scheduler thread while the test
     * thread reads them.
     */
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private final TaskChainFactory factory = new TaskChainFactory(MoreExecutors.directExecutor(), scheduler, new TaskTracker() {
        @Override public void track(ChainedTask<?> task) { report("track " + task.name); }
        @Override public void onStarted(ChainedTask<?> task) { report("start " + task.name); }
        @Override public void onSucceeded(ChainedTask<?> task) { report("done " + task.name); }
        @Override public void onFailed(ChainedTask<?> task, Throwable error) { report("fail " + task.name + (error instanceof TimeoutException ? " timeout" : "")); }
    });

    private void report(String line) {
        reports.add(line);
    }

    @After
    public void stop() {
        // Stops the scheduler thread so a pending timeout cannot outlive the test.
        scheduler.shutdownNow();
    }

    private ChainedTask<?> parseAndDouble(SettableFuture<String> input, String name, long timeoutMs) {
        // Reports use the source name "parse" unless withName replaces it. The catch sits before
        // the doubling, so a non-number becomes -1 and then -2.
        TaskChain<Integer> chain = factory.newChain("parse", input)
                .then(Integer::parseInt)
                .catching(NumberFormatException.class, e -> -1)
                .then(n -> n * 2)
                .withTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        return (name == null ? chain : chain.withName(name)).start();
    }

    @Test
    public void namedChainTransformsCatchesAndReports() throws Exception {
        SettableFuture<String> input = SettableFuture.create();
        ChainedTask<?> task = parseAndDouble(input, "double", 5000);
        // Starting only tracks the task; no step runs until the input is set.
        assertEquals(List.of("track double"), reports);
        input.set("21");
        assertEquals(42, task.get());
        // The steps run on the input's completion, before the start report does.
        assertEquals(List.of("track double", "done double", "start double"), reports);

        SettableFuture<String> bad = SettableFuture.create();
        ChainedTask<?> caught = parseAndDouble(bad, "double", 5000);
        bad.set("x");
        // "x" fails to parse, is caught as -1, and is doubled to -2.
        assertEquals(-2, caught.get());
    }

    @Test
    public void timeoutFailsTheChainNamedAfterItsSource() throws Exception {
        // The input is never set, so only the 20 ms timeout can end this chain.
        ChainedTask<?> task = parseAndDouble(SettableFuture.create(), null, 20);
        ExecutionException error = null;
        try {
            task.get(5, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            error = e;
        }
        assertTrue(error.getCause() instanceof TimeoutException);
        // The timeout cancels the input, which counts as its start; the two reports come from
        // different threads, so their order is not fixed.
        for (int i = 0; i < 100 && reports.size() < 3; i++) Thread.sleep(10);
        assertEquals(3, reports.size());
        assertEquals("track parse", reports.get(0));
        assertTrue(reports.containsAll(List.of("fail parse timeout", "start parse")));
    }

    @Test
    public void runnablesCallTheirDispatcher() {
        TaskDispatcher dispatcher = new TaskDispatcher() {
            @Override public void handleTask(String key, long time) { report(key + " " + time); }
            @Override public void dispatch(long time) { report("dispatch " + time); }
        };
        // The reports are checked right after these calls, so each run() must call the dispatcher
        // before it returns.
        new DelayedInvoker(dispatcher, "load", 5).run();
        new TimedRunnable(dispatcher, 7).run();
        assertEquals(List.of("load 5", "dispatch 7"), reports);
    }
}
