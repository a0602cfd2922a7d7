package com.ucweb.master.task;

/**
 * One step of a task's progress. Its readers use two names for each value, so both are set:
 * progress/current, maxProgress/max, subTitle/text; the step's object is item or payload.
 */
public final class ProgressUpdate {

    public int progress;
    public int current;
    public int maxProgress;
    public int max;
    public String subTitle;
    public String text;
    public Object item;
    public Object payload;

    public ProgressUpdate(int progress, String text, int max) {
        this.progress = this.current = progress;
        this.subTitle = this.text = text;
        this.maxProgress = this.max = max;
    }
}
