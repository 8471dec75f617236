/**
 * Pairs a softkey or menu label with the action run when it is chosen; both are fixed once made.
 */
public final class Command {

    public final String label;
    public final Task action;

    public Command(String label, Task action) {
        this.label = label;
        this.action = action;
    }

}
