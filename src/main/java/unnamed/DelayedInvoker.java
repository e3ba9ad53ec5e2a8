package unnamed;

// Runnable that passes a key and a time value back to its owner when run.
public final class DelayedInvoker implements Runnable {

    // Reference to the owning dispatcher
    public final TaskDispatcher owner;
    // Key passed back to the owner
    public final String key;
    // Time value passed back to the owner
    public final long time;

    // Constructs a runnable that will invoke owner.handleTask(key, time) when executed
    public DelayedInvoker(TaskDispatcher owner, String key, long time) {
        this.owner = owner;
        this.key = key;
        this.time = time;
    }

    // Executes the task by delegating back to the owner
    @Override
    public void run() {
        // Runs handleTask on whichever thread executes this runnable; owner, key and time are
        // fixed at construction and never change.
        owner.handleTask(key, time);
    }
}
