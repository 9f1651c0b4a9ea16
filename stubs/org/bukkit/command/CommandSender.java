// Stand-in of the Bukkit API: operators hold every permission.
package org.bukkit.command;

import java.util.*;

public class CommandSender {

    /** Every message sent, as printed. */
    public static final List<String> SENT = new ArrayList<>();

    private final String name;
    private boolean op;

    public CommandSender(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public String getName() { return name; }
    public void setOp(boolean op) { this.op = op; }
    public boolean hasPermission(String permission) { return op; }

    public void sendMessage(String message) {
        SENT.add("[to " + name + "] " + message);
        System.out.println(SENT.get(SENT.size() - 1));
    }
}
