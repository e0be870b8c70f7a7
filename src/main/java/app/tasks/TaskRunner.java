/*
 * Declares a task contract whose execution signals completion through a callback.
 */
package app.tasks;

public interface TaskRunner {
    interface Callback {
        void onDone();
    }

    void execute(Callback callback);
}
