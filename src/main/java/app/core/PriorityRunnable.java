/*
 * Runs the subclass's doWork after lowering the current thread to background priority.
 */
package app.core;

import android.os.Process;

public abstract class PriorityRunnable implements Runnable {
  @Override public final void run() {
    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    doWork();
  }

  protected abstract void doWork();
}
