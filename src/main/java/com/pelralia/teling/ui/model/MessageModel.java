/*
 * ORMLite entity for the message table. Each annotated field maps to the named column, and the
 * getters and setters are how the screens read and fill a row.
 */
package com.pelralia.teling.ui.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A pushed message kept for the message center, one row per message and user.
 */
@DatabaseTable(tableName = "message")
public class MessageModel implements Serializable {
    /**
     * Assigned by the database on insert, so it has no setter and is 0 until the row is created.
     */
    @DatabaseField(generatedId = true, columnName = "id", dataType = DataType.INTEGER, unique = true)
    private int id;

    /**
     * Write-only here: set when saving, with no getter.
     */
    @DatabaseField(columnName = "userName", dataType = DataType.STRING)
    private String userName;

    @DatabaseField(columnName = "title", dataType = DataType.STRING)
    private String title;

    @DatabaseField(columnName = "content", dataType = DataType.STRING)
    private String content;

    /**
     * Stored as text, so ordering by this column sorts as strings.
     */
    @DatabaseField(columnName = "time", dataType = DataType.STRING)
    private String time;

    /**
     * Also write-only: it has a setter but no getter.
     */
    @DatabaseField(columnName = "url", dataType = DataType.STRING)
    private String url;

    /**
     * Read and written as an int; its values are not interpreted here.
     */
    @DatabaseField(columnName = "msgType", dataType = DataType.INTEGER)
    private int msgType;

    /**
     * 0 unread, 1 read.
     */
    @DatabaseField(columnName = "isRead", dataType = DataType.INTEGER)
    private int isRead;

    public int getId() {
        return id;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
