/*
 * Defers a call: run() passes the time captured at construction, unchanged, to dispatcher.dispatch
 * each time it runs.
 */
package unnamed;

public final class TimedRunnable implements Runnable {
   public final TaskDispatcher dispatcher;
   public final long time;

   public TimedRunnable(TaskDispatcher dispatcher, long time) {
      this.dispatcher = dispatcher;
      this.time = time;
   }

   @Override
   public final void run() {
      this.dispatcher.dispatch(this.time);
   }
}
