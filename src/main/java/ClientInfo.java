/**
 * Holds one static int that any code can change, since the field is not final.
 */
final class ClientInfo {
    /**
     * The client's version, sent with each error report.
     */
    static int flag = 1;
}
