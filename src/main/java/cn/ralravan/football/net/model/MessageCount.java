/*
 * Holds three integer counters. Only message has a setter here; vs and activity can only be read.
 */
package cn.ralravan.football.net.model;

public class MessageCount {

    private int vs;
    private int activity;
    private int message;

    public int getVs(){
        return vs;
    }

    public int getActivity(){
        return activity;
    }

    public int getMessage(){
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }
}
