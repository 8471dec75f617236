/** Settings read from the JAD: the suffix added to an SMS command. */
final class GameSettings {

    private final String commandSuffix;

    GameSettings(String commandSuffix) {
        // A missing JAD property becomes an empty suffix, so getCommandSuffix never returns null.
        this.commandSuffix = commandSuffix == null ? "" : commandSuffix;
    }

    final String getCommandSuffix() {
        return commandSuffix;
    }

}
