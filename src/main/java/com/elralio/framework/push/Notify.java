/*
 * Value holder for one notification: ticker, title and body text; the id used both to post it and
 * as the PendingIntent request code; and sound and vibration switches that NotificationUtil reads.
 */
package com.elralio.framework.push;

public class Notify {

    public String ticker = "";
    public String content = "";
    public String title = "";
    public int notifyId;
    public boolean isSilent;
    public boolean isVibrator;
    public boolean isVoice;

    public Notify(String ticker, String content, String title, int notifyId, boolean isSilent, boolean isVibrator,
            boolean isVoice) {
        super();
        this.ticker = ticker;
        this.content = content;
        this.title = title;
        this.notifyId = notifyId;
        this.isSilent = isSilent;
        this.isVibrator = isVibrator;
        this.isVoice = isVoice;
    }

}
