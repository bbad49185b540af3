package app.core;

/**
 * A {@link Task2.TaskListener} that does nothing. This allows sub-classes only need
 * to override a sub-set of the {@link Task2.TaskListener} interface methods.
 */
@SuppressWarnings("WeakerAccess")
public class EmptyListener implements Task2.TaskListener {

    /**
     * Every callback is a no-op, so subclasses override only the events they need.
     */
    @Override
    public void onTaskStart(Task2 task) {
    }

    @Override
    public void onTaskEnd(Task2 task) {
    }

    @Override
    public void onTaskCancel(Task2 task) {
    }

    @Override
    public void onTaskResume(Task2 task) {
    }

}
