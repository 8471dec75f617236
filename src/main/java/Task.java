/**
 * Work to run by a single call to execute, with no arguments or result.
 */
public interface Task {

    void execute();

}
