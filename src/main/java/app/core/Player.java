/*
 * Holds one player's cell mark, ready flag, name and score; the mark is also a public field.
 */
package app.core;

public class Player{

    public CellMark mark;
    private boolean ready;
    private String name;
    private int score;

    public Player(CellMark cellMark,boolean ready){
        this.mark=cellMark;this.ready=ready;
    }

    public CellMark getMark(){
       return  mark;

    }

    public void setReady(boolean ready){

        this.ready=ready;
    }

    public boolean isReady(){

        return ready;
    }

    public void setName(String playerName) {

        this.name = playerName;
    }

    public String getName(){
        return name;

    }

    public void setScore(int score) {
        this.score = score;
    }
    public int getScore() {
        return score;
    }

    /**
     * Zeroes the score and sets readiness in one call; the name and mark stay unchanged.
     */
    public void reset(boolean ready) {

        this.score = 0;
        this.ready = ready;
    }
}
