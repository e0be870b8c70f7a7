/*
 * A name plus an abstract execute; the name is package-private so TaskRunner can read it.
 */
package tasks;

/**
 * 带名称的后台任务
 */
public abstract class Task {
    final String name;

    public Task(String name) {
        this.name = name;
    }

    public abstract void execute();
}
