/*
 * Runs a task on TaskExecutor's pool under the task's thread name, restoring the old name even if
 * the task throws.
 */
package tasks;

import executor.TaskExecutor;

/**
 * 在公共线程池中执行任务，执行期间线程以任务名命名
 */
public class TaskRunner {

    public static void submit(final Task task) {
        TaskExecutor.getExecutor().execute(() -> {
            Thread thread = Thread.currentThread();
            String previous = thread.getName();
            thread.setName(task.name);
            try {
                task.execute();
            } finally {
                // Pool threads are reused, so otherwise the next task would inherit this name.
                thread.setName(previous);
            }
        });
    }
}
