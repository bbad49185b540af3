/*
 * Implements WorkManager's TaskExecutor: main-thread work is posted to a Handler on the main
 * looper, and background work goes through a SerialExecutor over the given executor, so background
 * tasks run one after another in submission order.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import androidx.work.impl.utils.SerialExecutor;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements TaskExecutor{

  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Adapts postToMainThread to the Executor interface handed out by getMainThreadExecutor.
   */
  private final Executor mainExecutor = new Executor() {
    @Override
    public void execute(Runnable command) {
      postToMainThread(command);
    }
  };
  private final SerialExecutor serialExecutor;

  public MainThreadExecutor(Executor executor) {
    serialExecutor = new SerialExecutor(executor);
  }

  @Override
  public Executor getMainThreadExecutor() {
    return mainExecutor;
  }

  public void postToMainThread(Runnable runnable) {
    mainHandler.post(runnable);
  }

  @Override
  public void executeOnBackgroundThread(Runnable runnable) {
    serialExecutor.execute(runnable);
  }

  @Override
  public SerialExecutor getBackgroundExecutor() {
    return serialExecutor;
  }
}
