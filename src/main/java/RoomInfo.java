/**
 * A room on the server; the room list shows it only as "Phòng" followed by its id.
 */
public final class RoomInfo {

    public int id;
    public int type;
    public int status;

}
