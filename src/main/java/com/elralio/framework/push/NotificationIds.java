/*
 * Hands out notification ids from a counter; MESSAGE_PUSH gets 1.
 */
package com.elralio.framework.push;

public class NotificationIds
{
    /**
     * Declared before MESSAGE_PUSH, so it is already 1 when MESSAGE_PUSH is set, and is left at 2
     * afterwards.
     */
    private static int index = 1;

    public static final int MESSAGE_PUSH = index++;

}
