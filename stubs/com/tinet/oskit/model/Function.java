// Stand-in for the tinet online customer-service SDK (not served by any registry): only the members this app calls; an entry of the session's function row.
package com.tinet.oskit.model;

public class Function {
    /** Built-in entries, told apart by typeId. */
    public static final int TYPE_SYSTEM = 1;
    public static final int SEND_IMAGE = 100;
    public static final int SEND_VIDEO = 101;
    public static final int SEND_FILE = 102;
    public static final int CHAT_OVER = 103;
    public static final int TO_ONLINE = 104;

    private final int type;
    private final int typeId;

    public Function(int type, int typeId) {
        this.type = type;
        this.typeId = typeId;
    }

    public int getType() {
        return type;
    }

    public int getTypeId() {
        return typeId;
    }
}
