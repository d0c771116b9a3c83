/*
 * A record of one war between one gang group (the "my" side) and an opponent. Each field has a
 * plain getter and setter. Values come back unchanged, except that both group-name setters store
 * the name upper-cased. Coin totals are held twice, as a double for arithmetic and as a
 * preformatted string for display, and nothing here keeps each pair in step. Every my-gang counter
 * has an opponent counterpart, so the two sides can be read side by side without further lookups.
 */
package com.melviren.roleplayinggame.bo;

public class GangGroupWarsHistoryInfo {

    private long warId;
    /**
     * Raw int; no set of allowed values is defined or checked here.
     */
    private int warType;
    private String warName;
    private String myGangGroupName;
    private String myGangGroupCode;
    private String opponentGangGroupCode;
    private String opponentGangGroupName;
    /**
     * A String here, whereas GangGroupWarsInfo keeps status as an int, so moving a status between
     * the two needs an explicit conversion.
     */
    private String status;
    private String winner;
    /**
     * Held as ready-made text, like passedTimeAfterFinish, so no arithmetic on durations is
     * possible from this object.
     */
    private String lastedTime;
    private int eventsCount;
    private String passedTimeAfterFinish;
    /**
     * A double here but a long in GangGroupWarsInfo. Copying from there widens implicitly; copying
     * back needs a cast that truncates, e.g. 12.7 becomes 12.
     */
    private double coinGainedMyGang;
    private double coinGainedOppnents;
    /**
     * Display text set independently of coinGainedMyGang; updating the number does not refresh
     * this string.
     */
    private String coinGainedMyGangFormated;
    private String coinGainedOppnentsFormated;
    /**
     * Points, win counts and kill counts are longs filled by the caller; nothing here totals them
     * or picks the winner from them.
     */
    private long pointsMyGang;
    private long pointsOppnents;
    private long winCountMyGang;
    private long winCountOppnents;
    private long killCountMyGang;
    private long killCountOppnents;

    public long getWarId() {
        return warId;
    }

    public void setWarId(long warId) {
        this.warId = warId;
    }

    public int getWarType() {
        return warType;
    }

    public void setWarType(int warType) {
        this.warType = warType;
    }

    public String getWarName() {
        return warName;
    }

    public void setWarName(String warName) {
        this.warName = warName;
    }

    public String getMyGangGroupName() {
        return myGangGroupName;
    }

    public void setMyGangGroupName(String myGangGroupName) {
        // Stores the name through String.toUpperCase(), which uses the default locale, e.g. "red
        // hawks" is stored as "RED HAWKS". A null argument throws NullPointerException because the
        // method is called on it, so callers must pass a non-null name.
        this.myGangGroupName = myGangGroupName.toUpperCase();
    }

    public String getMyGangGroupCode() {
        return myGangGroupCode;
    }

    public void setMyGangGroupCode(String myGangGroupCode) {
        this.myGangGroupCode = myGangGroupCode;
    }

    public String getOpponentGangGroupCode() {
        return opponentGangGroupCode;
    }

    public void setOpponentGangGroupCode(String opponentGangGroupCode) {
        this.opponentGangGroupCode = opponentGangGroupCode;
    }

    public String getOpponentGangGroupName() {
        return opponentGangGroupName;
    }

    public void setOpponentGangGroupName(String opponentGangGroupName) {
        // Upper-cases the same way as the my-group name. Under a Turkish default locale "i"
        // becomes dotted "İ", so the stored text can depend on the machine's locale.
        this.opponentGangGroupName = opponentGangGroupName.toUpperCase();
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWinner() {
        return winner;
    }

    public void setWinner(String winner) {
        // The winner is stored as given and is not derived from the points or win counts.
        this.winner = winner;
    }

    public String getLastedTime() {
        return lastedTime;
    }

    public void setLastedTime(String lastedTime) {
        this.lastedTime = lastedTime;
    }

    public int getEventsCount() {
        return eventsCount;
    }

    public void setEventsCount(int eventsCount) {
        this.eventsCount = eventsCount;
    }

    public String getPassedTimeAfterFinish() {
        return passedTimeAfterFinish;
    }

    public void setPassedTimeAfterFinish(String passedTimeAfterFinish) {
        this.passedTimeAfterFinish = passedTimeAfterFinish;
    }

    public double getCoinGainedMyGang() {
        return coinGainedMyGang;
    }

    public void setCoinGainedMyGang(double coinGainedMyGang) {
        this.coinGainedMyGang = coinGainedMyGang;
    }

    public double getCoinGainedOppnents() {
        return coinGainedOppnents;
    }

    public void setCoinGainedOppnents(double coinGainedOppnents) {
        this.coinGainedOppnents = coinGainedOppnents;
    }

    public String getCoinGainedMyGangFormated() {
        return coinGainedMyGangFormated;
    }

    public void setCoinGainedMyGangFormated(String coinGainedMyGangFormated) {
        this.coinGainedMyGangFormated = coinGainedMyGangFormated;
    }

    public String getCoinGainedOppnentsFormated() {
        return coinGainedOppnentsFormated;
    }

    public void setCoinGainedOppnentsFormated(String coinGainedOppnentsFormated) {
        this.coinGainedOppnentsFormated = coinGainedOppnentsFormated;
    }

    public long getPointsMyGang() {
        return pointsMyGang;
    }

    public void setPointsMyGang(long pointsMyGang) {
        this.pointsMyGang = pointsMyGang;
    }

    public long getPointsOppnents() {
        return pointsOppnents;
    }

    public void setPointsOppnents(long pointsOppnents) {
        this.pointsOppnents = pointsOppnents;
    }

    public long getWinCountMyGang() {
        return winCountMyGang;
    }

    public void setWinCountMyGang(long winCountMyGang) {
        this.winCountMyGang = winCountMyGang;
    }

    public long getWinCountOppnents() {
        return winCountOppnents;
    }

    public void setWinCountOppnents(long winCountOppnents) {
        this.winCountOppnents = winCountOppnents;
    }

    public long getKillCountMyGang() {
        return killCountMyGang;
    }

    public void setKillCountMyGang(long killCountMyGang) {
        this.killCountMyGang = killCountMyGang;
    }

    public long getKillCountOppnents() {
        return killCountOppnents;
    }

    public void setKillCountOppnents(long killCountOppnents) {
        this.killCountOppnents = killCountOppnents;
    }

}
