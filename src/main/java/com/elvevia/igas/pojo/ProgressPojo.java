package com.elvevia.igas.pojo;

/**
 * One row of a card job's progress: its title and message, whether it is done and whether it is
 * the current one.
 */
public class ProgressPojo {

    private String title;
    private String msg;
    private boolean finished;
    private boolean current;

    public ProgressPojo(String title, String msg, boolean finished, boolean current) {
        this.title = title;
        this.msg = msg;
        this.finished = finished;
        this.current = current;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public boolean isFinished() { return finished; }
    public void setFinished(boolean finished) { this.finished = finished; }
    public boolean isCurrent() { return current; }
    public void setCurrent(boolean current) { this.current = current; }
}
