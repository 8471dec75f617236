/**
 * Holds the text of an SMS command and the number it goes to, both fixed at construction.
 */
final class SmsRequest {

    final String command;
    final String number;

    SmsRequest(String command, String number) {
        this.command = command;
        this.number = number;
    }

}
